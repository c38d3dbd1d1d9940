package currencies;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The currencies prices can be shown in and converted between (see alarm.CurrencyConverter).
 * Markets are only kept when their quote currency is one of these.
 */
public abstract class Currencies {

    public static final List<String> SUPPORTED = Collections.unmodifiableList(Arrays.asList("USD", "USDT", "EUR", "MXN", "BTC"));
}
