package app.importer;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.z0_2;

/**
 * Declares no fields or methods other than its constructor.
 */
public final class ImportExportPlaceholderViewModel extends z0_2 {
    public ImportExportPlaceholderViewModel() {
        new c0_2().k("This is ImportExport fragment");
    }
}
