/*
 * Holds the views of the price widget configuration screen in public final fields. The class has
 * no inflate or bind method, so whoever builds it must find each view and pass it in. Nothing here
 * checks the views for null or checks that they belong to one layout.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.views.CoinAutoCompleteTextView;
import com.sybenia.cryptowidget.views.MaxHeightNestedScrollView;

/**
 * View binding of fragment_pricewidgetconfiguration: holds the views PriceWidgetConfigurationFragment
 * looks up in onCreateView.
 */
public final class FragmentPriceWidgetConfigurationBinding {
    public final ScrollView root;
    public final Button buttonAddAlarm;
    public final CoinAutoCompleteTextView coinDropdownAutoCompleteTextView;
    public final TextInputLayout coinDropdownLayout;
    public final MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView;
    public final TextInputLayout currencyDropdownLayout;
    public final TextView labelForUpdateInterval;
    public final LinearLayout marketsRadioGroup;
    public final TextView marketsRadioGroupError;
    public final MaxHeightNestedScrollView nestedScrollView;
    /**
     * A Material Slider, so its value is read as a float through the Slider API rather than as a
     * SeekBar progress int.
     */
    public final Slider seekBarUpdateInterval;
    public final ImageView selectedCoin;

    /**
     * Only stores the references given, in parameter order; a mix-up of two views of the same
     * type, such as the two TextInputLayouts, would not be caught.
     */
    public FragmentPriceWidgetConfigurationBinding(ScrollView root, Button buttonAddAlarm,
                                                   CoinAutoCompleteTextView coinDropdownAutoCompleteTextView, TextInputLayout coinDropdownLayout,
                                                   MaterialAutoCompleteTextView currencyDropdownAutoCompleteTextView, TextInputLayout currencyDropdownLayout,
                                                   TextView labelForUpdateInterval, LinearLayout marketsRadioGroup,
                                                   TextView marketsRadioGroupError, MaxHeightNestedScrollView nestedScrollView,
                                                   Slider seekBarUpdateInterval, ImageView selectedCoin) {
        this.root = root;
        this.buttonAddAlarm = buttonAddAlarm;
        this.coinDropdownAutoCompleteTextView = coinDropdownAutoCompleteTextView;
        this.coinDropdownLayout = coinDropdownLayout;
        this.currencyDropdownAutoCompleteTextView = currencyDropdownAutoCompleteTextView;
        this.currencyDropdownLayout = currencyDropdownLayout;
        this.labelForUpdateInterval = labelForUpdateInterval;
        this.marketsRadioGroup = marketsRadioGroup;
        this.marketsRadioGroupError = marketsRadioGroupError;
        this.nestedScrollView = nestedScrollView;
        this.seekBarUpdateInterval = seekBarUpdateInterval;
        this.selectedCoin = selectedCoin;
    }

    /**
     * This class does not implement ViewBinding, so this is not an override; it returns the stored
     * root unchanged.
     */
    public ScrollView getRoot() {
        return root;
    }
}
