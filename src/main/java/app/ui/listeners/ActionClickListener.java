package app.ui.listeners;

import android.view.View;

import actions.CommonActions;

import alarm.AlarmRunnable;
import alarm.AlarmScheduler;

import java.util.concurrent.Executors;

import tasks.FlashTask;

// The action index selects which screen's click handling runs.
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. 0 and 1 start background work, and every other value calls
     * CommonActions.onButtonClick.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                AlarmScheduler scheduler = AlarmScheduler.getInstance();
                // Runs the alarm work on a fresh thread for each click, off the UI
                // thread.
                new Thread(new AlarmRunnable(scheduler, 0)).start();
                return;
            }
            case 1: {
                // FlashTask also gets its own thread, so the click handler returns at once.
                new Thread(new FlashTask(2)).start();
                return;
            }
            case 2: {
                CommonActions.onButtonClick();
                return;
            }
            case 3: {
                CommonActions.onButtonClick();
                return;
            }
            case 4: {
                CommonActions.onButtonClick();
                return;
            }
            case 5: {
                CommonActions.onButtonClick();
                return;
            }
            // Any value outside 0 to 5, negatives included, lands here.
            default: {
                CommonActions.onButtonClick();
                return;
            }
        }
    }

    public ActionClickListener(int action) {
        this.action = action;
    }

}
