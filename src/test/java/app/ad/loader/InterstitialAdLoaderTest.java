/*
 * Drives the interstitial loader on Robolectric's paused main looper, where each SDK interstitial
 * load finishes 100 ms after it starts and a show plays its events at once. A load waits its
 * delay, loads, shows, and hands one closed result to the callback. The tests cover that delayed
 * start, the readiness poll and its limit, each failure message reaching the callback once, and a
 * second load taking over from the first. setUp clears both loader singletons so no callback, flag
 * or subscription carries over between tests.
 */
package app.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.module.ad.sdk.core.callback.AdLoadCallback;
import app.module.ad.sdk.core.model.AdLoadResult;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.nativead.api.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {

    final List<AdLoadResult> results = new ArrayList<>();
    final AdLoadCallback callback = collectingInto(results);
    InterstitialAdLoader loader;
    Activity activity;

    /**
     * Records each onResult in the given list and ignores the show and native-ad hooks, so the
     * tests count results only.
     */
    static AdLoadCallback collectingInto(List<AdLoadResult> results) {
        return new AdLoadCallback() {
            @Override
            public void onResult(AdLoadResult result) {
                results.add(result);
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
            }
        };
    }

    @Before
    public void setUp() {
        // Clearing the static instances makes getInstance build fresh loaders for this test.
        InterstitialAdLoader.instance = null;
        NativeAdLoader.instance = null;
        loader = InterstitialAdLoader.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadsShowsAndHandsTheClosedAd() {
        // With a 300 ms delay, nothing has asked the SDK for the placement at 299 ms; 101 ms more
        // reaches 400 ms, the delay plus the SDK's 100 ms load, and the show then plays at once.
        loader.load(activity, "insert_load", 300, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(ATInterstitialAutoAd.checkAdStatus("insert_load"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(101));

        assertEquals(1, results.size());
        AdLoadResult result = results.get(0);
        assertTrue(result.closed);
        // The show reports network firm 1 and eCPM 1.0, so the result carries exactly those and no
        // error.
        assertEquals(1, result.networkFirmId);
        assertEquals(1.0, result.ecpm, 0);
        assertNull(result.errorMsg);
        // Once closed, the loader is idle and has dropped its callback.
        assertTrue(!loader.inProgress && loader.callback == null);
    }

    @Test
    public void pollsWhileThePlacementLoadsAndShowsOnceReady() throws InterruptedException {
        // Initialising the placement first leaves it loading, so a zero-delay load cannot show at
        // once and starts a poll instead.
        ATInterstitialAutoAd.init(activity, new String[]{"insert_poll"}, null);
        loader.load(activity, "insert_poll", 0, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.pollSubscription != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Sleeps in real time, at most 300 rounds of 10 ms, so the poll can tick, and idles the
        // looper each round so work it posts runs.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0).closed);
        // A finished poll clears its subscription.
        assertNull(loader.pollSubscription);
    }

    @Test
    public void pollGivesUpAfterItsEleventhTick() {
        // Sets by hand the fields a load would set, so the poller can be driven tick by tick
        // without timers.
        loader.adId = "insert_never_loaded";
        loader.callback = callback;
        AdStatusPoller poller = new AdStatusPoller(loader);
        // This placement was never initialised, so its status stays null; ticks 0 to 9 report
        // nothing and tick 10, the eleventh, gives up with "no ad".
        for (long tick = 0; tick < 10; tick++) {
            poller.accept(tick);
        }
        assertTrue(results.isEmpty());
        poller.accept(10L);
        assertEquals("no ad", results.get(0).errorMsg);
    }

    @Test
    public void eachFailureReachesTheCallbackOnce() {
        loader.load(null, "insert_a", 0, callback);
        loader.load(activity, "", 0, callback);
        // Any http.proxyHost makes the risk check report a proxy, which the loader reports as
        // "exist risk"; finally clears it so later tests see no proxy.
        System.setProperty("http.proxyHost", "10.0.0.1");
        try {
            loader.load(activity, "insert_a", 0, callback);
        } finally {
            System.clearProperty("http.proxyHost");
        }
        // The callback is set by hand so the listener's failure has somewhere to go; the expected
        // list has no "again", so after that failure the loader must no longer hold the callback.
        loader.callback = callback;
        new InterstitialLoadListener(loader).onInterstitialAutoLoadFail("insert_a", new AdError("code 4001"));
        loader.notifyFailure("again");

        loader.load(activity, "insert_finish", 0, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the activity after the load starts but before the SDK's 100 ms load ends must
        // end with "activity finish".
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<String> messages = new ArrayList<>();
        for (AdLoadResult result : results) {
            messages.add(result.errorMsg);
        }
        // Each failure appears once, in the order it was caused.
        assertEquals(List.of("context avail", "id avail", "exist risk", "code 4001", "activity finish"), messages);
    }

    @Test
    public void loadDuringAShowKeepsOnlyTheNewCallback() {
        List<AdLoadResult> first = new ArrayList<>();
        // The second load arrives while the first is still under way; only the second callback
        // gets the single closed result, so a new load replaces the pending callback rather than
        // queueing behind it.
        loader.load(activity, "insert_busy", 0, collectingInto(first));
        shadowOf(Looper.getMainLooper()).idle();
        loader.load(activity, "insert_busy", 0, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(first.isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0).closed);
    }
}
