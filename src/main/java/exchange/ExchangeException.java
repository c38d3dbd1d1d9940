package exchange;

/**
 * A ticker or market could not be loaded from an exchange. The cause, when there is one, is the
 * underlying failure (an IOException for network problems). A portfolio update also reports how
 * many tickers were skipped for lack of premium and how many failed.
 */
public class ExchangeException extends Exception {

    public int noPremiumCount;
    public int failedCount;

    public ExchangeException() {
        super();
    }

    public ExchangeException(Throwable cause) {
        super(cause);
    }
}
