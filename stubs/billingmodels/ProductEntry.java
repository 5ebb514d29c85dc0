package billingmodels;

import com.android.billingclient.api.ProductDetails;

/**
 * Stand-in for the billing wrapper library's product model: one product the store sells.
 */
public final class ProductEntry {

    private final ProductDetails productDetails;

    public ProductEntry(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /** "inapp" for a one-time product. */
    public String getProductType() {
        return productDetails.getProductType();
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
