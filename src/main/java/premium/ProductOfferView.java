/*
 * Clickable card for one subscription offer of a product. It inflates product_offer_view into
 * itself, binds the main layout, title and phases container, and writes an outlined title. It then
 * lists one ProductPhaseView per pricing phase with a 1-based position and sets a click listener
 * built around this card on the binding root.
 */
package premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.views.StrokedTextView;

import java.util.ArrayList;
import java.util.Locale;

import app.clip.BackgroundTask;

import androidx.viewbinding.ViewBindings;

import databinding.ProductOfferViewBinding;

import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import clicks.ActionClickListener;

public final class ProductOfferView extends MaterialCardView {

    public ProductOfferViewBinding binding;

    public final ProductDetails product;
    public final SubscriptionOfferDetails offer;
    public final BackgroundTask listener;

    public ProductOfferView(Context context, ProductDetails product, SubscriptionOfferDetails offer, BackgroundTask listener) {
        // The third argument is a style attribute, so cards take their look from the theme's
        // customCardViewStyle.
        super(context, null, R.attr.customCardViewStyle);

        this.product = product;
        this.offer = offer;
        this.listener = listener;

        setClickable(true);

        LayoutInflater.from(getContext()).inflate(R.layout.product_offer_view, this);

        View rootView = this;
        // i tracks the ID being looked up, so the exception below names the first missing child.
        int i = R.id.offerMainLayout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.offerMainLayout);
        if (linearLayout != null) {
            i = R.id.offertitle;
            StrokedTextView offertitle = (StrokedTextView) ViewBindings.findChildViewById(rootView, R.id.offertitle);
            if (offertitle != null) {
                i = R.id.phases;
                LinearLayout phases = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.phases);
                if (phases != null) {
                    this.binding = new ProductOfferViewBinding(this, linearLayout, offertitle, phases);

                    offertitle.setOutlinedText(this.getOfferTitle());

                    // phaseIndex is incremented before use, so the first phase gets position 1,
                    // the second 2, and so on; ProductPhaseView prints that number.
                    int phaseIndex = 0;
                    for (PricingPhase phase : (ArrayList<PricingPhase>) offer.getPricingPhases().getPricingPhaseList()) {
                        phaseIndex++;

                        ProductPhaseView phaseView = new ProductPhaseView(getContext(), phase, phaseIndex);
                        // Each phase view wraps its content in both directions inside the phases
                        // container.
                        phaseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((LinearLayout) this.binding.phases).addView(phaseView);
                    }

                    // Set on the binding root rather than a child, so taps anywhere on that root
                    // trigger the listener built around this card.
                    View.OnClickListener phaseClickListener = new ActionClickListener(11, this);
                    ((View) this.binding.root).setOnClickListener(phaseClickListener);
                    return;
                }
            }
        }

        String resourceName = this.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * With no tags the plain offer title is used; otherwise the offerTitle format is filled with
     * the offer ID, or with the first tag when the ID is null. Tags [intro] with a null ID give
     * offerTitle formatted with intro.
     */
    private String getOfferTitle() {
        if (offer.getOfferTags().isEmpty())
            return getContext().getString(R.string.offer_normal);

        if (offer.getOfferId() != null)
            return String.format(Locale.getDefault(), getContext().getString(R.string.offerTitle), offer.getOfferId());

        return String.format(Locale.getDefault(), getContext().getString(R.string.offerTitle), offer.getOfferTags().get(0));
    }
}
