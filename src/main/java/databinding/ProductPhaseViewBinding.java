/*
 * Binds the product phase layout, which is inflated into its parent. inflate attaches the layout's
 * content to parent and binds parent, which becomes root and must be a LinearLayout. The only
 * required child is description, and if it is absent bind throws a NullPointerException naming
 * that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sybenia.cryptowidget.R;

/**
 * View binding of product_phase_view (a merge layout inflated into a ProductPhaseView).
 */
public final class ProductPhaseViewBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView description;

    public ProductPhaseViewBinding(LinearLayout root, TextView description) {
        this.root = root;
        this.description = description;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ProductPhaseViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The return value is not used: with a non-null parent, inflate attaches the content and
        // returns parent, and parent is bound on the next line anyway.
        inflater.inflate(R.layout.product_phase_view, parent);
        return bind(parent);
    }

    public static ProductPhaseViewBinding bind(View rootView) {
        TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.description)));
        }
        return new ProductPhaseViewBinding((LinearLayout) rootView, description);
    }
}
