/*
 * Binds the premium subscription purchase screen: inflate inflates the layout and passes the
 * result to bind, which looks up nine child views by id and wraps them, with the root cast to
 * ScrollView, in an immutable holder. A view dropped or renamed in the layout makes bind throw a
 * NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sybenia.cryptowidget.R;

/**
 * View binding of fragment_premiumsubscription_buy.
 */
public final class FragmentPremiumsubscriptionBuyBinding implements ViewBinding {
    public final ScrollView root;
    public final LinearLayout productsAvailableLayout;
    public final TextView textAdditionalBenefits1;
    public final TextView textAdditionalBenefits2;
    public final TextView textAdditionalBenefits3;
    public final TextView textAdditionalBenefits4;
    public final TextView textAdditionalBenefits5;
    public final TextView textAdditionalBenefits6;
    public final TextView textAdditionalBenefits7;
    public final TextView textPremiumsubscription;

    public FragmentPremiumsubscriptionBuyBinding(ScrollView root, LinearLayout productsAvailableLayout,
            TextView textAdditionalBenefits1, TextView textAdditionalBenefits2, TextView textAdditionalBenefits3,
            TextView textAdditionalBenefits4, TextView textAdditionalBenefits5, TextView textAdditionalBenefits6,
            TextView textAdditionalBenefits7, TextView textPremiumsubscription) {
        this.root = root;
        this.productsAvailableLayout = productsAvailableLayout;
        this.textAdditionalBenefits1 = textAdditionalBenefits1;
        this.textAdditionalBenefits2 = textAdditionalBenefits2;
        this.textAdditionalBenefits3 = textAdditionalBenefits3;
        this.textAdditionalBenefits4 = textAdditionalBenefits4;
        this.textAdditionalBenefits5 = textAdditionalBenefits5;
        this.textAdditionalBenefits6 = textAdditionalBenefits6;
        this.textAdditionalBenefits7 = textAdditionalBenefits7;
        this.textPremiumsubscription = textPremiumsubscription;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * With attachToParent true, LayoutInflater.inflate returns parent instead of the inflated
     * view, so bind then searches and casts parent.
     */
    public static FragmentPremiumsubscriptionBuyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_premiumsubscription_buy, parent, attachToParent));
    }

    public static FragmentPremiumsubscriptionBuyBinding bind(View rootView) {
        // The order of this table fixes the constructor arguments after root: index 0 is the
        // products LinearLayout, 1 to 7 the seven benefit texts, and 8 the title text. Inserting
        // an id shifts every cast in the return below.
        int[] ids = {R.id.productsAvailableLayout, R.id.text_additionalBenefits1, R.id.text_additionalBenefits2,
                R.id.text_additionalBenefits3, R.id.text_additionalBenefits4, R.id.text_additionalBenefits5,
                R.id.text_additionalBenefits6, R.id.text_additionalBenefits7, R.id.text_premiumsubscription};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the id into its full resource name for the message, and
                // the throw ends the loop, so only the first missing id is reported.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // These casts rely on the view types in the layout; a changed type fails here with a
        // ClassCastException, not a NullPointerException.
        return new FragmentPremiumsubscriptionBuyBinding((ScrollView) rootView, (LinearLayout) views[0],
                (TextView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4],
                (TextView) views[5], (TextView) views[6], (TextView) views[7], (TextView) views[8]);
    }
}
