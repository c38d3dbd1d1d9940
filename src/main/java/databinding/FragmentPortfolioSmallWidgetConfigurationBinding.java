/*
 * Holds the views of the small portfolio widget's settings screen. Compared with the big widget's
 * binding, it has no interval label but adds a divisor field and two more switches. The
 * constructor only stores its nine arguments, and getRoot returns the scroll view. Nothing here
 * inflates the layout or checks that a view is present.
 */
package databinding;

import android.widget.ScrollView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.views.AutoFormatEditText;

/**
 * View binding of fragment_portfoliosmallwidgetconfiguration: value divisor, portfolio dropdown
 * (layout and field), interval slider and the name, header and time switches.
 */
public final class FragmentPortfolioSmallWidgetConfigurationBinding {
    public final ScrollView root;
    /**
     * The divisor field is an AutoFormatEditText, and divisorLayout is the TextInputLayout stored
     * beside it, the same pairing as portfolioDropdownLayout with portfolioDropdown.
     */
    public final AutoFormatEditText divisorEditText;
    public final TextInputLayout divisorLayout;
    public final TextInputLayout portfolioDropdownLayout;
    public final MaterialAutoCompleteTextView portfolioDropdown;
    public final Slider intervalSlider;
    public final MaterialSwitch displayNameSwitch;
    public final MaterialSwitch displayHeaderSwitch;
    public final MaterialSwitch displayTimeSwitch;

    /**
     * Parameter order differs from the field order in the big widget's binding, so arguments must
     * follow this signature; each one is assigned without checks.
     */
    public FragmentPortfolioSmallWidgetConfigurationBinding(ScrollView root, AutoFormatEditText divisorEditText,
                                                            TextInputLayout divisorLayout, TextInputLayout portfolioDropdownLayout,
                                                            MaterialAutoCompleteTextView portfolioDropdown, Slider intervalSlider,
                                                            MaterialSwitch displayNameSwitch, MaterialSwitch displayHeaderSwitch,
                                                            MaterialSwitch displayTimeSwitch) {
        this.root = root;
        this.divisorEditText = divisorEditText;
        this.divisorLayout = divisorLayout;
        this.portfolioDropdownLayout = portfolioDropdownLayout;
        this.portfolioDropdown = portfolioDropdown;
        this.intervalSlider = intervalSlider;
        this.displayNameSwitch = displayNameSwitch;
        this.displayHeaderSwitch = displayHeaderSwitch;
        this.displayTimeSwitch = displayTimeSwitch;
    }

    public ScrollView getRoot() {
        return root;
    }
}
