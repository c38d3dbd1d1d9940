package app.util2;

/**
 * Currency codes a portfolio or an alarm may be kept in. USDT is missing: it converts one to one
 * with USD (see alarm.CurrencyConverter). AppUtils.findKnownExchange matches imported currency
 * codes against the first four entries.
 */
public final class ExchangeNames {

    public static final String[] NAMES = {"USD", "EUR", "MXN", "BTC"};

    private ExchangeNames() {
    }
}
