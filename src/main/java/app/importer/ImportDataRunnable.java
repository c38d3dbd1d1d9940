package app.importer;

/**
 * Parses the text read from the clipboard in the chosen format, off the main thread: "json" goes
 * through importJson, "csv" and "tsv" through importData with a comma or a tab. Any other format
 * parses nothing.
 */
public final class ImportDataRunnable implements Runnable {
    public final ImportFragment fragment;
    public final String format;
    public final String data;

    public ImportDataRunnable(ImportFragment fragment, String format, String data) {
        this.fragment = fragment;
        this.format = format;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (format) {
            case "json":
                fragment.importJson(data);
                break;
            case "csv":
                fragment.importData(data, ",");
                break;
            case "tsv":
                fragment.importData(data, "\t");
                break;
        }
    }
}
