/*
 * Holds the import screen's state and writes chosen entries to storage. portfolios, alarms and
 * importResult receive parse results from ImportFragment. The pending lists are what saveImported
 * writes and what the import button checks. saveAlarm and savePortfolio copy import models into
 * entities, insert them, and then register an update interval with AlarmScheduler.
 */
package app.importer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.importexport.ImportExportAlarm;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolio;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolioItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.PortfolioDao;

import app.ui3.RepositoryAdapter;

import ratecache.RateStore;

import alarm.AlarmScheduler;

public final class ImportViewModel extends ViewModel {

    public final PortfolioDao portfolioRepository;
    public final RepositoryAdapter alarmRepository;

    /**
     * The LiveData fields are raw types, so every reader casts the value it gets back.
     */
    public final MutableLiveData portfolios;
    public final MutableLiveData pendingPortfolios;
    public final MutableLiveData alarms;
    public final MutableLiveData pendingAlarms;

    /**
     * Created without a value, so its observers get no callback until the first import posts one.
     */
    public final MutableLiveData importResult;

    /**
     * Defaults to "json"; ImportFragment turns this value into the id of the matching radio
     * button.
     */
    public final MutableLiveData format;

    public ImportViewModel() {
        portfolioRepository = PortfolioDao.getInstance();
        alarmRepository = RepositoryAdapter.getAlarmInstance();

        RateStore.getInstance();

        portfolios = new MutableLiveData(new ArrayList<>());
        pendingPortfolios = new MutableLiveData(new ArrayList<>());
        alarms = new MutableLiveData(new ArrayList<>());
        pendingAlarms = new MutableLiveData(new ArrayList<>());
        importResult = new MutableLiveData();

        format = new MutableLiveData("json");
    }

    /**
     * marketUpdateInterval is not stored on the Alarm; it goes to the scheduler keyed by exchange
     * and market name.
     */
    public final void saveAlarm(ImportExportAlarm imported) {
        Alarm alarm = new Alarm();
        alarm.setCoin(imported.coin);
        alarm.setExchange(imported.exchange);
        alarm.setMarketName(imported.marketName);
        alarm.setCurrency(imported.currency);
        alarm.setAlarmType(imported.alarmType);
        alarm.setAlarmPrice(imported.alarmPrice);
        alarm.setNotes(imported.notes);
        alarm.setEnabled(imported.isEnabled);
        alarm.setUseFlash(imported.useFlash);
        alarm.setUseVibration(imported.useVibration);

        alarmRepository.insertAlarm(alarm);

        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        scheduler.setUpdateInterval(alarm.getExchange(), alarm.getMarketName(), imported.marketUpdateInterval);
    }

    /**
     * Portfolios are saved before alarms. Each save is wrapped on its own, so an exception skips
     * only that entry, and items already inserted for a failing portfolio stay stored.
     */
    public final void saveImported() {

        List<ImportExportPortfolio> portfolios = (List<ImportExportPortfolio>) pendingPortfolios.getValue();
        List<ImportExportAlarm> alarms = (List<ImportExportAlarm>) pendingAlarms.getValue();

        for (ImportExportPortfolio p : portfolios) {
            try {
                savePortfolio(p);
            } catch (Exception ignored) {}
        }

        for (ImportExportAlarm a : alarms) {
            try {
                saveAlarm(a);
            } catch (Exception ignored) {}
        }
    }

    /**
     * The imported id is not copied; items link to the id the new portfolio holds after
     * insertPortfolio.
     */
    public final void savePortfolio(ImportExportPortfolio imported) {
        Portfolio portfolio = new Portfolio();
        portfolio.setName(imported.name);
        portfolio.setCurrency(imported.currency);

        portfolioRepository.insertPortfolio(portfolio);

        for (ImportExportPortfolioItem importedItem : imported.portfolioItems) {

            PortfolioItem item = new PortfolioItem();
            item.setPortfolioId(portfolio.getId());
            item.setCoin(importedItem.coin);
            item.setExchange(importedItem.exchange);
            item.setMarketName(importedItem.marketName);
            item.setAmount(importedItem.amount);
            item.setPaid(importedItem.paid);
            // The current price starts at zero rather than a value from the import.
            item.setCurrentPrice(BigDecimal.ZERO);

            portfolioRepository.insertItem(item);
        }

        // The key is "Portfolio" plus the new id as text, e.g. portfolio 7 gives ("Portfolio",
        // "7", interval).
        AlarmScheduler.getInstance().setUpdateInterval("Portfolio",
                String.valueOf(portfolio.getId()), imported.portfolioUpdateInterval);
    }
}
