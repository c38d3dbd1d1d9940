/*
 * Holds the big portfolio widget's configuration as LiveData and writes it out in saveConfig. The
 * selection starts empty, the display-name flag true and the interval 30 minutes, while the
 * portfolio list streams from the DAO. saveConfig reads these values and stores them, with the
 * selected portfolio's name and current total, in that widget's SharedPreferences. It then
 * refreshes the widget's ads, sets the update interval for the portfolio, and calls isMarketInUse
 * for the previous id when the id has changed.
 */
package widget.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.db.PortfolioDao;
import app.gcm.GcmTaskScheduler;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.PortfolioBigStatus;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.widget.PortfolioBigWidget;

import alarm.AlarmScheduler;
import alarm.EntitlementManager;
import alarm.LocaleContext;

import android.os.Looper;

import java.math.BigDecimal;

import tools.WidgetAds;

import viewmodel.ConfigViewModel;

public final class PortfolioBigConfigViewModel extends ConfigViewModel {
    public final PortfolioDao repository;
    public final GcmTaskScheduler adRepository;
    public final MutableLiveData selectedPortfolio;
    public final MutableLiveData displayNameEnabled;
    public final MutableLiveData updateIntervalMinutes;
    public final LiveData portfolios;
    /**
     * TRUE while the settings are loaded or saved.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(Boolean.FALSE);

    public PortfolioBigConfigViewModel() {
        AppDatabase database = AppDatabase.instance;
        this.repository = PortfolioDao.getInstance();
        this.adRepository = AppDatabase.getAdRepository();
        this.selectedPortfolio = new MutableLiveData();
        this.displayNameEnabled = new MutableLiveData(Boolean.TRUE);
        this.updateIntervalMinutes = new MutableLiveData(30); // Default
        this.portfolios = this.repository.observePortfolios();
    }

    /**
     * Callable from any thread.
     */
    public final void setLoading(boolean loading) {
        // setValue may only be called on the main thread; from other threads postValue queues the
        // change, so a background reader may still see the old value for a while.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.loading.setValue(loading);
        } else {
            this.loading.postValue(loading);
        }
    }

    public final boolean isSaving() {
        // The identity comparison works because setLoading autoboxes its boolean, which yields the
        // cached Boolean.TRUE, and the field starts as Boolean.FALSE.
        return this.loading.getValue() == Boolean.TRUE;
    }

    /**
     * Only premium users can choose a portfolio; the others get the first one.
     */
    public final boolean isDropdownEnabled() {
        return isPremium();
    }

    public final void saveConfig(Context context, int widgetId) {
        Portfolio selectedPortfolio = (Portfolio) this.selectedPortfolio.getValue();
        // Without a selected portfolio nothing is written, refreshed or scheduled.
        if (selectedPortfolio == null) return;
        Boolean displayName = (Boolean) this.displayNameEnabled.getValue();
        Integer interval = (Integer) this.updateIntervalMinutes.getValue();
        PortfolioDao repo = this.repository;
        
        // The portfolio counts as premium when its id differs from getMinPortfolioId; for example,
        // if that returns 1, choosing portfolio 4 gives true and choosing 1 gives false.
        boolean isPremiumPortfolio = repo.getMinPortfolioId() != selectedPortfolio.getId();
        
        SharedPreferences prefs = PortfolioBigWidget.getWidgetPreferences(context, widgetId);
        // The stored id is read before the edit below overwrites it; with no stored id the default
        // is the new id, so a first save counts as unchanged.
        int oldId = prefs.getInt("CONFIG_PORTFOLIO_ID", selectedPortfolio.getId());
        
        // Current value of the selected portfolio
        BigDecimal value = repo.getTotalAmount(selectedPortfolio.getId());
        
        LocaleContext entitlementManager = EntitlementManager.config;
        // commit writes synchronously, so the preferences are stored before the ad refresh and the
        // scheduling below run.
        prefs.edit()
            .putInt("CONFIG_PORTFOLIO_ID", selectedPortfolio.getId())
            .putString("CONFIG_PORTFOLIO_NAME", selectedPortfolio.getName())
            .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(value))
            .putBoolean("CONFIG_DISPLAY_NAME", Boolean.TRUE.equals(displayName))
            .putString("CONFIG_STATUS", PortfolioBigStatus.LOADED.name())
            .putBoolean("CONFIG_IS_PREMIUM", true)
            .putBoolean("CONFIG_IS_PREMIUM_PORTFOLIO", isPremiumPortfolio)
            .commit();
            
        WidgetAds.updateBigWidgetAds(context, widgetId, adRepository.getActiveAdsWithContents());
        
        // A null interval falls back to 30 minutes, matching the constructor's default, and the
        // portfolio id is passed as a string under the type "Portfolio".
        AlarmScheduler.getInstance().setUpdateInterval("Portfolio", String.valueOf(selectedPortfolio.getId()), interval != null ? interval : 30);
        if (oldId != selectedPortfolio.getId()) {
            // This runs only when the saved portfolio id differs from the one stored before, and
            // it passes the old id.
            AlarmScheduler.getInstance().isMarketInUse("Portfolio", String.valueOf(oldId));
        }
    }
}
