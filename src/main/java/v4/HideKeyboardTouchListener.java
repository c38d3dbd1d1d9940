package v4;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch handler of a coin suggestion row (kind 1, CoinListAdapter): touching a suggestion hides
 * the soft keyboard. It returns false, so the touch still reaches the row as a click.
 */
public final class HideKeyboardTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public HideKeyboardTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }
}
