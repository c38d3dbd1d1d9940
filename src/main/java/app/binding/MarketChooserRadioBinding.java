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
    // The same views again, under the names MarketChooserView, ClickListener and AddCoinFragment use.
    public final ImageView a;
    public final TextView c;
    public final TextView d;
    public final ProgressBar e;
    public final TextView f;
    public final RadioButton g;
    public final RadioButton radio;

    public MarketChooserRadioBinding(View root, ImageView exchangeImage, TextView marketName, TextView statusText,
                                     ProgressBar progressBar, TextView premiumLabel, RadioButton radioButton) {
        this.root = root;
        this.exchangeImage = exchangeImage;
        this.marketName = marketName;
        this.statusText = statusText;
        this.progressBar = progressBar;
        this.premiumLabel = premiumLabel;
        this.radioButton = radioButton;
        this.a = exchangeImage;
        this.c = marketName;
        this.d = statusText;
        this.e = progressBar;
        this.f = premiumLabel;
        this.g = radioButton;
        this.radio = radioButton;
    }

    public View getRoot() {
        return root;
    }
}
