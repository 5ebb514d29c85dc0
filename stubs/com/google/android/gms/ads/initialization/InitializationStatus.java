package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus: what MobileAds.initialize
 * reports when it is done. The stand-in has no ad networks to report on.
 */
public interface InitializationStatus {
}
