/*
 * Holds the alarm screen's views: the alarm list inside a pull-to-refresh layout, an empty-state
 * view and a description text.
 */
package app.dao;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View binding of fragment_alarms. The description view is optional and may be null.
 */
public final class FragmentAlarmsBinding {
    public final ConstraintLayout root;
    public final TextView alarmItemDescription;
    public final RecyclerView alarmItemList;
    public final SwipeRefreshLayout alarmRefreshLayout;
    public final ConstraintLayout emptyView;

    /**
     * Pass null for alarmItemDescription when the layout lacks it; the fields keep whatever is
     * passed, unchecked.
     */
    public FragmentAlarmsBinding(ConstraintLayout root, TextView alarmItemDescription, RecyclerView alarmItemList,
                         SwipeRefreshLayout alarmRefreshLayout, ConstraintLayout emptyView) {
        this.root = root;
        this.alarmItemDescription = alarmItemDescription;
        this.alarmItemList = alarmItemList;
        this.alarmRefreshLayout = alarmRefreshLayout;
        this.emptyView = emptyView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
