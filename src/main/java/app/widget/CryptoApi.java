package app.widget;

import com.sybenia.cryptowidget.models.CouponInfo;
import com.sybenia.cryptowidget.models.entities.Ad;

import e8.t_2;
import e8.y_2;

import java.util.Set;

import n7.j0_2;

/**
 * Ad and coupon calls use fixed addresses; ticker and market calls take theirs from the url
 * argument.
 */
public interface CryptoApi {
    @e8.f_2("https://app-backend.example/currentAds.json")
    c8.e_2<Set<Ad>> getAds();

    @e8.f_2
    c8.e_2<j0_2> getExchangeTickers(@y_2 String url);

    @e8.f_2
    c8.e_2<j0_2> getCoinTickers(@y_2 String url);

    @e8.f_2("https://app-backend.example/useCouponCode")
    c8.e_2<CouponInfo> applyCouponCode(@t_2("couponCode") String couponCode);

    @e8.f_2
    c8.e_2<j0_2> getMarkets(@y_2 String url);
}
