package billingenums;

/**
 * Stand-in for the billing wrapper library's product type: the kind of products a list of
 * purchases is for. The wrapper deals in one-time products only.
 */
public enum ProductKind {
    INAPP
}
