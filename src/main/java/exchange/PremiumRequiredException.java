package exchange;

/**
 * The chosen market is on an exchange that needs the premium subscription. Unchecked, as the
 * callers that catch it (AddCoinTask) declare only ExchangeException on the way.
 */
public class PremiumRequiredException extends RuntimeException {

    public PremiumRequiredException() {
        super();
    }
}
