/*
 * LiveData observer for MainActivity whose behaviour is fixed by the constructor used. The
 * NavigationView constructor sets kind 0, which turns a posted menu item id into a navigation
 * step. The NavHostFragment constructor sets kind 1, which shows or hides the floating action
 * button. target holds the NavigationView or the NavHostFragment that matches the kind, and
 * onChanged casts it back on that basis.
 */
package app.main;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import androidx.navigation.ui.NavigationUI;

import androidx.navigation.NavController;

import ratecache.FabClickListener;

public final class MainNavObserver implements Observer {
    public final NavController navController;
    public final MainActivity activity;
    public final Object target;
    public final int kind;

    public MainNavObserver(MainActivity activity, NavigationView navigationView, NavController navController) {
        this.kind = 0;
        this.activity = activity;
        this.target = navigationView;
        this.navController = navController;
    }

    public MainNavObserver(MainActivity activity, NavController navController, NavHostFragment fragment) {
        this.kind = 1;
        this.activity = activity;
        this.navController = navController;
        this.target = fragment;
    }

    // Kind 0 follows the selected menu item, kind 1 shows or hides the action button.
    @Override
    public void onChanged(Object value) {
        int kind = this.kind;
        NavController navController = this.navController;
        MainActivity activity = this.activity;
        Object target = this.target;
        switch(kind) {
            case 0: {
                NavigationView navigationView = ((NavigationView)target);
                Integer menuItemId = ((Integer)value);
                // A null id is what this observer itself posts after handling an item, so ignoring
                // it here ends that cycle.
                if(menuItemId == null) {
                    return;
                }

                NavigationUI.onNavDestinationSelected(navigationView.getMenu().findItem(menuItemId.intValue()), navController);
                // Clearing the id stops the same item from being selected again when the LiveData
                // redelivers its latest value, for example to an observer registered after the
                // activity is recreated.
                activity.viewModel.setMenuItemId(null);
                return;
            }
            default: {
                NavHostFragment fragment = ((NavHostFragment)target);
                // The value is unboxed directly, so this observer expects a non-null Boolean.
                if(((Boolean)value).booleanValue()) {
                    activity.binding.content.fab.setVisibility(View.VISIBLE);
                    // A new listener is set each time true arrives, and it replaces the previous
                    // one.
                    activity.binding.content.fab.setOnClickListener(new FabClickListener(navController, 2, fragment));
                }
                else {
                    activity.binding.content.fab.setVisibility(View.GONE);
                }

                return;
            }
        }
    }
}
