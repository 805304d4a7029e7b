// Stand-in for Google Play Billing's BillingClient (3.x API). There is no store here: it answers
// unpaid. The connection succeeds, the SKUs asked for are described, the account owns no purchases,
// and the purchase flow buys nothing and reports USER_CANCELED. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * Ignores the context, which Play Billing needs to bind to the Play Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the next main-looper turn, and onBillingServiceDisconnected is never
     * called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Each SKU gets details with only productId and type, with no price or title, even if no such
     * product exists.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Always an empty list, with no response code, unlike Play Billing.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    /**
     * Buys nothing: reports USER_CANCELED with null purchases, where Play Billing shows its
     * purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "purchase flow for " + params.getSku() + ": nothing bought");
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no store"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Log.i(TAG, "acknowledged " + params.purchaseToken);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases, where Play Billing 3.x throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }
}
