package com.google.android.gms.ads.nativead;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd, an ad that the app lays out itself. No ad is
 * ever served here, so the app never receives one.
 */
public abstract class NativeAd {

    /** Frees the ad. */
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
