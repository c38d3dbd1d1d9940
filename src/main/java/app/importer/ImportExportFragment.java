/*
 * Builds the import/export screen. It inflates the layout, and once the view exists it gives the
 * pager its adapter. It then links the tabs to the pager so that each tab's title follows its
 * position.
 */
package app.importer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sybenia.cryptowidget.R;

/**
 * Import/export screen: a ViewPager2 with the export page (0) and the import page (1) under tabs.
 */
public class ImportExportFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_importexport, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ViewPager2 pager = view.findViewById(R.id.importexport_pager);
        TabLayout tabs = view.findViewById(R.id.importexport_tabs);
        // The adapter has to be set before attach(), because TabLayoutMediator reads the pages
        // from the pager's adapter when it attaches.
        pager.setAdapter(new ImportExportPagerAdapter(this));
        // Position 0 gets the export title, and any other position gets the import title.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(position == 0
                ? R.string.importexport_tab_export : R.string.importexport_tab_import)).attach();
    }
}
