package alarm;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RemoteViews;

import api.ApiFactory;
import app.widget.CryptoApi;

import com.sybenia.cryptowidget.CryptoWidgetApplication;
import com.sybenia.cryptowidget.R;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;

import okhttp3.ResponseBody;

public abstract class ImageUtils {

    public static final CryptoApi service = ApiFactory.create();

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
            Response<ResponseBody> response = service.getExchangeTickers(url).execute();
            // A failed response or missing body becomes an IOException. Callers then get a
            // RuntimeException for any network or write failure.
            if (!response.isSuccessful() || response.body() == null) {
                if (response.errorBody() != null) {
                    response.errorBody().close();
                }
                throw new IOException(response.message());
            }

            InputStream inputStream = response.body().source().inputStream();

            ContextWrapper contextWrapper = new ContextWrapper(CryptoWidgetApplication.appContext);
            File directory = contextWrapper.getDir(imageDir, Context.MODE_PRIVATE);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File file = new File(directory, adId);
            // REPLACE_EXISTING lets the same adId be downloaded again by overwriting the file,
            // instead of failing because the file exists.
            try {
                Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // Closing the body closes its stream and frees the connection, also when the copy fails.
                response.body().close();
            }
            return file.toPath().toString();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Side in px of the coin icons generated for coins without a bundled icon (32 dp).
     */
    public static final int iconSize = Math.round(32 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * The bundled drawable named "coin_" plus the lower-case symbol, e.g. coin_btc for "BTC", or
     * R.drawable.coin_unknown when there is none.
     */
    public static int getCoinIconRes(String symbol) {
        Context context = CryptoWidgetApplication.appContext;
        if (symbol != null && context != null) {
            int id = context.getResources().getIdentifier("coin_" + symbol.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.coin_unknown;
    }

    /**
     * A round icon of iconSize px showing up to the first three letters of the symbol, coloured
     * by the symbol's hash so that one coin always gets the same colour.
     */
    public static Bitmap createCoinBitmap(String symbol) {
        String text = symbol == null || symbol.isEmpty() ? "?" : symbol.toUpperCase(Locale.ROOT);
        if (text.length() > 3) {
            text = text.substring(0, 3);
        }
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = {Math.abs(text.hashCode() % 360), 0.6f, 0.75f};
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(iconSize / 2f, iconSize / 2f, iconSize / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(iconSize / (text.length() > 2 ? 3.2f : 2.4f));
        float baseline = iconSize / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, iconSize / 2f, baseline, paint);
        return bitmap;
    }

    /**
     * Shows the coin's icon in a widget's ImageView: the bundled one, or a generated one.
     */
    public static void setCoinIcon(RemoteViews views, int viewId, String symbol) {
        int res = getCoinIconRes(symbol);
        if (res == R.drawable.coin_unknown) {
            views.setImageViewBitmap(viewId, createCoinBitmap(symbol));
        } else {
            views.setImageViewResource(viewId, res);
        }
    }

    /**
     * Shows the coin's icon in an ImageView: the bundled one, or a generated one.
     */
    public static void loadCoinIcon(ImageView imageView, String symbol) {
        int res = getCoinIconRes(symbol);
        if (res == R.drawable.coin_unknown) {
            imageView.setImageBitmap(createCoinBitmap(symbol));
        } else {
            imageView.setImageResource(res);
        }
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The display height in px less the status bar.
     */
    public static int getAvailableHeightPixels() {
        Resources resources = Resources.getSystem();
        int height = resources.getDisplayMetrics().heightPixels;
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId != 0) {
            height -= resources.getDimensionPixelSize(statusBarId);
        }
        return height;
    }

    /**
     * The height in px a widget element can have in either orientation: the shorter side of the
     * display.
     */
    public static int getElementHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image file scaled down, keeping its aspect ratio, so that its longer side is at
     * most proposedSize px and it fits into maxWidth x maxHeight px; a limit of 0 or less is not
     * applied. It is never scaled up. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(int proposedSize, int maxWidth, int maxHeight, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        double scale = 1.0;
        if (proposedSize > 0) {
            scale = Math.min(scale, (double) proposedSize / Math.max(width, height));
        }
        if (maxWidth > 0) {
            scale = Math.min(scale, (double) maxWidth / width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (double) maxHeight / height);
        }
        int targetWidth = Math.max(1, (int) Math.round(width * scale));
        int targetHeight = Math.max(1, (int) Math.round(height * scale));

        // The largest power of two that keeps the decoded image at least as large as the target.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        if (decoded.getWidth() == targetWidth && decoded.getHeight() == targetHeight) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
