/*
 * Holds what a profile write needs: an executor, a diagnostics callback, a name, a target file and
 * the version bytes for the running SDK level. openAsset opens a packaged asset as a stream and
 * reports compressed assets to the callback. runOnExecutor sends a result code and detail to the
 * same callback through the executor.
 */
package app.loader;

import android.content.res.AssetManager;
import android.os.Build;

import androidx.profileinstaller.ProfileInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileWriter {
    public final Executor executor;
    public boolean initialized = false;
    public byte[] data;
    public Object[] entries;
    public final ProfileInstaller.DiagnosticsCallback callback;
    public final String name;
    public final byte[] versionBytes;
    public final File file;

    public ProfileWriter(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback callback, String name, File file) {

        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = file;
        // One profile version per SDK level: 26, 27, 28–30 and 31–33 ("005", "009", "010" and
        // "015", as profileinstaller writes them). Below 26 or above 33 the field is null.
        this.versionBytes = Build.VERSION.SDK_INT <= 33 ? (byte[]) switch (Build.VERSION.SDK_INT) {
            case 26 ->
                new byte[]{'0', '0', '5', '\0'};
            case 27 ->
                new byte[]{'0', '0', '9', '\0'};
            case 28,
                 29,
                 30 ->
                new byte[]{'0', '1', '0', '\0'};
            case 31,
                 32,
                 33 ->
                new byte[]{'0', '1', '5', '\0'};
            default ->
                null;
        } : null;
    }

    /**
     * Returns null when the asset cannot be opened as a file descriptor, so callers must check;
     * other IOExceptions propagate.
     */
    public final FileInputStream openAsset(AssetManager assetManager, String fileName) throws IOException {
        try {
            return assetManager.openFd(fileName).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // openFd fails on compressed assets; a message mentioning compression is reported as
            // its own diagnostic before null is returned.
            if (message != null && message.contains("compressed")) {
                this.callback.onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null);
            }
            return null;
        }
    }

    public final void runOnExecutor(int code, Serializable detail) {
        // Kind 0 makes the task call callback.onResultReceived(code, detail) on the executor's
        // thread.
        this.executor.execute(new DeferredTask(this, code, detail, 0));
    }


}
