package repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sybenia.cryptowidget.models.entities.Market;
import com.sybenia.cryptowidget.models.entities.Ticker;

import java.util.concurrent.Executors;

import alarm.TickerFetcher;
import app.util2.AppUtils;

/**
 * Loads the current ticker of a market for the market choosers of the alarm editor.
 */
public final class Repository {
    /**
     * The shared instance, created by AppDatabase.getRepository.
     */
    public static Repository instance;

    /**
     * The ticker is fetched on its own background thread and posted to the returned LiveData. It
     * is not stored, so nothing else sees it. On any failure onError runs instead and the
     * LiveData keeps no value.
     */
    public final LiveData<Ticker> getMarketStatus(Market market, Runnable onError) {
        MutableLiveData<Ticker> status = new MutableLiveData<>();
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                Ticker ticker = TickerFetcher.fetchTicker(AppUtils.getExchange(market.getExchange()), market);
                status.postValue(ticker);
            } catch (Exception e) {
                onError.run();
            }
        });
        return status;
    }
}
