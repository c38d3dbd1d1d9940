/*
 * Action mode that shows its title, subtitle and custom view in an ActionBarContextView and
 * forwards its life cycle to an ActionModeCallback. The constructor builds a MenuModel on the
 * context view's context and registers this mode as that menu's callback. Item selections then
 * reach onActionItemClicked, and menu changes re-run onPrepareActionMode through invalidate.
 * finish reports destruction to the callback once, and the finished flag makes any later call do
 * nothing.
 */
package actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import menu.MenuModel;
import menu.MenuModelCallback;

public final class ContextActionMode extends ActionModeBase implements MenuModelCallback {
    public final Context context;
    public final ActionBarContextView contextView;
    public final ActionModeCallback callback;
    public final MenuModel menu;
    public WeakReference customViewRef;
    public boolean finished;

    public ContextActionMode(Context context, ActionBarContextView actionBarContextView, ActionModeCallback callback) {
        {
            this.context = context;
            this.contextView = actionBarContextView;
            this.callback = callback;
            MenuModel menuBuilder = new MenuModel(actionBarContextView.getContext());
            menuBuilder.defaultShowAsAction = 1;
            this.menu = menuBuilder;
            // Registering this mode routes the menu's onMenuItemSelected and onMenuChanged calls
            // back here.
            this.menu.callback = this;
        }
    }

    @Override
    public final void finish() {
        // Guard so that onDestroyActionMode is delivered at most once, however often finish is
        // called.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public final void onMenuChanged(MenuModel menu) {
        this.invalidate();
        // The presenter held by the context view is checked for null before n is called on it,
        // after the callback has prepared the menu again.
        androidx.appcompat.widget.n_2 actionMenuPresenter = this.contextView.i;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.n();
        }
    }

    @Override
    public final View getCustomView() {
        // The view is held weakly, so this mode does not keep it alive; the result is null if none
        // was set or if the view has been collected.
        WeakReference weakReference = this.customViewRef;
        return weakReference != null ? (View) weakReference.get() : null;
    }

    @Override
    public final MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater is built on every call, using the context view's context rather than the
        // constructor's context.
        return new ThemedMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        MenuModel menuBuilder = this.menu;
        this.callback.onPrepareActionMode(this, menuBuilder);
    }

    @Override
    public final boolean isTitleOptional() {
        // Answers from the context view's x field, not from the titleOptional field that
        // setTitleOptional also writes.
        return this.contextView.x;
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the reference, so getCustomView then returns null.
        this.customViewRef = view != null ? new WeakReference<View>(view) : null;
    }

    @Override
    public final void setSubtitleRes(int resId) {
        // The resource is resolved through the constructor's context, and the result goes through
        // the CharSequence setter.
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitleRes(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
        this.contextView.setTitleOptional(optional);
    }
}
