/*
 * Shows the about screen. onCreateView inflates fragment_about and builds the binding from each
 * required child view, throwing with the id of the first one it cannot find. onViewCreated then
 * wires the coupon button, the coupon text field and the battery and terms texts to listeners,
 * calls setVisible(false) on the activity's MainViewModel and observes its premium value. The
 * binding is only usable between view creation and onDestroyView.
 */
package com.sybenia.cryptowidget.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.ui.listeners.AboutViewModel;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ChangeObserver;

import androidx.lifecycle.ViewModelProvider;

import listeners.SharedClickListener;

import app.main.MainViewModel;

import androidx.viewbinding.ViewBindings;

import databinding.FragmentAboutBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;

public class AboutFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Resolved in onViewCreated from the hosting activity, so other fragments of the same activity
     * that ask for MainViewModel get this same instance.
     */
    public MainViewModel mainViewModel;
    /**
     * Non-null only from a successful onCreateView until onDestroyView.
     */
    public FragmentAboutBinding binding;

    // binds the views of fragment_about by hand
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_about, container, false);

        // missingId is advanced just before each lookup, so the exception names the first view
        // that is absent. For example, if couponLayout is missing, missingId holds
        // R.id.couponLayout when its null check fails, and the later lookups never run.
        int missingId = R.id.contactAndSuggestions;
        TextView contactAndSuggestions = ViewBindings.findChildViewById(root, R.id.contactAndSuggestions);
        if (contactAndSuggestions != null) {
            missingId = R.id.couponLayout;
            ConstraintLayout couponLayout = ViewBindings.findChildViewById(root, R.id.couponLayout);
            if (couponLayout != null) {
                missingId = R.id.editTextCouponCode;
                TextInputEditText editTextCouponCode =
                        ViewBindings.findChildViewById(root, R.id.editTextCouponCode);
                if (editTextCouponCode != null) {
                    missingId = R.id.editTextCouponCodeLayout;
                    TextInputLayout editTextCouponCodeLayout =
                            ViewBindings.findChildViewById(root, R.id.editTextCouponCodeLayout);
                    if (editTextCouponCodeLayout != null) {
                        missingId = R.id.regardingBatteryConsumption;
                        TextView regardingBatteryConsumption =
                                ViewBindings.findChildViewById(root, R.id.regardingBatteryConsumption);
                        if (regardingBatteryConsumption != null) {
                            missingId = R.id.sendCouponButton;
                            Button sendCouponButton = ViewBindings.findChildViewById(root, R.id.sendCouponButton);
                            if (sendCouponButton != null) {
                                missingId = R.id.termsofservicebody;
                                TextView termsofservicebody =
                                        ViewBindings.findChildViewById(root, R.id.termsofservicebody);
                                if (termsofservicebody != null) {
                                    // The cast assumes the root of fragment_about is a
                                    // ConstraintLayout. Any other root type throws
                                    // ClassCastException here.
                                    ConstraintLayout rootLayout = (ConstraintLayout) root;
                                    binding = new FragmentAboutBinding(rootLayout, contactAndSuggestions, couponLayout,
                                            editTextCouponCode, editTextCouponCodeLayout, regardingBatteryConsumption,
                                            sendCouponButton, termsofservicebody);
                                    return rootLayout;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the lookups returned null. getResourceName turns the id into
        // its full resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));

    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        // binding stays null until onCreateView inflates the layout again. Anything reading binding after
        // this point would throw NullPointerException.
        binding = null;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // mainViewModel is resolved from the activity, while aboutViewModel is resolved from this
        // fragment, so the two can come from different owners.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        final AboutViewModel aboutViewModel = new ViewModelProvider(this).get(AboutViewModel.class);

        // SharedClickListener serves both as the button's click listener and as the text field's
        // watcher. Each instance receives this fragment and a distinct integer, 5 for the button
        // and 2 for the watcher.
        binding.sendCouponButton.setOnClickListener(new SharedClickListener(5, this));

        binding.editTextCouponCode.addTextChangedListener(new SharedClickListener(2, this));

        // Both texts share ActionClickListener, told apart only by the integer 0 or 1 passed to
        // it.
        binding.regardingBatteryConsumption.setOnClickListener(new ActionClickListener(0));
        binding.termsofservicebody.setOnClickListener(new ActionClickListener(1));

        mainViewModel.setVisible(false);

        // The observer is bound to the view lifecycle, not the fragment's. Updates therefore stop
        // at onDestroyView, when binding becomes null, and resume with the new view after it is
        // recreated.
        mainViewModel.premium.observe(getViewLifecycleOwner(), new ChangeObserver(0, this));

    }

}
