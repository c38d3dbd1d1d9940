/*
 * Copies the label of the newly checked radio button into the format LiveData of a view model: the
 * export fragment's for kind 0 and the import fragment's for any other kind.
 */
package app.importer;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

public final class FormatRadioListener implements RadioGroup.OnCheckedChangeListener
{
    public final int kind;
    public final Fragment fragment;

    public FormatRadioListener(final int kind, final Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        switch (kind) {
            case 0: {
                final ExportFragment exportFragment = (ExportFragment)fragment;
                // Reads the group's current checked id instead of the checkedId argument; the
                // stored format is the button's visible text.
                final String format = ((RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                // postValue delivers the value on the main thread later, so observers see the new
                // format after this callback returns.
                exportFragment.viewModel.format.postValue(format);
                return;
            }
            default: {
                final ImportFragment importFragment = (ImportFragment)fragment;
                final String format = ((RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
                importFragment.viewModel.format.postValue(format);
                return;
            }
        }
    }
}
