package app.portfoliosmall.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import alarm.AlarmScheduler;

import app.db.PortfolioDao;
import app.gcm.GcmTaskScheduler;
import app.util2.AppUtils;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.enums.PortfolioSmallStatus;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.widget.PortfolioSmallWidget;

import java.math.BigDecimal;

import tools.WidgetAds;

import viewmodel.ConfigViewModel;

/**
 * View model behind the small portfolio widget configuration: the portfolio, the divisor its
 * value is shown divided by, the name, time and header switches and the update interval.
 * saveConfiguration writes them to the widget's own preferences.
 */
public final class PortfolioConfigViewModel extends ConfigViewModel {
    public final PortfolioDao repository;
    public final GcmTaskScheduler adRepository;
    public final LiveData portfolios;
    public final MutableLiveData<Portfolio> selectedPortfolio;
    /**
     * The divisor of the shown value, e.g. 1000 shows 12,345,678 as 12,346.
     */
    public final MutableLiveData<BigDecimal> valueDivisor;
    public final MutableLiveData<Boolean> showName;
    public final MutableLiveData<Boolean> showTime;
    public final MutableLiveData<Boolean> showHeader;
    public final MutableLiveData<Integer> updateIntervalMinutes;
    /**
     * TRUE while the settings are loaded or saved.
     */
    public final MutableLiveData<Boolean> loading;

    public PortfolioConfigViewModel() {
        AppDatabase database = AppDatabase.instance;
        this.repository = PortfolioDao.getInstance();
        this.adRepository = AppDatabase.getAdRepository();
        this.portfolios = this.repository.observePortfolios();
        this.selectedPortfolio = new MutableLiveData<>();
        this.valueDivisor = new MutableLiveData<>(BigDecimal.ONE);
        this.showName = new MutableLiveData<>(Boolean.TRUE);
        this.showTime = new MutableLiveData<>(Boolean.TRUE);
        this.showHeader = new MutableLiveData<>(Boolean.TRUE);
        // 30 minutes, as for the big widget; saveConfiguration falls back to it too.
        this.updateIntervalMinutes = new MutableLiveData<>(30);
        this.loading = new MutableLiveData<>(Boolean.FALSE);
    }

    /**
     * Callable from any thread.
     */
    public final void setLoading(boolean loading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.loading.setValue(loading);
        } else {
            this.loading.postValue(loading);
        }
    }

    public final boolean isLoading() {
        return this.loading.getValue() == Boolean.TRUE;
    }

    /**
     * Only premium users can choose a portfolio; the others get the first one.
     */
    public final boolean isDropdownEnabled() {
        return isPremium();
    }

    /**
     * Nothing is written or scheduled until a portfolio is chosen. A missing or zero divisor is
     * stored as 1.
     */
    public final void saveConfiguration(Context context, int widgetId) {
        Portfolio portfolio = this.selectedPortfolio.getValue();
        if (portfolio == null) {
            return;
        }
        BigDecimal divisor = this.valueDivisor.getValue();
        if (divisor == null || divisor.signum() == 0) {
            divisor = BigDecimal.ONE;
        }
        Integer interval = this.updateIntervalMinutes.getValue();

        // Only the portfolio with the lowest id is free; every other one needs premium.
        boolean isPremiumPortfolio = this.repository.getMinPortfolioId() != portfolio.getId();

        SharedPreferences prefs = PortfolioSmallWidget.getPreferences(context, widgetId);
        // The new id is the default, so a first save never counts as a portfolio change.
        int oldId = prefs.getInt("CONFIG_PORTFOLIO_ID", portfolio.getId());

        BigDecimal value = this.repository.getTotalAmount(portfolio.getId());

        prefs.edit()
                .putInt("CONFIG_PORTFOLIO_ID", portfolio.getId())
                .putString("CONFIG_PORTFOLIO_NAME", portfolio.getName())
                .putString("CONFIG_PORTFOLIO_VALUE", AppUtils.decimalToNullableString(value))
                .putString("CONFIG_PORTFOLIO_VALUE_DIVISOR", divisor.toPlainString())
                .putBoolean("CONFIG_DISPLAY_NAME", Boolean.TRUE.equals(this.showName.getValue()))
                .putBoolean("CONFIG_DISPLAY_TIME", Boolean.TRUE.equals(this.showTime.getValue()))
                .putBoolean("CONFIG_DISPLAY_HEADER", Boolean.TRUE.equals(this.showHeader.getValue()))
                .putString("CONFIG_STATUS", PortfolioSmallStatus.LOADED.name())
                .putBoolean("CONFIG_IS_PREMIUM", isPremium())
                .putBoolean("CONFIG_IS_PREMIUM_PORTFOLIO", isPremiumPortfolio)
                .commit();

        WidgetAds.updateSmallWidgetAds(context, widgetId, this.adRepository.getActiveAdsWithContents());

        AlarmScheduler.getInstance().setUpdateInterval("Portfolio", String.valueOf(portfolio.getId()), interval != null ? interval : 30);
        // Stops the updates of a portfolio this widget no longer shows, unless another user needs
        // them.
        if (oldId != portfolio.getId()) {
            AlarmScheduler.getInstance().isMarketInUse("Portfolio", String.valueOf(oldId));
        }
    }
}
