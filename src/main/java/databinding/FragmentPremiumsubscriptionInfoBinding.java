/*
 * Binds the premium subscription info screen: inflate inflates the layout, and bind checks only
 * that the view is not null and casts it to LinearLayout as the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.sybenia.cryptowidget.R;

/**
 * View binding of fragment_premiumsubscription_info; the layout has no views with ids.
 */
public final class FragmentPremiumsubscriptionInfoBinding implements ViewBinding {
    public final LinearLayout root;

    public FragmentPremiumsubscriptionInfoBinding(LinearLayout root) {
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentPremiumsubscriptionInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_premiumsubscription_info, parent, attachToParent));
    }

    public static FragmentPremiumsubscriptionInfoBinding bind(View rootView) {
        // The null check is the only lookup here, so a root of another type passes it and fails at
        // the cast with a ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentPremiumsubscriptionInfoBinding((LinearLayout) rootView);
    }
}
