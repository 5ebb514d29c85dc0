package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener (billing 5-7).
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
