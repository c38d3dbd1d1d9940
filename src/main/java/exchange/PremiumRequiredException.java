package exchange;

/**
 * The chosen market is on an exchange that needs the premium subscription.
 */
public class PremiumRequiredException extends Exception {

    public PremiumRequiredException() {
        super();
    }
}
