package app.pricewidget.config;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AlarmType;
import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.ui.pricewidget.PriceWidgetConfigurationFragment;

/**
 * Clicks of the price widget configuration: kind 0 the coin field, which opens its suggestions;
 * any other kind the add-alarm button, which opens the alarm editor for the chosen market.
 */
public final class PriceWidgetClickListener implements View.OnClickListener {
    public final PriceWidgetConfigurationFragment fragment;
    public final int kind;

    public PriceWidgetClickListener(PriceWidgetConfigurationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
                return;
            default:
                Market market = fragment.viewModel.selectedMarket.getValue();
                if (market == null) {
                    return;
                }
                // The editor reads "exchange|market name|alarm type".
                Bundle arguments = new Bundle();
                arguments.putString("ARGUMENTS_MARKET_ID", market.getExchange() + "|" + market.getMarketName() + "|" + AlarmType.ABOVE.name());
                Navigation.findNavController(view).navigate(R.id.action_priceWidgetConfigurationFragment_to_addAlarmFragment, arguments);
        }
    }
}
