/*
 * Binds the product detail layout, which is inflated as a merge into its parent. inflate adds the
 * layout's children to parent and binds parent itself, so parent becomes root and must be a
 * FrameLayout. bind looks up name and then offers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sybenia.cryptowidget.R;

/**
 * View binding of product_detail_view (a merge layout inflated into a ProductDetailView).
 */
public final class ProductDetailViewBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView name;
    public final LinearLayout offers;

    public ProductDetailViewBinding(FrameLayout root, TextView name, LinearLayout offers) {
        this.root = root;
        this.name = name;
        this.offers = offers;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ProductDetailViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.product_detail_view, parent);
        return bind(parent);
    }

    public static ProductDetailViewBinding bind(View rootView) {
        // id is reassigned before each lookup so that the single throw below names the view that
        // was missing: R.id.name if the first lookup fails, R.id.offers if the second does.
        int id = R.id.name;
        TextView name = ViewBindings.findChildViewById(rootView, id);
        if (name != null) {
            id = R.id.offers;
            LinearLayout offers = ViewBindings.findChildViewById(rootView, id);
            if (offers != null) {
                return new ProductDetailViewBinding((FrameLayout) rootView, name, offers);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
