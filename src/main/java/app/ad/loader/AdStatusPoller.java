package app.ad.loader;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.interstitial.api.ATInterstitialAutoAd;

import io.reactivex.functions.Consumer;

/**
 * Checks the interstitial's status on each tick, shows it once ready and
 * reports "no ad" after more than 10 attempts.
 */
public class AdStatusPoller implements Consumer<Long> {

    /**
     * Counts ticks. The 11th tick is the last one the loader's take(11) delivers, so it always
     * ends in failure if no ad became ready.
     */
    public int attempts;
    public final InterstitialAdLoader loader;

    public AdStatusPoller(InterstitialAdLoader loader) {
        this.loader = loader;
        this.attempts = 0;
    }

    @Override
    public void accept(Long tick) {
        ++attempts;
        if (attempts > 10) {
            if (loader.pollSubscription != null) {
                // Disposal stops the interval. The loader keeps the disposed reference until
                // showAd clears it.
                loader.pollSubscription.dispose();
            }
            loader.notifyFailure("no ad");
            return;
        }
        ATAdStatusInfo info = ATInterstitialAutoAd.checkAdStatus(loader.adId);
        if (info != null && info.isReady()) {
            loader.showAd();
        }
    }
}
