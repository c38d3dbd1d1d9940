package exchange;

/**
 * The exchange refused the request because too many were made (HTTP 429 or 418). Retrying at once
 * would not help, so callers fail instead of retrying.
 */
public class ExchangeBusyException extends Exception {

    public ExchangeBusyException() {
        super();
    }
}
