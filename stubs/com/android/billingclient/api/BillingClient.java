package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (billing 5-7), the connection to the store. It answers
 * as the store does for a device with no purchase: setup succeeds, the purchase list is empty, the
 * store has no product details, and a purchase flow ends as unavailable. Only a test may put a
 * purchase in, with addPurchaseForTesting; nothing else does.
 *
 * Every listener is called later on the main thread (posted to the main Looper), never inside the
 * call that asks, as the library does for callers on the main thread.
 */
public final class BillingClient {

    /** The product types. */
    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    /** The response codes used here, with the values the billing library documents. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final String TAG = "BillingClient";
    private static final List<Purchase> storePurchases = new ArrayList<>();
    private static int nextToken = 1;

    private enum State { DISCONNECTED, CONNECTED, CLOSED }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.DISCONNECTED;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient();
        }
    }

    /** Connects to the store; the listener hears OK, or SERVICE_DISCONNECTED once the client is closed. */
    public void startConnection(BillingClientStateListener listener) {
        final BillingResult result;
        if (state == State.CLOSED) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is already closed and can't be reused.");
        } else {
            state = State.CONNECTED;
            result = result(BillingResponseCode.OK, "");
        }
        // Setup only ever answers through onBillingSetupFinished, and this stub never calls
        // onBillingServiceDisconnected; the library calls that when its connection to the Play
        // Store service is lost.
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        state = State.CLOSED;
    }

    /** Answers with the store's purchases of that type: none, unless a test put one in. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        if (state != State.CONNECTED) {
            result = disconnected();
        } else {
            result = result(BillingResponseCode.OK, "");
            // Only INAPP purchases come back here; any other product type, such as subscriptions,
            // gets an empty list in this stub, while the library returns the account's purchases
            // of that type.
            if (ProductType.INAPP.equals(params.productType)) {
                synchronized (storePurchases) {
                    purchases.addAll(storePurchases);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** Answers with the details of the products asked for that the store has: none. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        final BillingResult result = state == State.CONNECTED ? result(BillingResponseCode.OK, "") : disconnected();
        // The product list in params is ignored, so the answer is always an empty list; the
        // library answers with the details of each asked product that the store sells.
        final List<ProductDetails> details = new ArrayList<>();
        mainHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /**
     * Starts a purchase flow. The store sells nothing here, so the flow ends at once: the result
     * is ITEM_ALREADY_OWNED for a product a test put in as purchased and ITEM_UNAVAILABLE
     * otherwise, and the PurchasesUpdatedListener hears nothing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (state != State.CONNECTED) {
            return disconnected();
        }
        // No purchase screen opens and the activity is ignored; the library shows the store's
        // purchase flow and reports its outcome to the PurchasesUpdatedListener, which this stub
        // never calls.
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            if (isPurchased(product.productDetails.getProductId())) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, "The item is already owned.");
            }
        }
        Log.i(TAG, "purchase flow: the store has no such product");
        return result(BillingResponseCode.ITEM_UNAVAILABLE, "The item is not available for purchase.");
    }

    /** Marks a purchase that the store holds as acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = disconnected();
        if (state == State.CONNECTED) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token.");
            synchronized (storePurchases) {
                for (int i = 0; i < storePurchases.size(); i++) {
                    if (storePurchases.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                        storePurchases.set(i, storePurchases.get(i).acknowledge());
                        result = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        final BillingResult answer = result;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /**
     * For tests only: puts a purchase of one product into the store, with a purchase state from
     * Purchase.PurchaseState, as if it had been bought on this account. It is not yet acknowledged.
     */
    public static void addPurchaseForTesting(String productId, int purchaseState) {
        if (productId == null) {
            throw new IllegalArgumentException("productId");
        }
        synchronized (storePurchases) {
            storePurchases.add(new Purchase(productId, purchaseState, "test-purchase-token-" + nextToken++, false));
        }
    }

    /** For tests only: empties the store again. */
    public static void resetForTesting() {
        synchronized (storePurchases) {
            storePurchases.clear();
            nextToken = 1;
        }
    }

    private static boolean isPurchased(String productId) {
        synchronized (storePurchases) {
            for (Purchase purchase : storePurchases) {
                if (purchase.getProducts().contains(productId)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
