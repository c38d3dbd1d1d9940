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

    public final MutableLiveData portfolios;
    public final MutableLiveData pendingPortfolios;
    public final MutableLiveData alarms;
    public final MutableLiveData pendingAlarms;

    public final MutableLiveData importResult;

    /**
     * The default "json" selects the matching radio button on first display.
     */
    public final MutableLiveData format;

    public ImportViewModel() {
        portfolioRepository = PortfolioDao.getInstance();
        alarmRepository = RepositoryAdapter.getAlarmInstance();

        // The returned instance is not kept.
        RateStore.getInstance();

        portfolios = new MutableLiveData(new ArrayList<>());
        pendingPortfolios = new MutableLiveData(new ArrayList<>());
        alarms = new MutableLiveData(new ArrayList<>());
        pendingAlarms = new MutableLiveData(new ArrayList<>());
        importResult = new MutableLiveData();

        format = new MutableLiveData("json");
    }

    public final void saveAlarm(ImportExportAlarm a) {
        Alarm alarm = new Alarm();
        alarm.setCoin(a.coin);
        alarm.setExchange(a.exchange);
        alarm.setMarketName(a.marketName);
        alarm.setCurrency(a.currency);
        alarm.setAlarmType(a.alarmType);
        alarm.setAlarmPrice(a.alarmPrice);
        alarm.setNotes(a.notes);
        alarm.setEnabled(a.isEnabled);
        alarm.setUseFlash(a.useFlash);
        alarm.setUseVibration(a.useVibration);

        alarmRepository.insertAlarm(alarm);

        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        // The interval is keyed by exchange and market name, not by the individual alarm.
        scheduler.setUpdateInterval(alarm.getExchange(), alarm.getMarketName(), a.marketUpdateInterval);
    }

    /**
     * Only pending entries are saved. Each is saved on its own, so a failure skips that entry
     * silently and the rest continue.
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

    public final void savePortfolio(ImportExportPortfolio p) {
        Portfolio portfolio = new Portfolio();
        portfolio.setName(p.name);
        portfolio.setCurrency(p.currency);

        // Items read portfolio.getId() only after this insert, so it must come first. The imported
        // id field is not copied.
        portfolioRepository.insertPortfolio(portfolio);

        for (ImportExportPortfolioItem i : p.portfolioItems) {

            PortfolioItem item = new PortfolioItem();
            item.setPortfolioId(portfolio.getId());
            item.setCoin(i.coin);
            item.setExchange(i.exchange);
            item.setMarketName(i.marketName);
            item.setAmount(i.amount);
            item.setPaid(i.paid);
            // Imported items start with a current price of zero.
            item.setCurrentPrice(BigDecimal.ZERO);

            portfolioRepository.insertItem(item);
        }

        // Portfolio intervals use the fixed key "Portfolio" with the new portfolio id as text.
        AlarmScheduler.getInstance().setUpdateInterval("Portfolio",
                String.valueOf(portfolio.getId()), p.portfolioUpdateInterval);
    }
}
