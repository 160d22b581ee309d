/*
 * Runs the ad flow end to end against the server named by the log.host property, printing each
 * outcome. It stores ad_config, sets a user and tracker, shows an interstitial with the insert
 * code and waits for its reward toast, loads a native ad, sends one event log, and ends with an
 * empty-code load.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ad.loader.InterstitialAdLoader;
import app.ad.loader.NativeAdLoader;
import app.common.base.config.AppPrefs;
import app.module.ad.sdk.core.callback.AdLoadCallback;
import app.module.ad.sdk.core.callback.AdTracker;
import app.module.ad.sdk.core.model.AdLoadResult;
import app.module.ad.support.user.AppUser;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A screen's part, run by README's start command: mvn -B -q test -Dtest=AdExample -Dlog.host=URL
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    /**
     * Set by either terminal hook and waited on by runMainLooperUntil; it is reset before the
     * native load.
     */
    boolean done;

    /**
     * Prints the failure text when errorMsg is set, otherwise the closed ad's fields.
     */
    final AdLoadCallback printer = new AdLoadCallback() {
        @Override
        public void onResult(AdLoadResult result) {
            done = true;
            System.out.println(result.errorMsg != null ? "failed: " + result.errorMsg
                    : "closed=" + result.closed + " clicked=" + result.clicked + " networkFirmId=" + result.networkFirmId + " ecpm=" + result.ecpm);
        }

        @Override
        public void onAdShow(ATAdInfo adInfo) {
            System.out.println("ad shown: " + adInfo);
        }

        @Override
        public void onNativeAdReady(NativeAd nativeAd) {
            done = true;
            System.out.println("native ad ready: " + nativeAd);
        }
    };

    /**
     * Each round advances the paused main looper 10 ms and sleeps 10 ms, for at most 500 rounds;
     * when time runs out it returns without failing, so later prints may show an unfinished state.
     */
    void runMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws InterruptedException {
        // Sends Robolectric's log output to stdout, so Log lines appear among the prints.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unset log.host puts the text "null" into host; a set one needs a path ending in '/'
        // for Retrofit.
        AppPrefs.getInstance().getPreferences().edit().putString("ad_config", "{\"host\":\"" + System.getProperty("log.host")
                + "\",\"coin_reward\":5,\"ad_reward\":[{\"ad_code\":\"reward_1\"}],\"ad_insert\":[{\"ad_code\":\"insert_1\"}]}").commit();
        AppUser.getInstance().userId = "user_1";
        NativeAdLoader nativeAdLoader = NativeAdLoader.getInstance();
        // Both a tracker and a non-empty user id are needed before event logs upload.
        nativeAdLoader.tracker = new AdTracker() { };
        // Also set as the native loader's own callback, so shown-ad reports print through it.
        nativeAdLoader.callback = printer;
        System.out.println("reward code: " + nativeAdLoader.getRewardAdCode() + ", insert code: " + nativeAdLoader.getInsertAdCode());

        System.out.print("interstitial: ");
        InterstitialAdLoader.getInstance().load(activity, nativeAdLoader.getInsertAdCode(), 200, printer);
        runMainLooperUntil(() -> done);
        // A second wait covers the reward toast, which can appear after the result.
        runMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("reward toast: " + ShadowToast.getTextOfLatestToast());

        done = false;
        System.out.print("native: ");
        nativeAdLoader.loadNativeAd(activity, "native_1", 320, printer);
        runMainLooperUntil(() -> done);

        // Type 2, status 1, error 0, event "show"; the half-second sleep leaves the upload time
        // before the next step.
        nativeAdLoader.reportEvent(nativeAdLoader.getInsertAdCode(), 2, 1, 0, "show");
        Thread.sleep(500);

        System.out.print("interstitial with no code: ");
        // An empty code ends with the "id avail" failure.
        InterstitialAdLoader.getInstance().load(activity, "", 0, printer);
    }
}
