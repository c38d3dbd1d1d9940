/*
 * Maps each ThemeSetting ordinal to a fixed switch case number: DARK 1, LIGHT 2, SYSTEM_DEFAULT 3.
 * Other ordinals stay 0, and each catch skips a constant that is absent at runtime.
 */
package alarm;

import com.sybenia.cryptowidget.enums.ThemeSetting;

public abstract class ThemeSwitchMap {
    public static final int[] THEME_SETTING_CASES = new int[ThemeSetting.values().length];

    static {
        try {
            THEME_SETTING_CASES[ThemeSetting.DARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            THEME_SETTING_CASES[ThemeSetting.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            THEME_SETTING_CASES[ThemeSetting.SYSTEM_DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
