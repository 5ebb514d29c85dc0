package billingmodels;

import billingenums.ErrorType;

/**
 * Stand-in for the billing wrapper library's error model: the type of an error and what the
 * store said.
 */
public final class BillingErrorReport {

    private final ErrorType errorType;
    private final String message;

    public BillingErrorReport(ErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + ": " + message;
    }
}
