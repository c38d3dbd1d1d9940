/*
 * Card list for one billing product. The constructor inflates product_detail_view into this frame,
 * binds the name text and the offers container, and shows the product name. It then adds one
 * ProductOfferView per subscription offer, each with a fresh view ID and a fixed width of 200
 * density-independent pixels, handing the same listener to every offer.
 */
package premium;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenia.cryptowidget.R;

import java.util.ArrayList;
import java.util.List;

import app.clip.BackgroundTask;

import androidx.viewbinding.ViewBindings;

import databinding.ProductDetailViewBinding;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

public final class ProductDetailView extends FrameLayout {

    public ProductDetailViewBinding binding;
    public final BackgroundTask listener;

    public ProductDetailView(Context context, ProductDetails product, BackgroundTask listener) {
        super(context);

        this.listener = listener;

        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_view, this);

        View rootView = this;
        // i tracks the ID being looked up, so the exception below names the first missing child.
        int i = R.id.name;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.name);
        if (textView != null) {
            i = R.id.offers;
            LinearLayout offerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.offers);
            if (offerContainer != null) {
                this.binding = new ProductDetailViewBinding(this, textView, offerContainer);

                this.binding.name.setText(product.getName());

                // 200 dp converted to pixels for the current screen; on a display with density 2.0
                // this gives 400 px, truncated to int.
                int offerWidthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                List<SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
                // Products that are not subscriptions have no offer details, so a null list leaves
                // the offers container empty.
                if (offers != null) {
                    List<Integer> offerIds = new ArrayList<>();
                    for (int offerIndex = 0; offerIndex < offers.size(); offerIndex++) {
                        SubscriptionOfferDetails offer = offers.get(offerIndex);

                        ProductOfferView offerView = new ProductOfferView(getContext(), product, offer, this.listener);
                        // Layout params must exist before the width is changed below, since
                        // getLayoutParams would otherwise return null; the MATCH_PARENT width is
                        // then replaced by the fixed pixel width.
                        offerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // generateViewId gives each offer view its own ID, distinct from IDs
                        // already handed out by that method.
                        offerView.setId(View.generateViewId());
                        offerIds.add(offerView.getId());

                        offerView.getLayoutParams().width = offerWidthPixels;

                        this.binding.offers.addView(offerView);
                    }
                }

                return;
            }
        }

        String resourceName = this.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
