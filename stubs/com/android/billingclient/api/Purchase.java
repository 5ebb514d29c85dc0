package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (billing 5-7): one purchase the store holds. The store
 * stand-in holds none unless a test puts one in (BillingClient.addPurchaseForTesting).
 */
public final class Purchase {

    /** The purchase states, with the values the billing library documents. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String productId, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    /**
     * A purchase in this stub always holds exactly one product, whereas the library's Purchase may
     * list several products.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    Purchase acknowledge() {
        return new Purchase(productId, purchaseState, purchaseToken, true);
    }

    @Override
    public String toString() {
        return "Purchase(" + productId + ", state " + purchaseState + (acknowledged ? ", acknowledged)" : ")");
    }
}
