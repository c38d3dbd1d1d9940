/*
 * Retrofit interface for the app's HTTP calls. The ads and coupon calls use fixed absolute URLs.
 * The three raw-body methods take the full URL at call time through @Url and leave parsing to the
 * caller. Each method returns a Call that does nothing until it is executed or enqueued.
 */
package app.widget;

import com.sybenia.cryptowidget.models.CouponInfo;
import com.sybenia.cryptowidget.models.entities.Ad;

import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.Set;

import okhttp3.ResponseBody;

public interface CryptoApi {
    @retrofit2.http.GET("https://app-backend.example/currentAds.json")
    retrofit2.Call<Set<Ad>> getAds();

    @retrofit2.http.GET
    retrofit2.Call<ResponseBody> getExchangeTickers(@Url String url);

    @retrofit2.http.GET
    retrofit2.Call<ResponseBody> getCoinTickers(@Url String url);

    @retrofit2.http.GET("https://app-backend.example/useCouponCode")
    retrofit2.Call<CouponInfo> applyCouponCode(@Query("couponCode") String couponCode);

    @retrofit2.http.GET
    retrofit2.Call<ResponseBody> getMarkets(@Url String url);
}
