/*
 * Shows the alarm list in a RecyclerView, with pull-to-refresh and swipe handling provided by
 * collaborators that receive this fragment. onCreateView builds the binding and onViewCreated
 * wires the adapter, the swipe helper and the observers, then sets up the activity's toolbar. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.sybenia.cryptowidget.ui.alarms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sybenia.cryptowidget.R;

import app.alarm.AlarmsFragmentCallback;
import app.alarm.AlarmsViewModel;
import app.alarm.ListSwipeCallback;
import app.alarm.UiStateObserver;

import app.main.MainViewModel;

import app.ui.listeners.ChangeObserver;

import app.ui2.AlarmListAdapter;

import app.dao.FragmentAlarmsBinding;

import androidx.viewbinding.ViewBindings;

public class AlarmsFragment extends Fragment {
    public static final int ZERO_VALUE = 0;

    public FragmentAlarmsBinding binding;
    public MainViewModel toolbarViewModel;
    public AlarmsViewModel viewModel;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alarms, container, false);
        // This view is optional: it is looked up without a null check and passed on as is, so the
        // binding's alarmItemDescription may be null.
        TextView alarmItemDescription = ViewBindings.findChildViewById(view, R.id.alarm_item_description);
        int missingId = R.id.alarm_item_list;
        RecyclerView alarmItemList = ViewBindings.findChildViewById(view, R.id.alarm_item_list);
        if (alarmItemList != null) {
            missingId = R.id.alarm_refresh_layout;
            SwipeRefreshLayout alarmRefreshLayout = ViewBindings.findChildViewById(view, R.id.alarm_refresh_layout);
            if (alarmRefreshLayout != null) {
                missingId = R.id.emptyView;
                ConstraintLayout emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
                if (emptyView != null) {
                    // All required views were found; the binding keeps the ConstraintLayout root,
                    // which is returned as the fragment's view.
                    return (binding = new FragmentAlarmsBinding((ConstraintLayout) view, alarmItemDescription, alarmItemList, alarmRefreshLayout, emptyView)).root;
                }
            }
        }
        // missingId names the first required view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Cleared when the view goes away. Observers registered with the view lifecycle owner stop
        // receiving updates at that point, so they do not write to a null binding.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        toolbarViewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        viewModel = new ViewModelProvider(this).get(AlarmsViewModel.class);

        // set listener for the refresh layout
        binding.alarmRefreshLayout.setOnRefreshListener(new AlarmsFragmentCallback(this));

        // A vertical list in normal order, meaning not reversed.
        binding.alarmItemList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Declares that the RecyclerView's own size does not change when the adapter's contents
        // change, which lets it skip relayout on item updates.
        binding.alarmItemList.setHasFixedSize(true);

        final AlarmListAdapter adapter = new AlarmListAdapter();

        binding.alarmItemList.setAdapter(adapter);
        // A separate AlarmsFragmentCallback instance from the refresh listener, used here to
        // receive item events from the adapter.
        adapter.itemListener = new AlarmsFragmentCallback(this);

        // The swipe callback receives the adapter, so swiped rows can be mapped back to their
        // items.
        ListSwipeCallback callback = new ListSwipeCallback(this, adapter, 0);

        // attach touch helper to the recycler view
        new ItemTouchHelper(callback).attachToRecyclerView(binding.alarmItemList);

        // List contents arrive only through this observer, which receives the adapter.
        viewModel.alarmsWithIntervals.observe(getViewLifecycleOwner(), new UiStateObserver(this, 1, adapter));
        viewModel.refreshing.observe(getViewLifecycleOwner(), new ChangeObserver(1, this));

        toolbarViewModel.setTitle(requireContext().getString(R.string.title_alarms));
        toolbarViewModel.setIconRes(R.drawable.ic_input_add);
        toolbarViewModel.setSubtitle(getString(R.string.add_alarm));

        // postValue applies on the main thread after this method returns.
        toolbarViewModel.enabled.postValue(Boolean.TRUE);
        toolbarViewModel.setVisible(true);
    }
}
