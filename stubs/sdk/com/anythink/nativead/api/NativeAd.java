/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a loaded native ad.
 */
package com.anythink.nativead.api;

public class NativeAd {

    private final String placementId;
    private final Object width;

    public NativeAd(String placementId, Object width) {
        this.placementId = placementId;
        this.width = width;
    }

    @Override
    public String toString() {
        return "NativeAd{placement=" + placementId + ", width=" + width + "}";
    }
}
