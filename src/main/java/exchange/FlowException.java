package exchange;

/**
 * Ends a widget's ad flow early: no ad could be shown, so the caller falls back to its status view.
 */
public class FlowException extends Exception {

    public FlowException() {
        super();
    }
}
