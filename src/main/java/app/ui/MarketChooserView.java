/*
 * A card that shows one market as a radio choice, with its exchange logo, market name and 24-hour
 * volume. The constructor inflates the layout into the card, checks that all six child views are
 * present, and fills them from the market. It then wires both the radio button and the card to a
 * shared MutableLiveData, so a tap stores this market there. The card starts checked when the
 * value already held matches this market. Volume stays loading until bindTicker supplies a ticker,
 * which hides the spinner and shows the amount.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBindings;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;

import java.util.List;

import app.binding.MarketChooserRadioBinding;
import app.util2.AppUtils;

public final
class MarketChooserView
extends CardView
{

    @android.annotation.SuppressLint("RestrictedApi")
    public
    MarketChooserView(
        final @NonNull Context context,

        final @NonNull Market market,

        final @NonNull MutableLiveData marketSource
    )
    {
        // No attribute set is passed, so the look comes from the theme's cardViewStyle.
        super( context, null, R.attr.cardViewStyle );

        this.market  = market;
        this.marketSource = marketSource;
        final LayoutInflater inflater = LayoutInflater.from( getContext() );
        // With this card passed as the root, the layout's views are attached as its children,
        // which the lookups below depend on.
        inflater.inflate( R.layout.market_chooser_radio,
                          this
        );

        // every child view is required; the first missing one is reported
        final ImageView exchangeImage = ViewBindings.findChildViewById( this, R.id.market_chooser_exchange_image );
        if ( null == exchangeImage )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_exchange_image ) ) );

        final TextView marketName = ViewBindings.findChildViewById( this, R.id.market_chooser_market_name );
        if ( null == marketName )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_market_name ) ) );

        final TextView marketVolume = ViewBindings.findChildViewById( this, R.id.market_chooser_market_volume );
        if ( null == marketVolume )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_market_volume ) ) );

        final ProgressBar volumeLoading = ViewBindings.findChildViewById( this, R.id.market_chooser_market_volume_loading );
        if ( null == volumeLoading )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_market_volume_loading ) ) );

        final TextView premiumLabel = ViewBindings.findChildViewById( this, R.id.market_chooser_premium );
        if ( null == premiumLabel )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_premium ) ) );

        final RadioButton radioButton = ViewBindings.findChildViewById( this, R.id.market_chooser_radio_button );
        if ( null == radioButton )
            throw new NullPointerException( "Missing required view with ID: ".concat( getResources().getResourceName( R.id.market_chooser_radio_button ) ) );

        // The binding is built by hand from the views found above, and every later view access
        // goes through it.
        binding = new MarketChooserRadioBinding( this, exchangeImage, marketName, marketVolume, volumeLoading, premiumLabel, radioButton );

        final int drawable;
        // Exchange names are matched exactly and case-sensitively. Any other name falls to 0, so
        // no logo resource is set.
        switch ( market.getExchange() )
        {
            case "Kraken":
                drawable = R.drawable.exchange_kraken;
                break;
            case "KuCoin":
                drawable = R.drawable.exchange_kucoin;
                break;
            case "TradeOgre":
                drawable = R.drawable.exchange_tradeogre;
                break;
            case "Bitso":
                drawable = R.drawable.exchange_bitso;
                break;
            case "Huobi":
                drawable = R.drawable.exchange_huobi;
                break;
            case "BitGlobal":
                drawable = R.drawable.exchange_bitglobal;
                break;
            case "Binance":
                drawable = R.drawable.exchange_binance;
                break;
            case "Bittrex":
                drawable = R.drawable.exchange_bittrex;
                break;
            case "CoinEx":
                drawable = R.drawable.exchange_coinex;
                break;
            default:
                drawable = 0;
                break;
        }
        binding.marketChooserExchangeImage.setImageResource( drawable );
        binding.marketChooserMarketName.setText( /* text */
            market.getMarketName()
        );
            // The radio button's spoken label is the marketname string, then the market name, then
            // the exchange in brackets, e.g. name ABC-XYZ on exchange E reads as that string
            // followed by "ABC-XYZ (E)".
            binding.marketChooserRadioButton.setContentDescription(
                /* Market Text + Market Name */
                context.getString( R.string.marketname ) + market.getMarketName() +
                " (" + market.getExchange() + ')'
            );


        if ( AppUtils.getExchange( market.getExchange() ).isPremium() )
        {
        }
        // the premium label is always hidden
        binding.marketChooserPremium.setVisibility( /* visibility */ GONE );

        // Action 0 stores this market in marketSource. Action 1, on the whole card, clicks the
        // radio button, so both paths end in the same setValue.
        binding.marketChooserRadioButton.setOnClickListener(
            new ClickListener( this, 0 )
        );
        setOnClickListener(
            new ClickListener( this, 1 )
        );


        // IF requested market is displayed one, mark it as current market
        final Market currentMarket = (Market) marketSource.getValue();
        // The value is read from a raw MutableLiveData and cast, and it counts as this market only
        // when both exchange and market name are equal. A null value leaves the card unchecked.
        if ( null != currentMarket  &&  currentMarket.getExchange().equals( market.getExchange() )  &&
             currentMarket.getMarketName().equals( market.getMarketName() ) )
            select();
    }

    @SuppressWarnings("ConstantConditions")
    public final Market
    getMarket()
    {
        return market;
    }
    public final Market market;

    /**
     * Shared with the other cards and read by ClickListener, which writes the chosen market into
     * it.
     */
    public final MutableLiveData marketSource;
    public final Ticker
    getTicker()
    {
        return ticker;
    }

    /**
     * Must run after construction, because it writes through binding. Until it is called, ticker
     * stays null and the loading spinner stays visible.
     */
    public final void
    bindTicker(final @NonNull Ticker ticker)
    {
        this.ticker = ticker;

        binding.marketChooserMarketVolumeLoading.setVisibility( /* visibility */ GONE );
        // The currency is the part after the first '-' of the ticker's market name, e.g. BTC-USD
        // gives index 3 and then USD. A name with no '-' gives index -1 and then 0, so the whole
        // name is used. That currency is passed both to formatAmount and as the second argument of
        // the format string.
        binding.marketChooserMarketVolume.setText( // volume
            String.format( AppUtils.getStringResource( R.string.mcr_24h_volume ),
                           AppUtils.formatAmount( ticker.getMarketName().substring( ticker.getMarketName().indexOf("-")+1), ticker.getVolume()) ,
                              ticker.getMarketName().substring(ticker.getMarketName().indexOf("-") + 1)
            )
        );
    }

    /**
     * Null until bindTicker runs, so getTicker can return null.
     */
    public
    Ticker
            ticker;
    public MarketChooserRadioBinding
                binding;

    /**
     * Changes the radio button only when it is checked, so calling this on an unchecked card does
     * nothing.
     */
    public final void
    deselect()
    {
        if ( binding.marketChooserRadioButton.isChecked() )
            binding.marketChooserRadioButton.setChecked( false );
    }

    /**
     * Called from the constructor when the shared value matches this market, and it leaves an
     * already checked button alone.
     */
    public final void
    select()
    {
        if ( !binding.marketChooserRadioButton.isChecked() )
            binding.marketChooserRadioButton.setChecked( true );
    }
}
