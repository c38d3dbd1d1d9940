package alarm;

import com.sybenia.cryptowidget.enums.ThemeSetting;

public abstract class ThemeSwitchMap {
    /**
     * Indexed by enum ordinal. Values 1 to 3 select the switch case, and 0 means no case.
     */
    public static final int[] $SwitchMap$com$sybenia$cryptowidget$enums$ThemeSetting = new int[ThemeSetting.values().length];

    static {
        // Catching NoSuchFieldError keeps the table usable if a constant is absent at run time.
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$ThemeSetting[ThemeSetting.DARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$ThemeSetting[ThemeSetting.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$ThemeSetting[ThemeSetting.SYSTEM_DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
