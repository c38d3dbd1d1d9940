package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * View binding of market_chooser_radio, merged into a MarketChooserView card (the root).
 * statusText shows the 24h volume or "not available"; progressBar spins until then.
 */
public final class MarketChooserRadioBinding {
    public final View root;
    public final ImageView exchangeImage;
    public final TextView marketName;
    public final TextView statusText;
    public final ProgressBar progressBar;
    public final TextView premiumLabel;
    public final RadioButton radioButton;

    public MarketChooserRadioBinding(View root, ImageView exchangeImage, TextView marketName, TextView statusText,
                                     ProgressBar progressBar, TextView premiumLabel, RadioButton radioButton) {
        this.root = root;
        this.exchangeImage = exchangeImage;
        this.marketName = marketName;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.premiumLabel = premiumLabel;
        this.radioButton = radioButton;
    }

    public View getRoot() {
        return root;
    }
}
