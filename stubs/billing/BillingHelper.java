/*
 * Wraps the Play Billing client behind a listener: connect() starts the connection and, on an OK
 * setup, marks the helper ready and queries details for the listed in-app ids and the owned in-app
 * purchases. Product details found are kept by id. purchase() launches a flow only when the helper
 * is ready and the id is among those details; otherwise it reports an error. Purchases from the
 * query or from a finished flow become PurchaseRecords for the listener. When autoAcknowledge()
 * was called, bought purchases of listed products that are not yet acknowledged get acknowledged.
 * Failed response codes map onto ErrorType values, and a disconnect clears ready.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import billingenums.ErrorType;
import billingenums.ProductKind;
import billingmodels.BillingErrorReport;
import billingmodels.ProductEntry;
import billingmodels.PurchaseRecord;

/**
 * Stand-in for the billing wrapper library's connector: a thin wrapper over the Play Billing
 * client (here its stand-in in com.android.billingclient.api). connect() asks the store for the
 * listed one-time products and for the purchases made; purchase() launches a purchase flow. Every
 * result reaches the BillingListener later on the main thread, so a listener set right after
 * connect() hears all of them.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    private final BillingClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> nonConsumableIds = new ArrayList<>();
    private final Map<String, ProductDetails> productsById = new HashMap<>();
    private boolean acknowledgeAutomatically;
    private boolean ready;
    private BillingListener listener;

    /**
     * @param base64Key the app's licence key, with which the library checks purchase signatures;
     *                  the store stand-in signs nothing, so it is not used.
     */
    public BillingHelper(Context context, String base64Key) {
        client = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    public BillingHelper setNonConsumableIds(List<String> productIds) {
        nonConsumableIds.clear();
        nonConsumableIds.addAll(productIds);
        return this;
    }

    /** Purchases of the listed products that are not yet acknowledged get acknowledged. */
    public BillingHelper autoAcknowledge() {
        acknowledgeAutomatically = true;
        return this;
    }

    /**
     * Consumable products would be consumed after purchase. This wrapper is given non-consumable
     * products only, so there is nothing to consume.
     */
    public BillingHelper autoConsume() {
        return this;
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    /** Connects, then reports the listed products (onProductsFetched) and the purchases made. */
    public BillingHelper connect() {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    reportError(result);
                    return;
                }
                ready = true;
                fetchProducts();
                fetchPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                ready = false;
                reportError(ErrorType.SERVICE_DISCONNECTED, "The store was disconnected.");
            }
        });
        return this;
    }

    /** Launches the purchase flow for a product that connect() found in the store. */
    public void purchase(Activity activity, String productId) {
        if (!ready) {
            reportError(ErrorType.CLIENT_NOT_READY, "The store is not connected yet.");
            return;
        }
        ProductDetails details = productsById.get(productId);
        if (details == null) {
            reportError(ErrorType.ITEM_UNAVAILABLE, "The store has no product " + productId + ".");
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> products = new ArrayList<>();
        products.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        BillingResult result = client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(products).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            reportError(result);
        }
    }

    private void fetchProducts() {
        if (nonConsumableIds.isEmpty()) {
            deliver(l -> l.onProductsFetched(new ArrayList<>()));
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : nonConsumableIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, detailsList) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        reportError(result);
                        return;
                    }
                    List<ProductEntry> entries = new ArrayList<>();
                    for (ProductDetails details : detailsList) {
                        productsById.put(details.getProductId(), details);
                        entries.add(new ProductEntry(details));
                    }
                    deliver(l -> l.onProductsFetched(entries));
                });
    }

    private void fetchPurchases() {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        reportError(result);
                        return;
                    }
                    List<PurchaseRecord> records = toRecords(purchases);
                    deliver(l -> l.onPurchasedProductsFetched(ProductKind.INAPP, records));
                    acknowledge(records);
                });
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            reportError(result);
            return;
        }
        List<PurchaseRecord> records = toRecords(purchases);
        deliver(l -> l.onProductsPurchased(records));
        acknowledge(records);
    }

    private void acknowledge(List<PurchaseRecord> records) {
        if (!acknowledgeAutomatically) {
            return;
        }
        for (PurchaseRecord record : records) {
            Purchase purchase = record.getPurchase();
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()
                    || Collections.disjoint(purchase.getProducts(), nonConsumableIds)) {
                continue;
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            client.acknowledgePurchase(params, result -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    deliver(l -> l.onPurchaseAcknowledged(record));
                } else {
                    reportError(ErrorType.ACKNOWLEDGE_ERROR, result.getDebugMessage());
                }
            });
        }
    }

    private static List<PurchaseRecord> toRecords(List<Purchase> purchases) {
        List<PurchaseRecord> records = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                records.add(new PurchaseRecord(purchase));
            }
        }
        return records;
    }

    private void reportError(BillingResult result) {
        ErrorType type;
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                type = ErrorType.USER_CANCELED;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                type = ErrorType.ITEM_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                type = ErrorType.ITEM_ALREADY_OWNED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                type = ErrorType.SERVICE_DISCONNECTED;
                break;
            default:
                type = ErrorType.ERROR;
                break;
        }
        reportError(type, result.getDebugMessage());
    }

    private void reportError(ErrorType type, String message) {
        BillingErrorReport report = new BillingErrorReport(type, message);
        Log.w(TAG, "billing error " + report);
        deliver(l -> l.onBillingError(this, report));
    }

    /** Calls the listener later on the main thread; a result with no listener set is dropped. */
    private void deliver(Consumer<BillingListener> event) {
        mainHandler.post(() -> {
            BillingListener current = listener;
            if (current != null) {
                event.accept(current);
            }
        });
    }
}
