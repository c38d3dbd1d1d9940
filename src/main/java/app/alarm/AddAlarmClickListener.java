/*
 * Routes clicks on the add-alarm screen by a kind code fixed at construction. Kind 0 opens the
 * coin dropdown unless it is already showing. Kind 3 sets the toolbar view model's menu item to
 * the premium destination. Every other kind starts MainActivity with the premium action.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;
import com.sybenia.cryptowidget.ui.main.MainActivity;

public final class AddAlarmClickListener implements View.OnClickListener {
    public final int kind;

    public final AddAlarmFragment fragment;

    public AddAlarmClickListener(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AddAlarmFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                if (!fragment.binding.coinDropdownAutoCompleteTextView.isPopupShowing()) {
                    fragment.binding.coinDropdownAutoCompleteTextView.showDropDown();
                    return;
                }
                return;
            case 3:
                fragment.toolbarViewModel.setMenuItemId(R.id.nav_premium);
                return;
            default:
                // requireActivity throws when the fragment is detached, so the intent is started
                // only from an attached fragment.
                final Context context = fragment.requireActivity();
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction("com.example.cryptowidget.GO_TO_PREMIUM_ACTION");
                context.startActivity(intent);
                return;
        }
    }
}
