/*
 * Routes an edit in one of the alarm form's text fields into the editor's LiveData, chosen by
 * `kind`. Kind 0 reacts to the coin field, and any other kind copies the text into `notes`.
 */
package app.alarm;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.Lifecycle;

import com.sybenia.cryptowidget.ui.alarms.AddAlarmFragment;

public final class AlarmTextWatcher implements TextWatcher {

    public final int kind;
    public final AddAlarmFragment fragment;

    public AlarmTextWatcher(AddAlarmFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0: {
                // typing in the coin field clears the selected coin while the fragment is resumed
                if (this.fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !this.fragment.ignoreTextChanges) {
                    // Posting a null coin also re-runs the editor's `markets` switch-map with a
                    // null coin.
                    this.fragment.viewModel.coin.postValue(null);
                }
                return;
            }
            default: {
                // The whole text is posted on each change, so `notes` always holds the latest full
                // contents.
                this.fragment.viewModel.notes.postValue(editable.toString());
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
}
