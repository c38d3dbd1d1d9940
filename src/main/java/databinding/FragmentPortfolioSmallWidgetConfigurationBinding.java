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
    public final ScrollView f;
    public final AutoFormatEditText g;
    public final TextInputLayout h;
    public final TextInputLayout i;
    public final MaterialAutoCompleteTextView j;
    public final Slider k;
    public final MaterialSwitch l;
    public final MaterialSwitch m;
    public final MaterialSwitch n;

    public FragmentPortfolioSmallWidgetConfigurationBinding(ScrollView root, AutoFormatEditText divisorEditText,
                                                            TextInputLayout divisorLayout, TextInputLayout portfolioDropdownLayout,
                                                            MaterialAutoCompleteTextView portfolioDropdown, Slider intervalSlider,
                                                            MaterialSwitch displayNameSwitch, MaterialSwitch displayHeaderSwitch,
                                                            MaterialSwitch displayTimeSwitch) {
        this.f = root;
        this.g = divisorEditText;
        this.h = divisorLayout;
        this.i = portfolioDropdownLayout;
        this.j = portfolioDropdown;
        this.k = intervalSlider;
        this.l = displayNameSwitch;
        this.m = displayHeaderSwitch;
        this.n = displayTimeSwitch;
    }

    public ScrollView getRoot() {
        return f;
    }
}
