/*
 * Stand-in for the ad SDK's interstitial auto loader (an ad service, not rebuilt here). Nothing is
 * fetched: a load ends a moment later on the main looper with the placement ready, and a show plays
 * the ad's events at once, then loads the placement again.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATInterstitialAutoAd {

    static final long LOAD_MILLIS = 100L;
    static final Map<String, ATAdStatusInfo> STATUS = new HashMap<>();

    /** Null for a placement that was never initialised. */
    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return STATUS.get(placementId);
    }

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        for (String placementId : placementIds) {
            load(placementId, listener);
        }
    }

    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        ATAdStatusInfo status = STATUS.get(placementId);
        if (status == null || !status.isReady()) {
            listener.onInterstitialAdVideoError(new AdError("placement " + placementId + " is not ready"));
            return;
        }
        ATAdInfo info = new ATAdInfo(1, 1.0);
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
        load(placementId, null);
    }

    static void load(String placementId, ATInterstitialAutoLoadListener listener) {
        STATUS.put(placementId, new ATAdStatusInfo(true, false));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            STATUS.put(placementId, new ATAdStatusInfo(false, true));
            if (listener != null) {
                listener.onInterstitialAutoLoaded(placementId);
            }
        }, LOAD_MILLIS);
    }
}
