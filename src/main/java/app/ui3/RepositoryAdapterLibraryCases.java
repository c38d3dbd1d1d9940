/*
 * Five helpers built around a target object: two read a side sheet's expanded offset and the width
 * left inside it, one hides a view and tells a snackbar listener it was dismissed, one asks the
 * billing client for the premium subscription's product details, and one writes a payload as JSON.
 * The width, hide and JSON methods cast this.target to the type they need, so the target must be
 * of that type before any of them is called. When the billing query cannot run, the listener gets
 * a failure response with an empty product list.
 */
package app.ui3;

// Library code of RepositoryAdapter as the first commit has it: R8 merged copies of Material's
// SideSheetBehavior width and Snackbar dismissal, Play Billing's queryProductDetailsAsync and the
// Firebase JSON encoder's write. They read the libraries' private fields under obfuscated names
// and compile nowhere outside those libraries, so the build leaves this file out;
// RepositoryAdapter hands the same work to the public calls (SideSheetBehavior's offset,
// BaseTransientBottomBar.dismiss, BillingClient.queryProductDetailsAsync, DataEncoder.encode).

import android.view.View;

import androidx.appcompat.widget.j_2;

import com.google.android.gms.internal.play_billing.s2_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.material.sidesheet.SideSheetBehavior;

import common.TimeUtils;

import support.DaoProvider;
import support.ProductQueryBuilder;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.BillingResponses;
import billing.ProductEntry;
import billing.ProductQuery;
import billing.ProductQueryTask;

import alarm.BillingCallback;
import alarm.DateUtils;
import alarm.EntitlementManager;
import alarm.LocaleContext;
import app.gcm.GcmTaskScheduler;

import app.clip.BackgroundTask;

import collect.FixedList;
import collect.FixedListIterator;
import collect.FixedLists;

import ratecache.Snackbar;
import ratecache.SnackbarListener;

import json.JsonEncoder;
import json.JsonFormat;

import payload.Payload;

final class RepositoryAdapterLibraryCases {

    /**
     * Clamped at zero so a narrow sheet never reports a negative width: an offset of 300 with l
     * 200 and n 150 gives -50, returned as 0.
     */
    public final int getAvailableWidth() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        return Math.max(0, this.getExpandedOffset() - behavior.l - behavior.n);
    }

    public final int getExpandedOffset() {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        return behavior.m;
    }

    /**
     * A detached view is left as it is, but the listener still hears onDismissed(0), so the
     * dismissal is reported either way.
     */
    public final void hideView(View view) {
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        SnackbarListener impl = (SnackbarListener) this.target;
        impl.onDismissed(0);
    }

    /**
     * Queries one product, "premium_subscription" of type "subs", and sends the outcome to a
     * BackgroundTask of kind 15.
     */
    @Override
    public final void onSuccess() {
        BackgroundTask listener = new BackgroundTask(15, this);
        LocaleContext davinci = EntitlementManager.localeContext;
        ProductQueryBuilder resultFactory = new ProductQueryBuilder();

        GcmTaskScheduler builder = new GcmTaskScheduler();
        builder.productId = "premium_subscription";
        builder.productType = "subs";

        ProductEntry productDetailsParams = new ProductEntry(builder);
        FixedList products = FixedLists.of(productDetailsParams);
        // An empty list is rejected before the query is built; with the single entry above neither
        // check throws.
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet hashSet = new HashSet();
        FixedListIterator productToBuyDetailsResultsIterator = products.listIterator(0);
        while (productToBuyDetailsResultsIterator.hasNext()) {
            ProductEntry productToBuy = (ProductEntry) productToBuyDetailsResultsIterator.next();
            // play_pass_subs entries do not count toward the rule that all products share one
            // type.
            if ("play_pass_subs".equals(productToBuy.productType)) {
                continue;
            }
            hashSet.add(productToBuy.productType);
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }

        resultFactory.productList = s2_2.j(products);

        ProductQuery params = new ProductQuery(resultFactory);
        BillingConnection um = EntitlementManager.billingClient;
        // Each of the three failure branches logs its response and hands it to the listener with
        // an empty list, so the caller always gets an answer.
        if (!um.isReady()) {
            BillingConnection client = um;
            client.logger.log(TimeUtils.createLogEntry(
                    2,
                    7,
                    BillingResponses.notReady
            ));
            listener.onResult(BillingResponses.notReady, new ArrayList<>());
        } else if (!um.productDetailsSupported) {
            s_2.e("BillingClient", "Querying product details is not supported.");
            BillingConnection client = um;
            client.logger.log(TimeUtils.createLogEntry(
                    20,
                    7,
                    BillingResponses.unsupported
            ));
            listener.onResult(BillingResponses.unsupported, new ArrayList<>());
        } else if (
                um.submit(new ProductQueryTask(um, params, listener, 0),
                30000L,
                new j_2(um, listener, 13),
                um.callbackHandler()
        ) == null) {
            // A null from submit means the query never started, and the client's timeout result is
            // reported instead.
            BillingResponse probeRequest = um.timeoutResult();
            um.logger.log(TimeUtils.createLogEntry(
                    25,
                    7,
                    probeRequest
            ));
            listener.onResult(probeRequest, new ArrayList<>());
        }
    }

    public final void writeJson(Payload value, BufferedWriter writer) throws IOException {
        final JsonFormat serial = (JsonFormat) this.target;
        // The encoder takes its object encoders, value encoders, fallback and null handling from
        // the JsonFormat target.
        JsonEncoder wout = new JsonEncoder(
                writer,
                serial.objectEncoders,
                serial.valueEncoders,
                serial.fallbackEncoder,
                serial.ignoreNulls
        );
        wout.encodeValue(value);
        wout.checkOpen();
        // Flushing after encodeValue and checkOpen pushes the buffered JSON through to the
        // writer's destination.
        wout.writer.flush();
    }
}
