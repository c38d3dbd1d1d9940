package viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import alarm.DateUtils;
import alarm.Preferences;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.Entitlement;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;
import com.sybenia.cryptowidget.widget.PriceWidget;

import java.util.Date;

/**
 * Base of the view models that gate features on premium. premium is true while the stored
 * entitlement expiry or the coupon's free-until date lies in the future; the widgets' premium
 * flags follow it.
 */
public class BaseViewModel extends ViewModel {
    public final MutableLiveData<Boolean> premium = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resumed = new MutableLiveData<>();

    public BaseViewModel() {
        refreshPremiumStatus(false);
    }

    public boolean isPremium() {
        refreshPremiumStatus(false);
        return premium.getValue() == Boolean.TRUE;
    }

    /**
     * Evaluates premium again from the stored dates. With notify false the value is only set when
     * it changed; with notify true observers always get it.
     */
    public void refreshPremiumStatus(boolean notify) {
        Boolean value = evaluatePremium(new Date());
        if (!notify && value.equals(premium.getValue())) {
            return;
        }
        // The widgets' stored flags follow, so a lapse reaches them too; they take it at their
        // next redraw.
        PriceWidget.updatePremiumStatus(value);
        PortfolioBigWidget.setPremiumStatus(value);
        PortfolioSmallWidget.updatePremiumStatus(value);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            premium.setValue(value);
        } else {
            premium.postValue(value);
        }
    }

    public static Boolean evaluatePremium(Date now) {
        String entitlementUntil = Preferences.sharedPreferences.getString(Preferences.getEntitlementKey(Entitlement.PREMIUM_SUBSCRIPTION), null);
        String freeUntil = Preferences.sharedPreferences.getString(Preferences.context.getString(R.string.prefkey_freeuntil), null);
        return isAfter(DateUtils.parseIsoDate(entitlementUntil), now) || isAfter(DateUtils.parseIsoDate(freeUntil), now);
    }

    private static boolean isAfter(Date date, Date now) {
        return date != null && date.after(now);
    }
}
