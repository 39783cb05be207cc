// Stand-in for the Audience Network SDK (not served here): told when a native ad has loaded.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);
}
