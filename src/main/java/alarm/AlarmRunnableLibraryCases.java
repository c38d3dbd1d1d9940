package alarm;

// Library code of AlarmRunnable as the first commit has it: an R8 merged copy of WorkManager's
// work lookup by tag (a StatusRunnable queued on the task executor's serial executor) and its
// WorkSpec ids. It reads WorkManager's internal state under obfuscated names and compiles nowhere
// outside that library, so the build leaves this file out; AlarmRunnable hands the lookup to
// WorkManager.getWorkInfosByTag.

import app.async.FutureBase;
import app.async.SettableFuture;

import com.sybenia.cryptowidget.workers.LoadTickerWorker;
import com.sybenia.cryptowidget.workers.PortfolioUpdateWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasks.WorkLookup;
import tasks.WorkLookupTask;
import work.WorkScheduler;
import workinfo.WorkRecord;

final class AlarmRunnableLibraryCases {

    public final void run() {
        switch (kind) {
            case 0: {
                WorkScheduler workManager = owner.workManager;
                WorkLookup tickerLookup = new WorkLookupTask(workManager, LoadTickerWorker.class.getName(), 0);
                // Both lookups go on the serial executor, so they run in order. Their results are
                // read by blocking on get below.
                workManager.taskExecutor.serialExecutor.execute(tickerLookup);
                FutureBase tickerInfos = (SettableFuture) tickerLookup.future;
                WorkLookup portfolioLookup = new WorkLookupTask(workManager, PortfolioUpdateWorker.class.getName(), 0);
                workManager.taskExecutor.serialExecutor.execute(portfolioLookup);
                FutureBase portfolioInfos = (SettableFuture) portfolioLookup.future;
                try {
                    List workInfos = (List) tickerInfos.get();
                    workInfos.addAll((Collection) portfolioInfos.get());

                    for (WorkRecord info : (List<WorkRecord>) workInfos) {
                        try {
                            // A failed cancel is printed and skipped so the rest are still
                            // cancelled. A failed lookup skips all cancelling, but periodic work
                            // is still enqueued below.
                            workManager.cancelWorkById(info.id);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
