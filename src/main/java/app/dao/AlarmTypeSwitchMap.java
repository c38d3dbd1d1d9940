package app.dao;

import com.sybenia.cryptowidget.enums.AlarmType;

// Maps AlarmType ordinals to switch case indices.
public abstract class AlarmTypeSwitchMap {
    public static final int[] $SwitchMap$com$sybenia$cryptowidget$enums$AlarmType = new int[AlarmType.values().length];

    static {
        // A missing AlarmType constant leaves its slot at 0 instead of failing class
        // initialisation.
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AlarmType[AlarmType.BELOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sybenia$cryptowidget$enums$AlarmType[AlarmType.ABOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
