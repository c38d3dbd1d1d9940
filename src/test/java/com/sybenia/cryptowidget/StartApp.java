package com.sybenia.cryptowidget;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkManager;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is the host. It creates CryptoWidgetApplication and
 * launches MainActivity as a launcher would, idles the main looper, then leaves pictures of the
 * window (main.png, and drawer.png with the drawer opened as a user's swipe would) and a dump of
 * the view tree under target/start/. Exchange requests go to the local stand-in (stubs/); the host's
 * network is connected, so the first run's market loads run, and the markets they stored are
 * printed.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void exchangeStandIn() throws Exception {
        TestSupport.startStandIn();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        File dir = new File("target/start");
        dir.mkdirs();
        connectNetwork(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        snapshot(root, new File(dir, "main.png"));
        try (PrintWriter out = new PrintWriter(new File(dir, "views.txt"))) {
            dump(root, "", out);
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        snapshot(root, new File(dir, "drawer.png"));
        // The first run's market loads run on WorkManager's own threads; wait for them to end.
        WorkManager workManager = WorkManager.getInstance(activity);
        for (int i = 0; i < 150 && !workManager.getWorkInfosByTag("OneTime").get().stream()
                .allMatch(info -> info.getState().isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        try (Cursor markets = AppDatabase.getDatabase(activity).getOpenHelper().getReadableDatabase()
                .query("SELECT exchange, COUNT(*) FROM markets GROUP BY exchange")) {
            while (markets.moveToNext()) {
                System.out.println("Start: " + markets.getInt(1) + " markets of " + markets.getString(0));
            }
        }
        System.out.println("Start: pictures and view dump in " + dir.getAbsolutePath());
    }

    /**
     * The host's network is up and validated, as on a device with internet: the system tells the
     * registered callbacks (WorkManager's network constraint waits for a validated network).
     * Robolectric's default network has neither INTERNET nor VALIDATED.
     */
    private static void connectNetwork(ConnectivityManager connectivity) {
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    private static void snapshot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
