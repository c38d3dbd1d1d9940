package api;

import androidx.core.content.ContextCompat;

import app.widget.CryptoApi;

import com.sybenia.cryptowidget.CryptoWidgetApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for CryptoApi. Exchange calls pass their full address through @Url,
 * the backend calls carry theirs in @GET, so the base URL only has to be valid.
 * <p>
 * When the Java system property {@value #HOST_PROPERTY} is set (for example "127.0.0.1:8089"),
 * every request goes to that host and port over plain http instead, keeping its path and query.
 * This sends the app to a local stand-in server; without the property nothing changes. The
 * property is read at each request.
 */
public abstract class ApiFactory {

    public static final String HOST_PROPERTY = "cryptowidget.exchange.host";
    public static final String BASE_URL = "https://app-backend.example/";

    private static CryptoApi api;

    /**
     * The shared client, created on first use.
     */
    public static synchronized CryptoApi getApi() {
        if (api == null) {
            api = create();
        }
        return api;
    }

    public static CryptoApi create() {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Read at each request, so a stand-in started later (or on another port) is reached too.
        client.addInterceptor(chain -> {
            Request request = chain.request();
            String host = System.getProperty(HOST_PROPERTY);
            if (host == null || host.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get("http://" + host + "/");
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        });

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                // Retrofit finds Android's main thread only on Dalvik; the callbacks touch views.
                .callbackExecutor(ContextCompat.getMainExecutor(CryptoWidgetApplication.appContext))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CryptoApi.class);
    }
}
