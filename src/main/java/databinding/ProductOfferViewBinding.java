/*
 * Binds the product offer layout, which is inflated into its parent. inflate attaches the layout's
 * content to parent and binds parent, which becomes root and must be a MaterialCardView. bind
 * finds offerMainLayout, offertitle and phases in that order and stops at the first one it cannot
 * find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.views.StrokedTextView;

/**
 * View binding of product_offer_view (a merge layout inflated into a ProductOfferView card).
 */
public final class ProductOfferViewBinding implements ViewBinding {
    public final MaterialCardView root;
    public final LinearLayout offerMainLayout;
    public final StrokedTextView offertitle;
    public final LinearLayout phases;

    public ProductOfferViewBinding(MaterialCardView root, LinearLayout offerMainLayout, StrokedTextView offertitle, LinearLayout phases) {
        this.root = root;
        this.offerMainLayout = offerMainLayout;
        this.offertitle = offertitle;
        this.phases = phases;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }

    public static ProductOfferViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.product_offer_view, parent);
        return bind(parent);
    }

    public static ProductOfferViewBinding bind(View rootView) {
        // id always holds the last id tried, so the throw names the view that failed. For example,
        // if offertitle is found but phases is not, the message names R.id.phases.
        int id = R.id.offerMainLayout;
        LinearLayout offerMainLayout = ViewBindings.findChildViewById(rootView, id);
        if (offerMainLayout != null) {
            id = R.id.offertitle;
            StrokedTextView offertitle = ViewBindings.findChildViewById(rootView, id);
            if (offertitle != null) {
                id = R.id.phases;
                LinearLayout phases = ViewBindings.findChildViewById(rootView, id);
                if (phases != null) {
                    // Reached only when all three views were found; the cast of rootView fails
                    // with a ClassCastException if the parent is not a MaterialCardView.
                    return new ProductOfferViewBinding((MaterialCardView) rootView, offerMainLayout, offertitle, phases);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
