package app.dao;

import com.sybenia.cryptowidget.enums.AdType;

// Maps AdType ordinals to switch case indices.
public abstract class AdTypeSwitchMap {
    public static final int[] $SwitchMap$com$sybenia$cryptowidget$enums$AdType = new int[AdType.values().length];

    static {
        // Each entry has its own try, so an AdType constant missing at run time leaves its slot at
        // 0 instead of failing class initialisation.
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AdType[AdType.PriceWidget.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AdType[AdType.PortfolioSmall.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AdType[AdType.PortfolioBig.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AdType[AdType.Notification.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
