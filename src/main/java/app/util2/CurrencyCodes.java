package app.util2;

/**
 * Currency codes a portfolio or an alarm may be kept in. USDT is missing: it converts one to one
 * with USD (see alarm.CurrencyConverter). AppUtils.findKnownCurrency matches imported currency
 * codes against the first four entries.
 */
public final class CurrencyCodes {

    public static final String[] CODES = {"USD", "EUR", "MXN", "BTC"};

    private CurrencyCodes() {
    }
}
