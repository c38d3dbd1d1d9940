package clicks;

import android.view.View;

import premium.ProductOfferView;

/**
 * Click on an offer card (kind 11): starts the purchase of that offer through the card's listener.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ProductOfferView offerView;

    public ActionClickListener(int kind, ProductOfferView offerView) {
        this.kind = kind;
        this.offerView = offerView;
    }

    @Override
    public final void onClick(View view) {
        offerView.listener.launchBillingFlow(offerView.product, offerView.offer);
    }
}
