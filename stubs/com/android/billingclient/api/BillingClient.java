// Stand-in for the Google Play Billing client (a billing service is not rebuilt), in the form of
// the library's first major version (int response codes). It answers unpaid: no purchases, and a
// purchase flow ends cancelled. Only a test's own call fills its product catalogue
// (setCatalogue) or lets a purchase through (setPaid). Callbacks come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<SkuDetails> catalogue = new ArrayList<>();
    private static boolean paid;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setCatalogue(List<SkuDetails> products) {
        catalogue.clear();
        catalogue.addAll(products);
    }

    public static void setPaid(boolean purchasesGoThrough) {
        paid = purchasesGoThrough;
    }

    /**
     * The context is ignored here, unlike the library, whose builder uses it to bind to the Play
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(0));
    }

    /**
     * Always answers OK with an empty list here, even after a paid flow, unlike the library, which
     * returns the purchases the user owns.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, new ArrayList<>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        post(() -> detailsListener.onSkuDetailsResponse(0, found));
    }

    /** Ends cancelled (1), or bought when a test has called setPaid(true). */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            post(() -> listener.onPurchasesUpdated(1, null));
            return 0;
        }
        try {
            Purchase purchase = new Purchase(new JSONObject().put("productId", params.getSku()).toString(), "");
            post(() -> listener.onPurchasesUpdated(0, Collections.singletonList(purchase)));
            return 0;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
