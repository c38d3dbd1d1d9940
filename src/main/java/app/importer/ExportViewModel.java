/*
 * Gathers the portfolios and alarms held in this view model's lists into one export object, adds
 * each one's update interval from the rate store, and copies the result to the system clipboard as
 * JSON, comma-separated or tab-separated text, chosen by the format value. exportToClipboard does
 * the collecting and the clipboard write. buildExportText is a static helper that turns the
 * collected object into delimited rows: portfolios first, then their items, then alarms. The lists
 * and the format are LiveData, so whatever sets their values before the export decides what is
 * written.
 */
package app.importer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.db.PortfolioDao;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.models.entities.Alarm;
import com.sybenia.cryptowidget.models.entities.AlarmTimer;
import com.sybenia.cryptowidget.models.entities.Portfolio;
import com.sybenia.cryptowidget.models.entities.PortfolioItem;
import com.sybenia.cryptowidget.models.importexport.ImportExportAlarm;
import com.sybenia.cryptowidget.models.importexport.ImportExportGlobal;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolio;
import com.sybenia.cryptowidget.models.importexport.ImportExportPortfolioItem;

import com.google.gson.Gson;

import ratecache.RateStore;

import app.ui3.RepositoryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public final class ExportViewModel extends ViewModel {
    /**
     * Supplies the observed portfolio list and, during export, the items of each portfolio by its
     * database id.
     */
    public final PortfolioDao repository;
    /**
     * Queried for update intervals, with portfolios keyed by the pair ("Portfolio", id as text)
     * and alarms keyed by exchange and market name.
     */
    public final RateStore timerRepository;
    /**
     * Portfolios to export. The list starts empty, and exportToClipboard casts its value to a list
     * of Portfolio.
     */
    public final MutableLiveData portfolios;
    /**
     * Alarms to export. The list starts empty, and exportToClipboard casts its value to a list of
     * Alarm.
     */
    public final MutableLiveData alarms;
    /**
     * Defaults to "json". "csv" and "tsv" are the other values the export branches on.
     */
    public final MutableLiveData format;
    /**
     * Live portfolio list taken from the DAO's observePortfolios, despite the field name.
     */
    public final LiveData portfolioItemsFlow;
    public final LiveData alarmsFlow;

    /**
     * The alarm repository is used only here, to obtain alarmsFlow.
     */
    public ExportViewModel() {
        this.repository = PortfolioDao.getInstance();
        RepositoryAdapter alarmRepo = RepositoryAdapter.getAlarmInstance();
        this.timerRepository = RateStore.getInstance();
        this.portfolios = new MutableLiveData(new ArrayList<>());
        this.alarms = new MutableLiveData(new ArrayList<>());
        this.format = new MutableLiveData("json");
        this.portfolioItemsFlow = repository.observePortfolios();
        this.alarmsFlow = alarmRepo.observeAll();
    }

    /**
     * Runs synchronously on the caller's thread, including an item lookup and a timer lookup for
     * each portfolio and a timer lookup for each alarm.
     */
    public final void exportToClipboard() {
        ImportExportGlobal final_exported_global = new ImportExportGlobal();

        // Running export id. Portfolios are numbered 1, 2, 3 in list order rather than by database
        // id. Portfolios with database ids 7 and 12 export as 1 and 2.
        int i = 0;

        // Collect the portfolios with their items and update intervals
        for (Portfolio portfolio : (List<Portfolio>) portfolios.getValue()) {
            // Incrementing before use makes the first id 1, not 0.
            i++;

            ImportExportPortfolio imported_portfolio = new ImportExportPortfolio(portfolio);
            imported_portfolio.id = i;
            int pid = portfolio.getId();
            // Items are fetched by the database id, not the export id just assigned.
            ArrayList<PortfolioItem> portfolio_items = repository.getPortfolioItems(pid);

            AlarmTimer portfolioTimer = timerRepository.findTimer("Portfolio", String.valueOf(portfolio.getId()));
            if (portfolioTimer != null) {
                imported_portfolio.portfolioUpdateInterval = portfolioTimer.getUpdateInterval();
            } else {
                // Default interval when no timer exists
                imported_portfolio.portfolioUpdateInterval = 30;
            }

            // The portfolio is added before its items are attached. The list holds this same
            // object, so the items still appear in the result.
            final_exported_global.portfolios.add(imported_portfolio);

            for (PortfolioItem portfolio_item : portfolio_items) {
                ImportExportPortfolioItem imported_portfolio_item = new ImportExportPortfolioItem(portfolio_item);
                imported_portfolio.portfolioItems.add(imported_portfolio_item);
            }
        }

        for (Alarm alarm : (List<Alarm>) alarms.getValue()) {
            ImportExportAlarm imported_alarm = new ImportExportAlarm(alarm);

            // Looked up by exchange and market name, not by the alarm itself. Without a timer the
            // interval falls back to 30.
            AlarmTimer alarmTimer = timerRepository.findTimer(alarm.getExchange(), alarm.getMarketName());
            if (alarmTimer != null) {
                imported_alarm.marketUpdateInterval = alarmTimer.getUpdateInterval();
            } else {
                imported_alarm.marketUpdateInterval = 30;
            }

            final_exported_global.alarms.add(imported_alarm);
        }

        // Text that is copied when the format matches none of the three cases below.
        String contentToAdd = "cliptext";

        String fmt = (String) format.getValue();
        // With no format set, nothing is written to the clipboard.
        if (fmt != null) {
            switch (fmt) {
                case "json":
                    contentToAdd = new Gson().toJson(final_exported_global);
                    break;
                case "csv":
                    contentToAdd = buildExportText(final_exported_global, ",");
                    break;
                case "tsv":
                    contentToAdd = buildExportText(final_exported_global, "\t");
                    break;
            }

            ClipboardManager clipboard = (ClipboardManager) CryptoWidgetApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The first argument is the clip's label and the second its content.
            ClipData clip = ClipData.newPlainText("CryptoWidget exported data", contentToAdd);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Static and free of Android state. For CSV, one portfolio with one item plus one alarm gives
     * a Type line, a portfolio,1,… row, a portfolioItem,1,… row and an alarm,… row, each ending
     * with a newline.
     */
    public static String buildExportText(ImportExportGlobal final_exported_global, String separator) {
        StringBuilder content_to_add = new StringBuilder();

        boolean hasPortfolios = !final_exported_global.portfolios.isEmpty();
        // The Type header is written only when portfolios exist, so an alarms-only export starts
        // directly with alarm rows.
        if (hasPortfolios) {
            content_to_add.append("Type\n");

            // Every portfolio row comes before any item row. Columns are type, export id, name,
            // currency and update interval.
            for (ImportExportPortfolio imported_portfolio : final_exported_global.portfolios) {
                StringJoiner ps = new StringJoiner(separator);
                ps.add("portfolio");
                ps.add(String.valueOf(imported_portfolio.id));
                ps.add(imported_portfolio.name);
                ps.add(imported_portfolio.currency);
                ps.add(String.valueOf(imported_portfolio.portfolioUpdateInterval));
                content_to_add.append(ps + "\n");
            }

            // Item rows point to their portfolio by export id. Columns are type, portfolio id,
            // coin, exchange, market, amount and paid.
            for (ImportExportPortfolio imported_portfolio : final_exported_global.portfolios) {
                for (ImportExportPortfolioItem imported_portfolio_item : imported_portfolio.portfolioItems) {
                    StringJoiner ps = new StringJoiner(separator);
                    ps.add("portfolioItem");
                    ps.add(String.valueOf(imported_portfolio.id));
                    ps.add(imported_portfolio_item.coin);
                    ps.add(imported_portfolio_item.exchange);
                    ps.add(imported_portfolio_item.marketName);
                    ps.add(imported_portfolio_item.amount.toString());
                    ps.add(imported_portfolio_item.paid.toString());
                    content_to_add.append(ps + "\n");
                }
            }
        }

        boolean hasAlarms = !final_exported_global.alarms.isEmpty();
        if (hasAlarms) {
            // Alarm rows carry no portfolio id. Columns are type, coin, exchange, market, price,
            // alarm type name, currency, notes, enabled, flash, vibration and interval.
            for (ImportExportAlarm imported_alarm : final_exported_global.alarms) {
                StringJoiner ps = new StringJoiner(separator);
                ps.add("alarm");
                ps.add(imported_alarm.coin);
                ps.add(imported_alarm.exchange);
                ps.add(imported_alarm.marketName);
                ps.add(imported_alarm.alarmPrice.toString());
                ps.add(imported_alarm.alarmType.name());
                ps.add(imported_alarm.currency);
                String safeNotes;
                // In TSV, tabs and line breaks in notes become spaces, with null as "". In CSV, notes
                // with a quote, comma or line break are quoted and inner quotes are doubled: a,b
                // becomes "a,b" and say "hi" becomes "say ""hi""".
                if (separator.equals("\t")) {
                    safeNotes = imported_alarm.notes != null ? imported_alarm.notes.replaceAll("[\t\r\n]", " ") : "";
                } else {
                    if (imported_alarm.notes != null) {
                        if (imported_alarm.notes.contains("\"") || imported_alarm.notes.contains(",") || imported_alarm.notes.contains("\n") || imported_alarm.notes.contains("\r")) {
                            String escaped = imported_alarm.notes.replaceAll("\"", "\"\"");
                            safeNotes = "\"" + escaped + "\"";
                        } else {
                            safeNotes = imported_alarm.notes;
                        }
                    } else
                        safeNotes = "";
                }
                ps.add(safeNotes);
                ps.add(String.valueOf(imported_alarm.isEnabled));
                ps.add(String.valueOf(imported_alarm.useFlash));
                ps.add(String.valueOf(imported_alarm.useVibration));
                ps.add(String.valueOf(imported_alarm.marketUpdateInterval));
                content_to_add.append(ps + "\n");
            }
        }

        // With neither portfolios nor alarms, the result is an empty string.
        return content_to_add.toString();
    }
}
