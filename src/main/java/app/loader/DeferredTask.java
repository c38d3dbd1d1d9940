/*
 * Wraps one deferred call as a Runnable so it can be handed to an executor, with the owner's
 * expected type fixed by kind.
 */
package app.loader;

import app.widget.ErrorReporter;

import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.ui.portfoliobig.PortfolioBigWidgetConfigurationFragment;

import java.io.Serializable;

import alarm.AlarmScheduler;
import androidx.profileinstaller.ProfileInstaller;

/**
 * kind selects the work. 0 forwards to the ProfileWriter's callback and 1 to a ResultSink. Any
 * other kind loads portfolio argument into the fragment's view model, with payload as a Boolean.
 */
public final class DeferredTask implements Runnable {

    /**
     * Cast by run to the type that kind requires; any other type fails with ClassCastException.
     */
    public final Object owner;
    public final int argument;
    public final Object payload;
    public final int kind;


    public DeferredTask(final Object owner, final int argument, final Serializable payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.payload = payload;

    }



    @Override
    public final void run() {
        switch (kind) {
            // ProfileWriter.runOnExecutor creates tasks of kind 0, so its results reach the
            // writer's diagnostics callback on the writer's executor.
            case 0:
                ((ProfileWriter) owner).callback.onResultReceived(argument, payload);
                return;
            case 1:
                ((ProfileInstaller.DiagnosticsCallback) owner).onResultReceived(argument, payload);
                return;
            default: {
                final PortfolioBigWidgetConfigurationFragment fragment = (PortfolioBigWidgetConfigurationFragment) owner;
                final Boolean enabled = (Boolean) payload;
                // The finally block clears the loading flag whether or not loading succeeds; a
                // failure goes to ErrorReporter instead of propagating.
                try {
                    final Portfolio portfolio = fragment.repository.getPortfolio(argument);
                    final AlarmScheduler scheduler = AlarmScheduler.getInstance();
                    // The interval is looked up by the type "Portfolio" and the id as text, so
                    // argument 7 becomes "7".
                    final int updateInterval = scheduler.getUpdateInterval("Portfolio", String.valueOf(argument));
                    // postValue is used because LiveData accepts it from a background thread.
                    fragment.viewModel.selectedPortfolio.postValue(portfolio);
                    fragment.viewModel.displayNameEnabled.postValue(enabled);
                    fragment.viewModel.updateIntervalMinutes.postValue(updateInterval);
                } catch (Exception e) {
                    ErrorReporter.reportError(e.getMessage(), e);
                } finally {
                    fragment.viewModel.setLoading(false);
                }
            }
        }
    }
}
