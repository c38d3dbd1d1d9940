package app.ui.listeners;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.z0_2;

/**
 * View model for the about screen. It exposes no fields or methods.
 */
public final class AboutViewModel extends z0_2 {

    public AboutViewModel() {
        c0_2 liveData = new c0_2();
        liveData.k("This is AboutFragment");
    }

}
