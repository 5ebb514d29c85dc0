package billingmodels;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for the billing wrapper library's purchase model: one purchase found or made.
 */
public final class PurchaseRecord {

    private final Purchase purchase;

    public PurchaseRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public String toString() {
        return purchase.toString();
    }
}
