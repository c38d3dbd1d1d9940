/*
 * Keeps the views of one market row. These are the exchange image, the market name, a premium
 * text, the radio button that selects the market, and the volume text with its loading spinner.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * View binding of market_chooser_radio, merged into a MarketChooserView card (the root).
 * marketChooserMarketVolume shows the 24h volume or "not available";
 * marketChooserMarketVolumeLoading spins until then.
 */
public final class MarketChooserRadioBinding {
    /**
     * A plain View, because the merged layout has no root element of its own and the card provides
     * it.
     */
    public final View root;
    public final ImageView marketChooserExchangeImage;
    public final TextView marketChooserMarketName;
    public final TextView marketChooserMarketVolume;
    public final ProgressBar marketChooserMarketVolumeLoading;
    public final TextView marketChooserPremium;
    public final RadioButton marketChooserRadioButton;

    /**
     * Name, volume and premium are all TextViews set by argument position in alphabetical field
     * order, so swapping two still compiles but shows text in the wrong place.
     */
    public MarketChooserRadioBinding(View root, ImageView marketChooserExchangeImage, TextView marketChooserMarketName,
                                     TextView marketChooserMarketVolume, ProgressBar marketChooserMarketVolumeLoading,
                                     TextView marketChooserPremium, RadioButton marketChooserRadioButton) {
        this.root = root;
        this.marketChooserExchangeImage = marketChooserExchangeImage;
        this.marketChooserMarketName = marketChooserMarketName;
        this.marketChooserMarketVolume = marketChooserMarketVolume;
        this.marketChooserMarketVolumeLoading = marketChooserMarketVolumeLoading;
        this.marketChooserPremium = marketChooserPremium;
        this.marketChooserRadioButton = marketChooserRadioButton;
    }

    public View getRoot() {
        return root;
    }
}
