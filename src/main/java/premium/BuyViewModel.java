/*
 * View model holding the live data observed by the premium purchase screen.
 */
package premium;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class BuyViewModel extends ViewModel {
    public BuyViewModel() {
    }

    public final MutableLiveData statusLiveData = new MutableLiveData();
}
