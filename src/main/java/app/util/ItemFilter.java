package app.util;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.sybenia.cryptowidget.models.entities.Portfolio;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the dropdown adapters that keeps every entry: a dropdown is a chooser, so the text in
 * its field must not hide the other choices. kind sets the text a chosen entry puts into the
 * field: 2 the portfolio's dropdown string, 3 the portfolio's name, any other kind toString.
 */
public final class ItemFilter extends Filter {
    public final ArrayAdapter adapter;
    public final int kind;

    public ItemFilter(ArrayAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        FilterResults results = new FilterResults();
        results.values = items;
        results.count = items.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        switch (kind) {
            case 2:
                return ((Portfolio) resultValue).getDropDownString();
            case 3:
                return ((Portfolio) resultValue).getName();
            default:
                return resultValue == null ? "" : resultValue.toString();
        }
    }
}
