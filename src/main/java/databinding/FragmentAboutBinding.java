/*
 * Binds the about screen. inflate builds the layout and passes its root to bind. bind finds the
 * seven required child views by id, stops at the first missing one, and casts the views it found
 * into a new binding. The views array follows the order of the ids array, and the constructor call
 * reads it by index, so the two must change together.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.R;

/**
 * View binding of fragment_about.
 */
public final class FragmentAboutBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView contactAndSuggestions;
    public final ConstraintLayout couponLayout;
    public final TextInputEditText editTextCouponCode;
    public final TextInputLayout editTextCouponCodeLayout;
    public final TextView regardingBatteryConsumption;
    public final Button sendCouponButton;
    public final TextView termsofservicebody;

    public FragmentAboutBinding(ConstraintLayout root, TextView contactAndSuggestions, ConstraintLayout couponLayout,
            TextInputEditText editTextCouponCode, TextInputLayout editTextCouponCodeLayout,
            TextView regardingBatteryConsumption, Button sendCouponButton, TextView termsofservicebody) {
        this.root = root;
        this.contactAndSuggestions = contactAndSuggestions;
        this.couponLayout = couponLayout;
        this.editTextCouponCode = editTextCouponCode;
        this.editTextCouponCodeLayout = editTextCouponCodeLayout;
        this.regardingBatteryConsumption = regardingBatteryConsumption;
        this.sendCouponButton = sendCouponButton;
        this.termsofservicebody = termsofservicebody;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_about, parent, attachToParent));
    }

    public static FragmentAboutBinding bind(View rootView) {
        // Order matters: index i of ids fills views[i], and the casts below expect views[0] to be
        // contactAndSuggestions and views[6] to be termsofservicebody.
        int[] ids = {R.id.contactAndSuggestions, R.id.couponLayout, R.id.editTextCouponCode, R.id.editTextCouponCodeLayout,
                R.id.regardingBatteryConsumption, R.id.sendCouponButton, R.id.termsofservicebody};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The loop stops at the first missing id, so later ids are never looked up; the
                // message gives that id's resource name.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast assumes the view type at that index; a layout view of another type throws
        // ClassCastException here.
        return new FragmentAboutBinding((ConstraintLayout) rootView, (TextView) views[0], (ConstraintLayout) views[1],
                (TextInputEditText) views[2], (TextInputLayout) views[3], (TextView) views[4], (Button) views[5],
                (TextView) views[6]);
    }
}
