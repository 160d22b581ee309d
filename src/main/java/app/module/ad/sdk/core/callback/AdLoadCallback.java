/*
 * The caller's hooks for an ad load: the final outcome, the moment an ad shows, and a ready native
 * ad.
 */
package app.module.ad.sdk.core.callback;

import app.module.ad.sdk.core.model.AdLoadResult;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.NativeAd;

public interface AdLoadCallback {

    void onResult(AdLoadResult result);

    void onAdShow(ATAdInfo adInfo);

    void onNativeAdReady(NativeAd nativeAd);
}
