package app.importer;

public final class ImportExportPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    public ImportExportPagerAdapter(androidx.fragment.app.Fragment host) {
        super(host);
    }

    /**
     * Returns a constant 2, whatever the state.
     */
    @Override
    public final int getItemCount() {
        return 2;
    }

    /**
     * Page 0 is the export page, every other position the import page.
     */
    @Override
    public final androidx.fragment.app.Fragment createFragment(int position) {
        return position == 0 ? new ExportFragment() : new ImportFragment();
    }
}
