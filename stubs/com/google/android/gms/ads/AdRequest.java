package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads request: it carries nothing, no ad network is reached. */
public class AdRequest {

    public static class Builder {
        /**
         * This builder takes no options, unlike the real SDK's.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
