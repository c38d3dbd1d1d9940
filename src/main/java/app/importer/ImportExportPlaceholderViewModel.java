/*
 * Holds no fields. The constructor only sets a fixed text on a new, unreferenced LiveData.
 */
package app.importer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ImportExportPlaceholderViewModel extends ViewModel {
    public ImportExportPlaceholderViewModel() {
        new MutableLiveData().setValue("This is ImportExport fragment");
    }
}
