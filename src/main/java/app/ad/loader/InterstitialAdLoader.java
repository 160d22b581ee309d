/*
 * Runs one interstitial request at a time through the AnyThink auto-ad API and hands one result to
 * the caller's callback. load checks its inputs, then after a delay on the Handler's looper checks
 * the placement: a ready ad is shown, an idle one is loaded by init with InterstitialLoadListener,
 * and a loading one is polled by AdStatusPoller. The listener, poller and event callbacks all
 * share callback, inProgress and clicked. Each path clears callback before calling it, so a stored
 * callback gets onResult at most once.
 */
package app.ad.loader;

import app.module.ad.sdk.core.model.AdLoadResult;
import app.module.ad.sdk.core.callback.AdLoadCallback;
import app.module.ad.support.user.AdRiskChecker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class InterstitialAdLoader {

    /**
     * Set on every load call, even one that is then rejected or ignored, and cleared by
     * notifyFailure or onInterstitialAdClose just before they call it.
     */
    public AdLoadCallback callback;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile InterstitialAdLoader instance;

    public boolean clicked = false;
    /**
     * True from the moment the delayed runnable runs until a close, video end or failure; a load
     * call made while it is true returns without any result.
     */
    public boolean inProgress = false;
    public Activity hostActivity;
    public String adId;
    public Disposable pollSubscription;
    public Handler mHandler;

    /**
     * Passed to every show call, so show, click and close events for this placement come back
     * here.
     */
    public ATInterstitialAutoEventListener eventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            // Shows are forwarded to NativeAdLoader.reportShow, which uploads the ad info when a
            // tracker is set and calls its own callback.
            NativeAdLoader.getInstance().reportShow(adInfo);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            int networkFirmId = adInfo.getNetworkFirmId();
            double ecpm = adInfo.getEcpm();
            inProgress = false;
            AdLoadCallback resultCallback = callback;
            if (resultCallback != null) {
                // Clicked state is copied and callback cleared before onResult, so a load started
                // from inside onResult keeps its new callback and click flag.
                boolean wasClicked = clicked;
                callback = null;
                clicked = false;
                AdLoadResult result = new AdLoadResult();
                result.closed = true;
                result.clicked = wasClicked;
                result.networkFirmId = networkFirmId;
                result.ecpm = ecpm;
                resultCallback.onResult(result);
            }
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            // Only inProgress is reset here; callback is kept so the later close can still report
            // the click and eCPM.
            inProgress = false;
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            // notifyFailure clears callback, so a close after a video error delivers no second
            // result.
            notifyFailure(adError.getFullErrorInfo());
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            clicked = true;
        }
    };

    public void load(Activity activity, String adCode, long delayMillis, AdLoadCallback loadCallback) {
        this.callback = loadCallback;
        if (activity == null || activity.isFinishing()) {
            notifyFailure("context avail");
            return;
        }
        if (TextUtils.isEmpty(adCode)) {
            notifyFailure("id avail");
            return;
        } else if (AdRiskChecker.check().first) {
            notifyFailure("exist risk");
            return;
        } else if (this.inProgress) {
            // The request in flight keeps running, but callback was already replaced above, so its
            // result reaches this newer callback.
            return;
        } else {
            this.clicked = false;
            if (this.mHandler == null) {
                this.mHandler = new Handler(Looper.myLooper());
            }
            // Drops any runnable still pending from an earlier load, so only the latest request
            // runs after its delay.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fields are set only when the runnable runs, so showAd and the poller use
                    // this request's activity and id.
                    hostActivity = activity;
                    adId = adCode;
                    inProgress = true;
                    ATAdStatusInfo statusInfo = ATInterstitialAutoAd.checkAdStatus(adId);
                    if (statusInfo == null) {
                        ATInterstitialAutoAd.init(hostActivity, new String[]{adId}, new InterstitialLoadListener(InterstitialAdLoader.this));
                    } else if (statusInfo.isReady()) {
                        showAd();
                    } else {
                        // An ad that is neither ready nor loading is loaded by init. One that is
                        // loading is polled: 11 ticks at 500 ms. AdStatusPoller checks status on
                        // ticks 1 to 10 (500 to 5000 ms) and on tick 11 (5500 ms) disposes and
                        // reports "no ad".
                        if (!statusInfo.isLoading()) {
                            ATInterstitialAutoAd.init(hostActivity, new String[]{adId}, new InterstitialLoadListener(InterstitialAdLoader.this));
                            return;
                        }
                        // Poll every 500 ms until the ad is ready or the poller gives up
                        pollSubscription = Observable.interval(500L, 500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .take(11L).subscribe(new AdStatusPoller(InterstitialAdLoader.this));
                    }
                }
            }, delayMillis);
        }
    }

    public final void notifyFailure(String message) {
        this.inProgress = false;
        AdLoadCallback resultCallback = this.callback;
        if (resultCallback != null) {
            this.callback = null;
            resultCallback.onResult(new AdLoadResult(message));
        }
    }

    /**
     * Disposes the poll first, so the poller cannot call showAd again or report "no ad" after the
     * ad is shown. Any Throwable from show becomes a failure that carries its message.
     */
    public final void showAd() {
        if (this.pollSubscription != null) {
            this.pollSubscription.dispose();
            this.pollSubscription = null;
        }
        if (this.hostActivity == null || this.hostActivity.isFinishing()) {
            notifyFailure("activity finish");
            return;
        }
        try {
            ATInterstitialAutoAd.show(this.hostActivity, this.adId, eventListener);
        } catch (Throwable e) {
            notifyFailure(e.getMessage());
        }
    }

    public static InterstitialAdLoader getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdLoader.class) {
                if (instance == null) {
                    instance = new InterstitialAdLoader();
                }
            }
        }
        return instance;
    }
}
