package app.db;

import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/**
 * Edit-text binder of the settings' password preference (kind 14): the field takes a hidden
 * password.
 */
public final class QueryMapper implements EditTextPreference.OnBindEditTextListener {
    public final int kind;

    public QueryMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBindEditText(@NonNull EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
