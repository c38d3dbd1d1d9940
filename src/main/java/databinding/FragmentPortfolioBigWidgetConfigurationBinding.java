/*
 * Holds the views of the big portfolio widget's settings screen. The constructor only stores the
 * references it receives, and getRoot returns the scroll view. There is no inflate or bind step,
 * so the code that creates it must find all six views and pass them in this parameter order.
 */
package databinding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of fragment_portfoliobigwidgetconfiguration: the portfolio dropdown (layout and
 * field), the interval slider with its label and the portfolio name switch.
 */
public final class FragmentPortfolioBigWidgetConfigurationBinding {
    public final ScrollView root;
    public final TextInputLayout portfolioDropdownLayout;
    public final MaterialAutoCompleteTextView portfolioDropdown;
    public final Slider intervalSlider;
    public final MaterialSwitch displayNameSwitch;
    public final TextView intervalLabel;

    /**
     * The values are stored without checks, so a null view passed here stays null until a caller
     * uses it.
     */
    public FragmentPortfolioBigWidgetConfigurationBinding(ScrollView root, TextInputLayout portfolioDropdownLayout,
                                                          MaterialAutoCompleteTextView portfolioDropdown, Slider intervalSlider,
                                                          MaterialSwitch displayNameSwitch, TextView intervalLabel) {
        this.root = root;
        this.portfolioDropdownLayout = portfolioDropdownLayout;
        this.portfolioDropdown = portfolioDropdown;
        this.intervalSlider = intervalSlider;
        this.displayNameSwitch = displayNameSwitch;
        this.intervalLabel = intervalLabel;
    }

    public ScrollView getRoot() {
        return root;
    }
}
