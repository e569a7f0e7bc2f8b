/*
 * Stand-in for the mobile ads SDK (an ad service is not rebuilt here): only what AdManager and
 * HomeActivity call. Loads answer asynchronously on the main looper, as the service does.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
