package app.importer;

public final class ImportExportPagerAdapter extends androidx.viewpager2.adapter.d_2 {
    protected ImportExportPagerAdapter() {
        super(null);
    }

    /**
     * Returns a constant 2, whatever the state.
     */
    @Override
    public final int a() {
        return 2;
    }
}
