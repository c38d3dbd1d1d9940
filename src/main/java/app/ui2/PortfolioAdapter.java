/*
 * List adapter that serves either portfolios or a dialog's multi-choice rows. With portfolios,
 * counts, items and ids come straight from the held array, and each row's text is set after the
 * superclass builds its TextView. Mode 0 shows getDropDownString and mode 1 shows getName, in both
 * the closed view and the dropdown, and filtering uses ItemFilter with a different code per mode.
 * In mode 2 every call goes to ArrayAdapter; getView also restores checked state on the ListView.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ItemFilter;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Portfolio;

/**
 * In modes 0 and 1, items is a Portfolio[] and context is the Context. In mode 2, items is
 * the dialog's checked-items array and context is its ListView. Each method casts according to mode.
 */
public final class PortfolioAdapter extends ArrayAdapter {

    // 0、1：Portfolio 列表；其他：对话框多选列表
    public final int mode;
    public final Object context, items;

    public PortfolioAdapter(Context context, Portfolio[] items, int mode) {
        // The array is also handed to ArrayAdapter so its default views have rows to build from.
        // Callers pass mode 0 or 1, because other values select the branches that treat items as
        // boolean[].
        super(context, R.layout.dropdown_list_item, items);
        this.mode = mode;

        this.context = context;
        this.items = items;
    }

    public PortfolioAdapter(boolean[] params, Context context, int resource, CharSequence[] entries,
                            ListView listView) {
        // The entries supply the row texts shown in android.R.id.text1; params and the ListView
        // are kept for getView.
        super(context, resource, android.R.id.text1, entries);
        this.mode = 2;

        this.items = params;
        this.context = listView;
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                return ((Portfolio[]) items)[position];
            case 1:
                return ((Portfolio[]) items)[position];
            default:
                return super.getItem(position);
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return ((Portfolio[]) items).length;
            case 1:
                return ((Portfolio[]) items).length;
            default:
                return super.getCount();
        }

    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                // Ids come from the portfolio record, so a selected row's id is the stored
                // portfolio id.
                return ((Portfolio[]) items)[position].getId();
            case 1:
                return ((Portfolio[]) items)[position].getId();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final Filter getFilter() {
        switch (mode) {
            case 0:
                return new ItemFilter(this, 2);
            case 1:
                return new ItemFilter(this, 3);
            default:
                return super.getFilter();
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (mode) {
            case 0:
                // super.getView reuses or inflates the row and fills it with the item's toString,
                // and that text is then overwritten.
                TextView view0 = (TextView) super.getView(position, view, parent);
                view0.setText(((Portfolio[]) items)[position].getDropDownString());
                return view0;
            case 1:
                TextView view1 = (TextView) super.getView(position, view, parent);
                view1.setText(((Portfolio[]) items)[position].getName());
                return view1;
            default:
                View view2 = super.getView(position, view, parent);
                boolean[] checkedItems = (boolean[]) items;
                // Only true flags act, applied as each row is bound: a row whose flag is false is
                // not unchecked here, and a null array skips the step.
                if (checkedItems != null &&
                        checkedItems[position]) {
                    ((ListView) context).setItemChecked(position, true);
                }
                return view2;
        }
    }

    @Override
    public final View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        switch (mode) {
            case 0:
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setText(((Portfolio[]) items)[position].getDropDownString());
                return view;
            case 1:
                TextView view0 = (TextView) super.getDropDownView(position, convertView, parent);
                view0.setText(((Portfolio[]) items)[position].getName());
                return view0;
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }
}
