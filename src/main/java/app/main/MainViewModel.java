/*
 * Holds the LiveData that the main screen observes for its title, subtitle, icon, visibility,
 * enabled state, selected menu item and options-menu changes. The setters post values, so they can
 * be called from any thread, and observers receive the values on the main thread.
 */
package app.main;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import viewmodel.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    public final MutableLiveData enabled;
    public final MutableLiveData iconRes;
    public final MutableLiveData menuItemId;
    public final MutableLiveData optionsChanged;
    public final MutableLiveData subtitle;
    public final MutableLiveData title;
    public final MutableLiveData visible;
    /** The same LiveData as enabled, under the names the portfolio screens post to. */
    public final MutableLiveData crud;
    /**
     * This is also the same LiveData as enabled, so a post to enabled, crud or inputEnabled
     * reaches the same observers.
     */
    public final MutableLiveData inputEnabled;
    /** The same LiveData as optionsChanged: any value rebuilds the options menu. */
    public final MutableLiveData optionsMenu;

    public MainViewModel() {
        super();
        this.title = new MutableLiveData();
        this.iconRes = new MutableLiveData();
        this.subtitle = new MutableLiveData();
        // enabled and visible start at TRUE, while the other LiveData hold no value, so their
        // observers are not called until something is posted.
        this.enabled = new MutableLiveData(Boolean.TRUE);
        this.visible = new MutableLiveData(Boolean.TRUE);
        this.menuItemId = new MutableLiveData();
        this.optionsChanged = new MutableLiveData();
        this.crud = this.enabled;
        this.inputEnabled = this.enabled;
        this.optionsMenu = this.optionsChanged;
        Log.d(MainViewModel.class.getSimpleName(), "MainViewModel created");
    }

    public final void setMenuItemId(Integer menuItemId) {
        // postValue delivers the value later, and several posts made before delivery leave only
        // the last value.
        this.menuItemId.postValue(menuItemId);
    }

    /**
     * Selects the given navigation menu item, as setMenuItemId does.
     */
    public final void navigateTo(int menuItemId) {
        setMenuItemId(menuItemId);
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle.postValue(subtitle);
    }

    public final void setIconRes(int iconRes) {
        this.iconRes.postValue(Integer.valueOf(iconRes));
    }

    public final void setVisible(boolean visible) {
        this.visible.postValue(Boolean.valueOf(visible));
    }

    public final void setTitle(String title) {
        this.title.postValue(title);
    }
}
