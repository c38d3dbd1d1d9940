/*
 * Decides which premium screen goes inside this fragment. onCreateView inflates a layout that must
 * contain one holder view. onViewCreated reads the premium flag from the activity-scoped
 * MainViewModel and puts either PremiumInfoFragment or PremiumBuyFragment into that holder. It
 * then asks the view model to refresh the status and observes the premium flag for the life of the
 * view.
 */
package com.sybenia.cryptowidget.ui.premiumsubscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.sybenia.cryptowidget.R;

import app.ui.listeners.ChangeObserver;
import app.main.MainViewModel;
import premium.OptionsViewModel;
import premium.PremiumBuyFragment;
import premium.PremiumInfoFragment;

public class PremiumSubscriptionFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;
    public MainViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_premiumsubscription, container, false);
        FragmentContainerView holder = ViewBindings.findChildViewById(root, R.id.premiumsubscription_fragment_holder);
        // The child transactions below replace into this holder, so a layout without it is
        // rejected here, with an exception that names the missing ID.
        if (holder == null) {
            String resourceName = root.getResources().getResourceName(R.id.premiumsubscription_fragment_holder);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a FrameLayout; any other root type fails this cast with a
        // ClassCastException.
        return (FrameLayout) root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Scoped to the activity, so this premium flag is the same instance that other fragments
        // of the activity read.
        viewModel = (MainViewModel) new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        OptionsViewModel subscriptionViewModel = (OptionsViewModel) new ViewModelProvider(this).get(OptionsViewModel.class);

        // This is an identity check against Boolean.TRUE, so a null value (no status yet) or false
        // picks the buy screen.
        if (viewModel.premium.getValue() == Boolean.TRUE) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag lets the child fragment manager find this fragment again with
            // findFragmentByTag.
            transaction.replace(R.id.premiumsubscription_fragment_holder, PremiumInfoFragment.class, null, "infoSubscriptionFragment");
            transaction.commit();
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.premiumsubscription_fragment_holder, PremiumBuyFragment.class, null, "buySubscriptionFragment");
            transaction.commit();
        }

        // The first screen was picked from the value present before this refresh; any later change
        // reaches the observer registered below.
        viewModel.refreshPremiumStatus(false);

        // The view lifecycle owner removes the observer when the view is destroyed, so a rebuilt
        // view does not pile up observers.
        viewModel.premium.observe(getViewLifecycleOwner(), new ChangeObserver(3, this));
    }
}
