package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: a request for an ad, with nothing in it.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * This Builder takes no options, unlike the real one, which takes keywords and extras.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
