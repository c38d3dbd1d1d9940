/*
 * Assigns case numbers 1 to 4 to four AdType constants by ordinal, and any other constant keeps
 * the default 0. Each assignment has its own try, so a constant absent at runtime skips only its
 * own entry.
 */
package app.dao;

import com.sybenia.cryptowidget.enums.AdType;

// Maps AdType ordinals to switch case indices.
public abstract class AdTypeSwitchMap {
    public static final int[] AD_TYPE_CASES = new int[AdType.values().length];

    static {
        try {
            AD_TYPE_CASES[AdType.PriceWidget.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            AD_TYPE_CASES[AdType.PortfolioSmall.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            AD_TYPE_CASES[AdType.PortfolioBig.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            AD_TYPE_CASES[AdType.Notification.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
