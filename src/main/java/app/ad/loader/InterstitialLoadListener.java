/*
 * Passes the result of ATInterstitialAutoAd.init back to the loader: a loaded ad goes on to
 * showAd, and a failure goes to notifyFailure with the full error text.
 */
package app.ad.loader;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;

public class InterstitialLoadListener implements ATInterstitialAutoLoadListener {

    public final InterstitialAdLoader loader;

    public InterstitialLoadListener(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInterstitialAutoLoaded(String placementId) {
        loader.showAd();
    }

    @Override
    public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
        loader.notifyFailure(adError.getFullErrorInfo());
    }
}
