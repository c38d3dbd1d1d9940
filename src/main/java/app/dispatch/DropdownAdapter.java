package app.dispatch;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.sybenia.cryptowidget.R;

import app.util.ItemFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dropdown adapter of plain choices (currency codes, alarm types ...). Its filter never narrows the
 * list, so the dropdown always offers every entry whatever the field shows.
 */
public class DropdownAdapter extends ArrayAdapter {

    public DropdownAdapter(Context context, List items) {
        // A copy, so clear and addAll never touch the caller's (possibly unmodifiable) list.
        super(context, R.layout.dropdown_list_item, new ArrayList<Object>(items));
    }

    public DropdownAdapter(Context context, Object[] items) {
        this(context, Arrays.asList(items));
    }

    @Override
    public Filter getFilter() {
        return new ItemFilter(this, 0);
    }
}
