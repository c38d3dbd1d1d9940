/*
 * Holds the views of the alarm form. The constructor stores each reference it is given, and
 * getRoot returns the top scroll view. Nothing here looks views up or checks them for null, so
 * whoever builds it must pass all seventeen views in the parameter order. It does not implement
 * ViewBinding and has no inflate or bind method, unlike the bindings that find their own views.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.views.AutoFormatEditText;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;

/**
 * View binding of fragment_addalarm: holds the views AddAlarmFragment looks up in onCreateView.
 */
public final class AddAlarmBinding {
    public final ScrollView root;
    public final MaterialAutoCompleteTextView alarmTypeAutoCompleteTextView;
    /**
     * This is CoinAutoCompleteTextView, whose enoughToFilter always returns true, so its dropdown
     * can open before any text is typed.
     */
    public final CoinAutoCompleteTextView coinDropdownAutoCompleteTextView;
    public final TextInputLayout coinDropdownLayout;
    public final MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView;
    public final AutoFormatEditText editTextAlarmPrice;
    public final TextInputLayout editTextAlarmPriceLayout;
    public final TextInputEditText editTextNotes;
    public final TextView marketsRadioGroupError;
    /**
     * A MaxHeightNestedScrollView grows with its content until it reaches its height cap, which is
     * 250 dp unless setMaxHeight changes it, and scrolls beyond that.
     */
    public final MaxHeightNestedScrollView nestedScrollView;
    public final LinearLayout portfolioLayoutMarketsRadioGroup;
    public final ImageView portfolioSelectedCoin;
    public final Slider seekBarUpdateInterval;
    public final MaterialSwitch switchFlash;
    public final MaterialSwitch switchIsEnabled;
    public final MaterialSwitch switchVibration;
    public final TextView tvAlarmPrice;

    /**
     * Arguments are stored one to one without checks, so a null view stays null until a caller
     * uses it.
     */
    public AddAlarmBinding(ScrollView root, MaterialAutoCompleteTextView alarmTypeAutoCompleteTextView,
                           CoinAutoCompleteTextView coinDropdownAutoCompleteTextView, TextInputLayout coinDropdownLayout,
                           MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView, AutoFormatEditText editTextAlarmPrice,
                           TextInputLayout editTextAlarmPriceLayout, TextInputEditText editTextNotes, TextView marketsRadioGroupError,
                           MaxHeightNestedScrollView nestedScrollView, LinearLayout portfolioLayoutMarketsRadioGroup,
                           ImageView portfolioSelectedCoin, Slider seekBarUpdateInterval, MaterialSwitch switchFlash,
                           MaterialSwitch switchIsEnabled, MaterialSwitch switchVibration, TextView tvAlarmPrice) {
        this.root = root;
        this.alarmTypeAutoCompleteTextView = alarmTypeAutoCompleteTextView;
        this.coinDropdownAutoCompleteTextView = coinDropdownAutoCompleteTextView;
        this.coinDropdownLayout = coinDropdownLayout;
        this.currencyDropdownAutoCompleteTextView = currencyDropdownAutoCompleteTextView;
        this.editTextAlarmPrice = editTextAlarmPrice;
        this.editTextAlarmPriceLayout = editTextAlarmPriceLayout;
        this.editTextNotes = editTextNotes;
        this.marketsRadioGroupError = marketsRadioGroupError;
        this.nestedScrollView = nestedScrollView;
        this.portfolioLayoutMarketsRadioGroup = portfolioLayoutMarketsRadioGroup;
        this.portfolioSelectedCoin = portfolioSelectedCoin;
        this.seekBarUpdateInterval = seekBarUpdateInterval;
        this.switchFlash = switchFlash;
        this.switchIsEnabled = switchIsEnabled;
        this.switchVibration = switchVibration;
        this.tvAlarmPrice = tvAlarmPrice;
    }

    /**
     * This is a plain method, not an override, because the class implements no interface.
     */
    public ScrollView getRoot() {
        return root;
    }
}
