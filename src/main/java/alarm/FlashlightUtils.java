/*
 * Finds, once when the class loads, a camera whose flash can act as a torch, and turns that torch
 * off on request. The static block records whether the device reports a flash feature, gets the
 * CameraManager, and picks cameraId among the cameras that report a flash unit. turnOffTorch does
 * nothing when no such camera was found.
 */
package alarm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

public abstract class FlashlightUtils {

    public static final boolean hasFlash;
    public static final CameraManager cameraManager;
    public static final String cameraId;

    public static boolean torchOn;

    static {
        hasFlash = CryptoWidgetApplication.appContext.getApplicationContext().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        cameraManager = (CameraManager) CryptoWidgetApplication.appContext.getSystemService(Context.CAMERA_SERVICE);

        // Prefer a non-front camera with a flash, fall back to a front one
        String backCamera = null;
        String frontCamera = null;
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                // Cameras without a flash unit are never picked.
                if (!characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                    continue;
                }

                // Back and external lenses both count as non-front, so the first of either ends
                // the search.
                boolean isFront = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
                if (!isFront) {
                    backCamera = id;
                    break;
                } else {
                    // Overwritten by each later front camera with a flash, so the fallback is the
                    // last such camera in the list.
                    frontCamera = id;
                }
            }
        } catch (CameraAccessException ex) {
            // An access failure keeps whatever was found before it, and with nothing found
            // cameraId stays null.
            ex.printStackTrace();
        }

        cameraId = backCamera != null ? backCamera : frontCamera;
    }

    public static void turnOffTorch() {
        if (cameraId == null) {
            return;
        }

        try {
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException ex) {
            ex.printStackTrace();
        }
    }
}
