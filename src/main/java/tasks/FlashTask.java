/*
 * Runs one of two background jobs by kind. Kind 1 blinks the torch of the camera id cached in
 * FlashlightUtils until torchOn is cleared. Any other kind deletes the stored error records dated
 * before now.
 */
package tasks;

import android.hardware.camera2.CameraAccessException;
import android.util.Log;

import java.util.Date;

import alarm.FlashlightUtils;
import app.widget.ErrorReporter;

/**
 * Background work by kind. 1: blinks the torch while FlashlightUtils.torchOn stays set (an alarm
 * notification with flash is active), then turns it off. 2: clears the stored error log.
 */
public final class FlashTask implements Runnable {
    public static final long BLINK_MILLIS = 500;
    public final int kind;

    public FlashTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                String cameraId = FlashlightUtils.cameraId;
                try {
                    // torchOn is read once per cycle, so clearing it stops the blinking within one
                    // on-off period of 2 × 500 ms = 1 s.
                    while (FlashlightUtils.torchOn && cameraId != null) {
                        FlashlightUtils.cameraManager.setTorchMode(cameraId, true);
                        Thread.sleep(BLINK_MILLIS);
                        FlashlightUtils.cameraManager.setTorchMode(cameraId, false);
                        Thread.sleep(BLINK_MILLIS);
                    }
                } catch (CameraAccessException | InterruptedException e) {
                    Log.e("FlashTask", "Flashing stopped", e);
                } finally {
                    // Runs on every exit, including a camera error or an interrupt, so the torch
                    // is not left lit.
                    FlashlightUtils.turnOffTorch();
                }
                return;
            }
            default: {
                ErrorReporter.errorRepository.deleteBefore(new Date());
            }
        }
    }
}
