/* Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): an ad request. */
package com.google.android.gms.ads;

public class AdRequest {
    /** There is no ad network here, so every request ends with this error. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // The ID is ignored here, unlike in the SDK.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
