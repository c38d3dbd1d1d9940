package alarm;

/**
 * Common interface for billing process callbacks.
 */
public interface BillingCallback {

    /**
     * Callback to execute on successful billing
     * operation.
     */
    void onSuccess();

    /**
     * Callback to execute on failed billing
     * operation.
     */
    void onFailure();

}
