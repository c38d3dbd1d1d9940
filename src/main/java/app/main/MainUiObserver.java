/*
 * LiveData observer that copies one posted value onto MainActivity's main screen. The kind picks
 * the target, such as the toolbar title or the action button's enabled state, icon or content
 * description.
 */
package app.main;

import androidx.lifecycle.Observer;

import com.sybenia.cryptowidget.ui.main.MainActivity;

public final class MainUiObserver implements Observer {
    public final MainActivity activity;
    public final int kind;

    public MainUiObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // The kind selects which part of the main screen the value updates.
    @Override
    public void onChanged(Object value) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch(kind) {
            case 0: {
                activity.binding.content.toolbar.setTitle(((String)value));
                return;
            }
            case 1: {
                activity.binding.content.fab.setEnabled(((Boolean)value).booleanValue());
                return;
            }
            case 2: {
                activity.binding.content.fab.setImageResource(((Integer)value).intValue());
                return;
            }
            case 3: {
                activity.binding.content.fab.setContentDescription(((String)value));
                return;
            }
            case 4: {
                // The value is ignored here, and any change makes the options menu be rebuilt.
                activity.invalidateOptionsMenu();
                return;
            }
            default: {
                // Every kind above 4, and any negative kind, ends here and also ignores the value.
                activity.updateAppName();
            }
        }
    }
}
