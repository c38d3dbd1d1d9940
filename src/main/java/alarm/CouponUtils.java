/*
 * Turns a coupon into a free-until date and activates premium. A positive validDays wins and
 * counts from now, so 30 gives the current time plus 30 days; otherwise validUntil is used as it
 * stands. A null coupon, or one with neither a positive validDays nor a validUntil, changes
 * nothing.
 */
package alarm;

import api.ApiFactory;
import app.widget.CryptoApi;

import com.sybenia.cryptowidget.models.CouponInfo;

import java.util.Calendar;

public abstract class CouponUtils {
    public static final CryptoApi service = (CryptoApi) ApiFactory.create();

    public static void applyCouponInfo(CouponInfo couponInfo) {
        System.out.println("setting couponInfo: " + couponInfo);

        if (couponInfo == null) {
            return;
        }

        if (couponInfo.getValidDays() == null && couponInfo.getValidUntil() == null) {
            return;
        }

        if (couponInfo.getValidDays() != null && couponInfo.getValidDays() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, couponInfo.getValidDays());

            Preferences.setFreeUntil(calendar.getTime());
            EntitlementManager.onPremiumSubscriptionActivated();
        } else if (couponInfo.getValidUntil() != null) {
            Preferences.setFreeUntil(couponInfo.getValidUntil());
            EntitlementManager.onPremiumSubscriptionActivated();
        }
    }
}
