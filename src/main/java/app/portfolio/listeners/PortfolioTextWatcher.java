/*
 * Text watcher for the portfolio screen's two name inputs, chosen by type: 0 for the name edit
 * field, anything else for the dropdown's text. After each edit, while its view is shown, it
 * queues a DispatchRunnable carrying the edited text on the database write executor, with code 19
 * or 20. The observer's show flag makes only one of the two views visible at a time, so after a
 * toggle only the watcher on the visible view acts.
 */
package app.portfolio.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment;

import app.dispatch.DispatchRunnable;

public final class PortfolioTextWatcher implements TextWatcher {
    public final int type;
    public final PortfolioFragment fragment;

    public PortfolioTextWatcher(PortfolioFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Only the final text matters, so the two earlier callbacks stay empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (type) {
            case 0 -> {
                // isShown is false for a hidden field, so text set while it is hidden queues
                // nothing.
                if (fragment.binding.editPortfolioName.isShown()) {
                    AppDatabase.databaseWriteExecutor.execute(new DispatchRunnable(this, 19, editable));
                }
            }
            default -> {
                // A pick from the list writes the picked name before the pick is selected: that is
                // no typing, and no portfolio is renamed.
                if (fragment.binding.portfolioDropdownAutoCompleteTextView.isShown() && !fragment.binding.portfolioDropdownAutoCompleteTextView.isPerformingCompletion()) {
                    AppDatabase.databaseWriteExecutor.execute(new DispatchRunnable(this, 20, editable));
                }
            }
        }
    }
}
