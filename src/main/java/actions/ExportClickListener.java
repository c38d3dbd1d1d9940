package actions;

import android.view.View;

import androidx.activity.DispatchTask;

import java.util.concurrent.Executors;

/**
 * Click handler picked by kind. Kind 6 is the export button of ExportFragment: the export reads
 * the database, so it runs as DispatchTask 16 (export, then a snackbar) on its own executor.
 */
public final class ExportClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ExportClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                Executors.newSingleThreadExecutor().execute(new DispatchTask(16, target));
                return;
            }
        }
    }
}
