package alarm;

import android.content.Context;
import android.content.ContextWrapper;

import api.ApiFactory;
import app.widget.CryptoApi;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

import http.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import net.ApiBody;
import net.ApiError;

public abstract class ImageUtils {

    public static final CryptoApi service = (CryptoApi) ApiFactory.create();

    /**
     * A missing file is a no-op. The delete result is ignored.
     */
    public static void deleteFile(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Saves the image in an app-private directory, in a file named after adId, and returns its
     * path. Without a url, a fixed image is saved under a random name in "imageDir".
     */
    public static String downloadImage(String url, String adId) {
        String imageDir = "adImageDir";

        if (url == null) {
            adId = UUID.randomUUID().toString();

            imageDir = "imageDir";
            url = "https://s2.coinmarketcap.com/static/new-alerts/630f84537c6300001bd8c71b/img/1665017505315_photo_2022-10-06%2009.49.53.jpeg";
        }

        try {
            ApiResponse response = service.getExchangeTickers(url).execute();
            // A failed response or missing body becomes an IOException. Callers then get a
            // RuntimeException for any network or write failure.
            if (!response.isSuccessful() || response.body == null) {
                throw new IOException(((ApiError) response.errorBody).message);
            }

            InputStream inputStream = ((ApiBody) response.body).source().inputStream();

            ContextWrapper cw = new ContextWrapper(CryptoWidgetApplication.appContext);
            File directory = cw.getDir(imageDir, Context.MODE_PRIVATE);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File file = new File(directory, adId);
            // REPLACE_EXISTING lets the same adId be downloaded again by overwriting the file,
            // instead of failing because the file exists.
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.toPath().toString();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
