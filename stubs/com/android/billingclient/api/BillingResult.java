package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult (billing 5-7): the response code of one billing call.
 */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult(" + responseCode + ", " + debugMessage + ")";
    }
}
