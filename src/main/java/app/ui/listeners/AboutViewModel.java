/*
 * ViewModel whose constructor sets a fixed text on a local MutableLiveData.
 */
package app.ui.listeners;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class AboutViewModel extends ViewModel {

    public AboutViewModel() {
        MutableLiveData liveData = new MutableLiveData();
        liveData.setValue("This is AboutFragment");
    }

}
