/*
 * Checks the native ad loader against a local MockWebServer whose URL storeConfig writes into the
 * stored ad_config as host, so uploads land there. The tests cover a native ad handed on after the
 * SDK's 100 ms request, failures going to the latest callback, ad codes taken from the first entry
 * of each list, event logs sent only with a tracker and a non-empty user id, and a shown ad
 * reaching the callback whether or not it is uploaded. setUp clears the singleton and the static
 * globalCallback and sets the user id to "u42".
 */
package app.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.common.base.config.AppPrefs;
import app.module.ad.sdk.core.callback.AdLoadCallback;
import app.module.ad.sdk.core.callback.AdTracker;
import app.module.ad.sdk.core.model.AdLoadResult;
import app.module.ad.support.user.AppUser;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.NativeAd;
import com.app.hurrahs.base.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {

    final List<Object> events = new ArrayList<>();
    final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onResult(AdLoadResult result) {
            events.add(result.errorMsg);
        }

        @Override
        public void onAdShow(ATAdInfo adInfo) {
            events.add(adInfo);
        }

        @Override
        public void onNativeAdReady(NativeAd nativeAd) {
            events.add(nativeAd);
        }
    };
    final MockWebServer server = new MockWebServer();
    NativeAdLoader loader;

    @Before
    public void setUp() throws Exception {
        NativeAdLoader.instance = null;
        NativeAdLoader.globalCallback = null;
        AppUser.getInstance().userId = "u42";
        loader = NativeAdLoader.getInstance();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * server.url("/") ends in '/', as a Retrofit base URL needs; each list puts r1 or i1 first so
     * the code getters can be checked.
     */
    void storeConfig() {
        AppPrefs.getInstance().getPreferences().edit().putString("ad_config", "{\"host\":\"" + server.url("/")
                + "\",\"coin_reward\":5,\"ad_reward\":[{\"ad_code\":\"r1\"},{\"ad_code\":\"r2\"}],\"ad_insert\":[{\"ad_code\":\"i1\"}]}").commit();
    }

    /**
     * A form body is encoded like a query string, so prefixing a dummy URL lets HttpUrl decode one
     * field back to its plain text.
     */
    static String formField(RecordedRequest request, String name) {
        return HttpUrl.get("http://x/?" + request.getBody().readUtf8()).queryParameter(name);
    }

    @Test
    public void loadsANativeAdThroughTheSdk() {
        // Nothing is delivered during the call; after the SDK's 100 ms request the callback gets
        // the NativeAd itself, once.
        loader.loadNativeAd(App.instance, "native_1", 320, callback);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof NativeAd);
    }

    @Test
    public void nativeFailuresGoToTheLatestCallback() {
        loader.loadNativeAd(App.instance, "", 320, callback);
        // https.proxyHost alone is enough, since the risk check falls back to it when
        // http.proxyHost is empty.
        System.setProperty("https.proxyHost", "10.0.0.1");
        try {
            loader.loadNativeAd(App.instance, "native_1", 320, callback);
        } finally {
            System.clearProperty("https.proxyHost");
        }
        // These calls go straight to the loader's network listener, bypassing the SDK request, and
        // each result lands on the callback passed last.
        loader.networkListener.onNativeAdLoadFail(new AdError("code 3003"));
        // A loaded signal with no ad waiting must report a failure whose message is the
        // four-letter text "null", not a null reference.
        loader.networkListener.onNativeAdLoaded();

        assertEquals(List.of("id avail", "exist risk", "code 3003", "null"), events);
    }

    @Test
    public void adCodesAreTheFirstOfEachStoredList() {
        // Before any config is stored both codes are null; afterwards each is the ad_code of its
        // list's first entry, so r2 is never returned.
        assertNull(loader.getRewardAdCode());
        assertNull(loader.getInsertAdCode());
        storeConfig();
        assertEquals("r1", loader.getRewardAdCode());
        assertEquals("i1", loader.getInsertAdCode());
    }

    @Test
    public void reportsAnEventOnlyWithATrackerAndAUser() throws Exception {
        storeConfig();
        // Only one reply is queued because only one request should be made.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // no_tracker is dropped because no tracker is set, no_user because the user id is empty;
        // only the third call uploads.
        loader.reportEvent("no_tracker", 4, 1, 0, "show");
        loader.tracker = new AdTracker() { };
        AppUser.getInstance().userId = "";
        loader.reportEvent("no_user", 4, 1, 0, "show");
        AppUser.getInstance().userId = "u42";
        loader.reportEvent("i1", 2, 3, 7, "close");

        // Blocks up to 5 s for the upload to arrive.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ad/log", request.getPath());
        JsonObject log = JsonParser.parseString(formField(request, "data")).getAsJsonObject();
        assertEquals("i1", log.get("ad_code").getAsString());
        // The numbers passed in come back as strings: type 2, status 3, error 7; package name,
        // version code and the site and soft ids are not arguments but filled from the running
        // app.
        assertEquals("2", log.get("ad_type").getAsString());
        assertEquals("3", log.get("ad_status").getAsString());
        assertEquals("7", log.get("error_code").getAsString());
        assertEquals("u42", log.get("userid").getAsString());
        assertEquals("com.app.pasture", log.get("package_name").getAsString());
        assertEquals("36", log.get("app_version").getAsString());
        assertEquals("official", log.get("soft_id").getAsString());
        assertEquals("Official site", log.get("site_id").getAsString());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void reportsTheShownAdAndTellsTheCallerEitherWay() throws Exception {
        storeConfig();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // The first reportShow has no tracker, so the callback gets the info but nothing is
        // uploaded; the second uploads once to /ad/info.
        loader.callback = callback;
        ATAdInfo info = new ATAdInfo(8, 2.5);
        loader.reportShow(info);
        loader.tracker = new AdTracker() { };
        loader.reportShow(info);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ad/info", request.getPath());
        // The info field is the ATAdInfo's toString, Base64-encoded without line breaks.
        assertEquals(info.toString(), new String(Base64.decode(formField(request, "info"), Base64.NO_WRAP)));
        // The toast follows the server's answer, which does not arrive on the paused looper, so
        // the loop sleeps and idles until it appears.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 5 comes from coin_reward in the stored config.
        assertEquals("+5 coins", ShadowToast.getTextOfLatestToast());
        // The callback got the info on both calls, with or without a tracker.
        assertEquals(List.of(info, info), events);
        assertEquals(1, server.getRequestCount());
    }
}
