/*
 * Neither method branches on kind, so one instance can serve as both the button listener and the
 * field watcher. The request runs asynchronously with the send button disabled, and both Retrofit
 * callbacks enable it again first. The callbacks touch the binding only behind null checks, since
 * the fragment's view may be gone when the answer arrives.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.models.CouponInfo;
import com.sybenia.cryptowidget.ui.about.AboutFragment;

import alarm.CouponUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Coupon controls of the about screen. Kind 5: the send button asks the backend for the coupon in
 * the field; a valid answer is stored as the free period, any other sets an error on the field.
 * Kind 2: typing in the field clears that error.
 */
public final class SharedClickListener implements View.OnClickListener, TextWatcher {
    public final int kind;
    public final AboutFragment fragment;

    public SharedClickListener(int kind, AboutFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // After trimming, a field that holds only spaces counts as empty and is rejected without a
        // request.
        String code = String.valueOf(fragment.binding.editTextCouponCode.getText()).trim();
        if (code.isEmpty()) {
            fragment.binding.editTextCouponCodeLayout.setError(fragment.getString(R.string.coupon_not_valid));
            return;
        }
        view.setEnabled(false);
        CouponUtils.service.applyCouponCode(code).enqueue(new Callback<CouponInfo>() {
            @Override
            public void onResponse(@NonNull Call<CouponInfo> call, @NonNull Response<CouponInfo> response) {
                view.setEnabled(true);
                CouponInfo couponInfo = response.isSuccessful() ? response.body() : null;
                // A successful response with an empty body, or a body with neither validDays nor
                // validUntil, is treated the same as an HTTP error.
                if (couponInfo != null && (couponInfo.getValidDays() != null || couponInfo.getValidUntil() != null)) {
                    CouponUtils.applyCouponInfo(couponInfo);
                    if (fragment.mainViewModel != null) {
                        // Skipped when mainViewModel is null; in that case applyCouponInfo has
                        // still stored the coupon.
                        fragment.mainViewModel.refreshPremiumStatus(true);
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponInfo> call, @NonNull Throwable t) {
                view.setEnabled(true);
                showError();
            }
        });
    }

    public final void showError() {
        if (fragment.binding != null) {
            fragment.binding.editTextCouponCodeLayout.setError(fragment.getString(R.string.coupon_not_valid));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (fragment.binding != null) {
            fragment.binding.editTextCouponCodeLayout.setError(null);
        }
    }
}
