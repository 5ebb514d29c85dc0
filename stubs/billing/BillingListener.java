package billing;

import java.util.List;

import billingenums.ProductKind;
import billingmodels.BillingErrorReport;
import billingmodels.ProductEntry;
import billingmodels.PurchaseRecord;

/**
 * Stand-in for the billing wrapper library's event listener: what BillingHelper reports.
 */
public interface BillingListener {

    void onProductsFetched(List<ProductEntry> products);

    void onPurchasedProductsFetched(ProductKind productKind, List<PurchaseRecord> purchases);

    void onProductsPurchased(List<PurchaseRecord> purchases);

    void onPurchaseAcknowledged(PurchaseRecord purchase);

    void onPurchaseConsumed(PurchaseRecord purchase);

    void onBillingError(BillingHelper billingHelper, BillingErrorReport error);
}
