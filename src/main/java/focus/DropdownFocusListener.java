package focus;

import android.view.View;

import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

/**
 * Focus handler of a coin dropdown. Kind 2 serves AddAlarmFragment: gaining focus opens the
 * coin suggestions unless they are already showing.
 */
public final class DropdownFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public DropdownFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AddAlarmFragment fragment = (AddAlarmFragment) target;
        if (hasFocus && !fragment.binding.coinDropdownAutoCompleteTextView.isPopupShowing()) {
            fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
        }
    }
}
