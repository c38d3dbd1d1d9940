/*
 * Runs the portfolio management screen: it builds the view binding by hand, then wires view
 * models, list, dropdowns and options menu once the view exists. onCreateView stops with a
 * NullPointerException that names the first required view it could not find. onViewCreated
 * attaches every observer to the view lifecycle, and the dropdown and name-field wiring happens
 * only outside landscape. A snackbar receiver is registered in onResume and removed in onPause,
 * and the static sendSnackbarBroadcast sends to it through the application context. The two menu
 * actions open child dialogs whose callbacks start their work on new threads.
 */
package com.sybenia.cryptowidget.ui.portfoliomanagement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.alarm.ListSwipeCallback;
import app.alarm.UiStateObserver;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.views.PortfolioAutoCompleteTextView;
import com.sybenia.cryptowidget.views.StrokedTextView;

import currencies.Currencies;

import app.dispatch.DropdownAdapter;
import app.dispatch.DispatchReceiver;
import app.dispatch.DispatchRunnable;

import app.main.MainViewModel;

import app.portfolio.listeners.NavigationClickListener;
import app.portfolio.listeners.PortfolioItemClickListener;
import app.portfolio.listeners.PortfolioObserver;
import app.portfolio.listeners.PortfolioRefreshListener;
import app.portfolio.listeners.PortfolioTask;
import app.portfolio.listeners.PortfolioTextWatcher;
import app.portfolio.listeners.PortfolioViewModel;

import java.util.List;
import java.util.concurrent.Executors;

import app.ui2.PortfolioAdapter;
import app.ui2.PortfolioListAdapter;

import app.dialog.ConfirmDialogFragment;
import app.dialog.RenameDialogFragment;

import app.binding.FragmentPortfolioBinding;

public class PortfolioFragment extends Fragment implements MenuProvider {
	public FragmentPortfolioBinding binding;
	public MainViewModel portfolioViewModel;
	public PortfolioViewModel portfolioItemViewModel;
	/**
	 * Set to true only while showPortfolio writes names into the text fields. setText calls
	 * TextWatchers synchronously, so any watcher fired by those writes reads true, and typing by
	 * the user reads false.
	 */
	public boolean updatingName;
	public static final int defaultZero = 0;
	public DropdownAdapter currencyAdapter;
	public PortfolioAdapter portfolioAdapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_portfolio, container, false);
		// These four lookups are not null-checked because the layouts that lack them are still
		// valid. Code that uses binding.currencyDropdownAutoCompleteTextView,
		// binding.editPortfolioName or binding.portfolioDropdownAutoCompleteTextView must keep to the
		// non-landscape path or check for null first.
		MaterialAutoCompleteTextView currencyDropdown = ViewBindings.findChildViewById(view,
				R.id.currencyDropdownAutoCompleteTextView);
		TextInputLayout currencyDropdownLayout = ViewBindings.findChildViewById(view, R.id.currencyDropdownLayout);
		TextInputEditText portfolioNameEdit = ViewBindings.findChildViewById(view, R.id.editPortfolioName);
		TextInputLayout portfolioNameLayout = ViewBindings.findChildViewById(view, R.id.editPortfolioNameLayout);
		// Only the empty view, the item list and the refresh layout are required
		int missingId = R.id.emptyView;
		ConstraintLayout emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
		if (emptyView != null) {
			PortfolioAutoCompleteTextView portfolioDropdown = ViewBindings.findChildViewById(view,
					R.id.portfolioDropdownAutoCompleteTextView);
			TextInputLayout portfolioDropdownLayout = ViewBindings.findChildViewById(view, R.id.portfolioDropdownLayout);
			missingId = R.id.portfolio_item_list;
			RecyclerView itemList = ViewBindings.findChildViewById(view, R.id.portfolio_item_list);
			if (itemList != null) {
				ConstraintLayout mainLayout = ViewBindings.findChildViewById(view, R.id.portfolio_layout_main);
				missingId = R.id.portfolio_refresh_layout;
				SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, R.id.portfolio_refresh_layout);
				if (refreshLayout != null) {
					StrokedTextView total = ViewBindings.findChildViewById(view, R.id.portfolio_total);
					// The cast requires the layout root to be a ConstraintLayout; any other root
					// throws ClassCastException here.
					binding = new FragmentPortfolioBinding((ConstraintLayout) view, currencyDropdown, currencyDropdownLayout,
							portfolioNameEdit, portfolioNameLayout, emptyView, portfolioDropdown, portfolioDropdownLayout,
							itemList, mainLayout, refreshLayout, total);
					return binding.root;
				}
			}
		}
		// getResourceName turns the numeric ID into its package:type/name form for a readable
		// message.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Cleared so the fragment does not hold the destroyed view hierarchy. Any use of binding
		// between here and the next onCreateView throws NullPointerException.
		binding = null;
	}
	/**
	 * This action string must match the one set in sendSnackbarBroadcast exactly, or the receiver
	 * never matches the intent.
	 */
	public final IntentFilter snackbarFilter = new IntentFilter("com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment.Snackbar");

	/**
	 * Static and based on the application context, so it can be called without a fragment
	 * instance. The snackbarReceiver of this fragment only gets the broadcast while the fragment
	 * is between onResume and onPause.
	 */
	public static void sendSnackbarBroadcast(String message) {
		Context context = CryptoWidgetApplication.appContext;
		Intent intent = new Intent();
		intent.setAction("com.sybenia.cryptowidget.ui.portfoliomanagement.PortfolioFragment.Snackbar");
		intent.putExtra("SNACKBAR_ACTION_MESSAGE", message);
		intent.putExtra("SNACKBAR_ACTION_DURATION", 0);
		context.sendBroadcast(intent);
	}

	/**
	 * Registered with the activity in onResume and removed in onPause, so it listens only while
	 * the fragment is resumed.
	 */
	public final DispatchReceiver snackbarReceiver = new DispatchReceiver(3, this);
	@Override
	public final void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		requireActivity().unregisterReceiver(snackbarReceiver);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The fragment is attached by the time onResume runs, so requireActivity does not throw
		// here.
		Context context = requireActivity();
		// From API 33 a receiver for app broadcasts must say it is not exported.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(snackbarReceiver, snackbarFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(snackbarReceiver, snackbarFilter);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Setup ViewModels and observers
		portfolioViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
		portfolioItemViewModel = new ViewModelProvider(this).get(PortfolioViewModel.class);

		//<editor-fold desc="Portfolio dropdown initialization">
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			portfolioItemViewModel.portfolios.observe(this.getViewLifecycleOwner(), new PortfolioObserver(this, 0));

			binding.portfolioDropdownAutoCompleteTextView.setOnItemClickListener(new PortfolioItemClickListener(this, 0));

			// Currency dropdown initialization
			currencyAdapter = new DropdownAdapter(requireActivity(), Currencies.SUPPORTED.toArray());
			binding.currencyDropdownAutoCompleteTextView.setAdapter(this.currencyAdapter);
			binding.currencyDropdownAutoCompleteTextView.setOnItemClickListener(new PortfolioItemClickListener(this, 1));

			portfolioViewModel.premium.observe(this.getViewLifecycleOwner(), new PortfolioObserver(this, 1));

			binding.editPortfolioName.addTextChangedListener(new PortfolioTextWatcher(this, 0));
			binding.portfolioDropdownAutoCompleteTextView.addTextChangedListener(new PortfolioTextWatcher(this, 1));
		} else {
			portfolioItemViewModel.portfolios.observe(this.getViewLifecycleOwner(), new PortfolioObserver(this, 2));
		}
		//</editor-fold>

		binding.portfolioRefreshLayout.setOnRefreshListener(new PortfolioRefreshListener(this));

		// Observers tied to the view lifecycle owner are removed when the view is destroyed, so
		// they never run after binding has been set to null.
		portfolioItemViewModel.selectedPortfolioData.observe(getViewLifecycleOwner(), new PortfolioObserver(this, 3));
		portfolioItemViewModel.loading.observe(this.getViewLifecycleOwner(), new PortfolioObserver(this, 4));

		RecyclerView recyclerView = binding.portfolioItemList;
		Context context = getContext();
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Tells RecyclerView that adapter changes do not change the list's own size, so it can
		// skip a full relayout of the list.
		recyclerView.setHasFixedSize(true);

		PortfolioListAdapter listAdapter = new PortfolioListAdapter();
		binding.portfolioItemList.setAdapter(listAdapter);

		// Add swipe recognition to recyclerView
		ListSwipeCallback swipeCallback = new ListSwipeCallback(this, listAdapter, 1);
		// Create a new touch helper to use with a recycler view
		ItemTouchHelper swipeTouchHelper = new ItemTouchHelper(swipeCallback);
		swipeTouchHelper.attachToRecyclerView(binding.portfolioItemList);

		portfolioItemViewModel.items.observe(getViewLifecycleOwner(), new UiStateObserver(this, 2, listAdapter));

		// A second instance of the same listener class used for pull-to-refresh, handed to the
		// adapter.
		listAdapter.refreshListener = new PortfolioRefreshListener(this);

		// Tying the provider to the view lifecycle removes the menu items when the view is
		// destroyed, so onPrepareMenu only runs while the view models are set.
		this.requireActivity().addMenuProvider(this, this.getViewLifecycleOwner());

		portfolioViewModel.setIconRes(R.drawable.ic_input_add);
		portfolioViewModel.setSubtitle(this.getString(R.string.activity_title_add_portfolio_item));
		// postValue hands the value to the main thread asynchronously. If it is posted twice
		// before dispatch, observers see only the last value.
		portfolioViewModel.crud.postValue(true);
		portfolioViewModel.setVisible(true);
		portfolioViewModel.optionsMenu.postValue(false);

		// Select the portfolio passed in the fragment arguments
		Bundle intentArgs = getArguments();
		if (intentArgs != null) {
			// getInt returns 0 when the key is absent, so a missing ID passes the test below and
			// loads portfolio 0. Only negative values such as -1 skip the load.
			int portfolioId = intentArgs.getInt("PORTFOLIO_ID");
			if (portfolioId > -1) {
				// The task runs on its own thread, off the main thread.
				new Thread(new PortfolioTask(this, portfolioId, 0)).start();
			}
		}
	}

	/**
	 * The null check covers layouts that lack the name fields, where the method does nothing. Each
	 * field is rewritten only when its text differs, which avoids extra text-change events and
	 * cursor jumps. For a name such as "Main", setSelection puts the cursor at index 4, the end of
	 * the text.
	 */
	public final void showPortfolio(Portfolio portfolio) {
		if (binding.editPortfolioName != null && binding.portfolioDropdownAutoCompleteTextView != null) {
			updatingName = true;
			if (!binding.portfolioDropdownAutoCompleteTextView.getText().toString().equals(portfolio.getName())) {
				binding.portfolioDropdownAutoCompleteTextView.setText(portfolio.getName());
				binding.portfolioDropdownAutoCompleteTextView.setSelection(portfolio.getName().length());
			}
			if (!binding.editPortfolioName.getText().toString().equals(portfolio.getName())) {
				binding.editPortfolioName.setText(portfolio.getName());
			}
			updatingName = false;
		}
	}

	@Override
	public final void onCreateMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_portfolio, menu);
		// MenuBuilder is the concrete menu class used by AppCompat. setOptionalIconsVisible makes
		// item icons show in the overflow menu.
		if (menu instanceof MenuBuilder) {
			MenuBuilder m = (MenuBuilder)menu;
			m.setOptionalIconsVisible(true);
		}
	}

	@Override
	public final void onPrepareMenu(Menu menu) {
		// The checks run in a fixed order. Loading, fewer than two portfolios, or no premium each
		// disable delete and return before newPortfolio is touched. Only when all three pass are
		// both items enabled. For example, not loading, 3 portfolios and premium enables both; 1
		// portfolio disables delete and leaves newPortfolio in its current state.
		MenuItem newPortfolio = menu.findItem(R.id.menu_newPortfolio);
		MenuItem deletePortfolio = menu.findItem(R.id.menu_deletePortfolio);

		if (portfolioItemViewModel.isLoading()) {
			deletePortfolio.setEnabled(false);
			return;
		}
		// getValue is null until portfolios has been set, and the null case counts as having fewer
		// than two portfolios.
		List<Portfolio> portfolioList = (List<Portfolio>) portfolioItemViewModel.portfolios.getValue();
		if ((portfolioList == null) || (portfolioList.size() < 2)) {
			deletePortfolio.setEnabled(false);
			return;
		}

		if (!portfolioViewModel.isPremium()) {
			deletePortfolio.setEnabled(false);
			return;
		}

		newPortfolio.setEnabled(true);
		deletePortfolio.setEnabled(true);
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		boolean result = false;
		// Without premium, no dialog opens. A snackbar appears instead, with an action labelled by
		// go_to_premium_subscription.
		if (itemId == R.id.menu_newPortfolio) {
			if (!portfolioViewModel.isPremium()) {
				String message = requireContext().getString(R.string.snackbar_this_is_a_premium_feature);
				Snackbar snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG);
				snackbar.setAction(snackbar.getContext().getText(R.string.go_to_premium_subscription),
						new NavigationClickListener(this, 0));
				snackbar.show();
			} else {
				// Create the dialog fragment and show it as a new destination.
				FragmentManager fragmentManager = this.getChildFragmentManager();
				CreatePortfolioDialogFragment dialog = new CreatePortfolioDialogFragment();
				Bundle dialogExtras = new Bundle();
				dialogExtras.putString("TITLE", requireContext().getString(R.string.dialog_create_new_portfolio));
				dialogExtras.putString("DEFAULT_TEXT", "");
				dialogExtras.putBoolean("SHOW_KEYBOARD", true);
				dialog.setArguments(dialogExtras);
				dialog.show(fragmentManager, "createNewPortfolioFragment");
			}
			// Both handled items return true and mark the event consumed, even when only a
			// snackbar was shown. Other IDs return false so other menu handlers can take them.
			result = true;
		} else if (itemId == R.id.menu_deletePortfolio) {
			List<Portfolio> portfolioList = (List<Portfolio>) portfolioItemViewModel.portfolios.getValue();
			// The same check as in onPrepareMenu is repeated here, so the delete dialog never
			// opens with fewer than two portfolios, whatever the item's enabled state.
			if ((portfolioList == null) || (portfolioList.size() < 2)) {
				// notify user
				Snackbar.make(requireView(), requireContext().getString(R.string.snackbar_there_is_only_one_portfolio), Snackbar.LENGTH_LONG).show();
			} else {
				// Create the dialog fragment and show it as a new destination.
				FragmentManager fragmentManager = this.getChildFragmentManager();
				DeletePortfolioDialogFragment dialog = new DeletePortfolioDialogFragment();
				Bundle dialogExtras = new Bundle();
				dialogExtras.putString("TITLE", requireContext().getString(R.string.dialog_delete_portfolio));
				dialogExtras.putString("MESSAGE", requireContext().getString(R.string.dialog_are_you_sure));

				dialog.setArguments(dialogExtras);
				dialog.show(fragmentManager, "reallyDeletePortfolioFragment");
			}
			result = true;
		}
		return result;
	}

	/**
	 * Nested dialogs are public static classes with the implicit no-argument constructor, which
	 * the fragment manager needs to recreate them after a configuration change.
	 */
	public static class CreatePortfolioDialogFragment extends RenameDialogFragment {
		public static final int serialVersionZero = 0;
		@Override
		public final void onRename(String name) {
			// The chosen name is handed to a fresh thread, so the work runs off
			// the main thread.
			new Thread(new DispatchRunnable(this, 21, name)).start();
		}
	}

	public static class DeletePortfolioDialogFragment extends ConfirmDialogFragment {
		public static final int serialVersionZero = 0;
		@Override
		public final void onConfirm() {
			// The confirmed delete is handed to a task started on a new thread, so it runs off the
			// main thread.
			new Thread(new androidx.activity.DispatchTask(19, this)).start();
		}

		@Override
		public final void onCancel() {
			// No additional actions needed on cancel
		}
	}
}
