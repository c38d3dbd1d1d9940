/*
 * Binds the main activity layout. inflate builds the view tree and hands its root to bind. bind
 * finds the app bar include and the navigation view by id, builds the nested app bar binding and
 * returns all of them in one object. It throws as soon as a required view is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.sybenia.cryptowidget.R;

import app.dao.AppBarMainBinding;

/**
 * View binding of activity_main: the drawer, its navigation view and the included app bar.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final DrawerLayout root;
    public final AppBarMainBinding content;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    public ActivityMainBinding(DrawerLayout root, AppBarMainBinding content, DrawerLayout drawerLayout, NavigationView navView) {
        this.root = root;
        this.content = content;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    public DrawerLayout getRoot() {
        return root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_main, parent, attachToParent));
    }

    public static ActivityMainBinding bind(View rootView) {
        // id always holds the id being looked up, so the exception at the end names the view that
        // was missing.
        int id = R.id.content;
        View content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            AppBarMainBinding contentBinding = AppBarMainBinding.bind(content);
            // The root view is itself the drawer, so root and drawerLayout refer to the same
            // object.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;
            id = R.id.nav_view;
            NavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView != null) {
                return new ActivityMainBinding(drawerLayout, contentBinding, drawerLayout, navView);
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
