package billingenums;

/**
 * Stand-in for the billing wrapper library's error type: what went wrong, as
 * BillingErrorReport.getErrorType() tells it.
 */
public enum ErrorType {
    /** A purchase was asked for before the connection to the store was set up. */
    CLIENT_NOT_READY,
    /** The store is not connected. */
    SERVICE_DISCONNECTED,
    /** The store has no such product for sale. */
    ITEM_UNAVAILABLE,
    /** The product is already bought. */
    ITEM_ALREADY_OWNED,
    /** The user left the purchase flow. */
    USER_CANCELED,
    /** A purchase could not be acknowledged. */
    ACKNOWLEDGE_ERROR,
    /** Any other failure. */
    ERROR
}
