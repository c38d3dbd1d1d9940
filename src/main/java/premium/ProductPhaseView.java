/*
 * Single line describing one pricing phase. The constructor inflates product_phase_view, binds its
 * description text, and fills it from getDescription. That method builds text from the position,
 * billing period, formatted price and cycle count, such as 1. 3 months 4.99 (2x).
 */
package premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenia.cryptowidget.R;

import java.util.Locale;

import databinding.ProductPhaseViewBinding;

import androidx.viewbinding.ViewBindings;

import com.android.billingclient.api.ProductDetails.PricingPhase;

public final class ProductPhaseView extends LinearLayout {

    public final PricingPhase phase;
    public final int position;

    public ProductPhaseView(Context context, PricingPhase phase, int position) {
        super(context);

        this.phase = phase;
        this.position = position;

        LayoutInflater.from(getContext()).inflate(R.layout.product_phase_view, this);

        View rootView = this;
        int i = R.id.description;
        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.description);
        if (descriptionText == null) {
            String resourceName = this.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            ProductPhaseViewBinding binding = new ProductPhaseViewBinding(this, descriptionText);
            binding.description.setText(this.getDescription());
        }
    }

    private String getDescription() {
        // Empty unless the phase bills more than once, so counts of 0 or 1 add nothing; a count of
        // 3 gives " (3x)".
        String multiBillingPeriodsTitle = "";
        if (phase.getBillingCycleCount() > 1)
            multiBillingPeriodsTitle = String.format(Locale.getDefault(), " (%dx)", phase.getBillingCycleCount());

        // billing periods look like "P1W", "P3M" or "P1Y"
        String billingPeriodTitle = phase.getBillingPeriod().toUpperCase().replaceAll("P", "");
        // After P is removed the text is a number plus a unit letter: P3M becomes 3M, which ends
        // with M, parses 3 and reads "3 months". Text ending in none of D, W, M or Y is shown as
        // the stripped text.
        if (billingPeriodTitle.endsWith("D")) {
            int quantity = Integer.parseInt(billingPeriodTitle.toUpperCase().replaceAll("D", ""));
            // A quantity of 1 takes the singular unit; any other number takes the plural.
            if (quantity == 1)
                billingPeriodTitle = "1 day";
            else
                billingPeriodTitle = String.valueOf(quantity).concat(" days");
        }
        else if (billingPeriodTitle.endsWith("W")) {
            int quantity = Integer.parseInt(billingPeriodTitle.toUpperCase().replaceAll("W", ""));
            if (quantity == 1)
                billingPeriodTitle = "1 week";
            else
                billingPeriodTitle = String.valueOf(quantity).concat(" weeks");
        }
        else if (billingPeriodTitle.endsWith("M")) {
            int quantity = Integer.parseInt(billingPeriodTitle.toUpperCase().replaceAll("M", ""));
            if (quantity == 1)
                billingPeriodTitle = "1 month";
            else
                billingPeriodTitle = String.valueOf(quantity).concat(" months");
        }
        else if (billingPeriodTitle.endsWith("Y")) {
            int quantity = Integer.parseInt(billingPeriodTitle.toUpperCase().replaceAll("Y", ""));
            if (quantity == 1)
                billingPeriodTitle = "1 year";
            else
                billingPeriodTitle = String.valueOf(quantity).concat(" years");
        }

        // Holds the phase's full formatted price text, symbol and amount together.
        String currencySymbol = phase.getFormattedPrice();

        // Position first, then period, then price, with the cycle suffix last: position 2, "1
        // year", price 19.99 and a single cycle give "2. 1 year 19.99".
        return new StringBuilder().append(String.format(Locale.getDefault(),"%d. %s %s", position, billingPeriodTitle, currencySymbol)).append(multiBillingPeriodsTitle).toString();
    }
}
