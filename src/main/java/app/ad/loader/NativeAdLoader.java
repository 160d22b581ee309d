/*
 * Loads AnyThink native ads through one reused ATNative and hands them to the static
 * globalCallback. It also uploads ad event logs and shown-ad info when a tracker is set, and reads
 * ad codes from a config cached in preferences. loadNativeAd stores the callback and checks the id
 * and risk. It then gives back a cached ad, waits for a load already running, or starts a request
 * whose outcome arrives in networkListener.
 */
package app.ad.loader;

import app.common.base.net.http.RewardSubscriber;
import app.common.base.net.http.HttpClient;
import app.common.base.config.AdConfigHolder;
import app.common.base.config.AppPrefs;
import app.module.ad.support.api.LogApi;
import app.module.ad.support.user.AdRiskChecker;
import app.module.ad.support.user.AppUser;
import app.module.ad.support.log.AdLoggerTypeToken;
import app.module.ad.support.log.LogCallback;
import app.module.ad.sdk.core.model.AdLoadResult;
import app.module.ad.sdk.core.callback.AdTracker;
import app.module.ad.sdk.core.callback.AdLoadCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.app.hurrahs.base.App;
import com.app.hurrahs.base.bean.Channel;
import com.app.hurrahs.base.bean.CodeBean;
import com.app.hurrahs.base.bean.CodeConfigBean;
import com.app.hurrahs.user.bean.AdLogger;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    public static volatile NativeAdLoader instance;
    public AdLoadCallback callback;
    /**
     * Uploads in reportEvent and reportShow happen only while this is non-null.
     */
    public AdTracker tracker;
    public ATNative nativeLoader;
    /**
     * Static and replaced on each loadNativeAd call; it is never cleared after a result, so every
     * later listener event reaches whichever callback was stored last.
     */
    public static AdLoadCallback globalCallback;
    /**
     * Parsed once from the "ad_config" preference by loadConfig and reused afterwards.
     */
    public CodeConfigBean config;

    public ATNativeNetworkListener networkListener = new ATNativeNetworkListener() {
        @Override
        public void onNativeAdLoaded() {
            // If there is no callback, no loader or no ad, the failure path is taken;
            // notifyFailure itself does nothing when globalCallback is null.
            if (globalCallback != null) {
                if (nativeLoader != null) {
                    NativeAd nativeAd = nativeLoader.getNativeAd();
                    if (nativeAd != null) {
                        notifyLoaded(nativeAd);
                        return;
                    }
                }
            }
            notifyFailure("null");
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            notifyFailure(adError.getFullErrorInfo());
        }
    };

    /**
     * Uploads only when a tracker is set and the user id is non-empty. Any exception is printed
     * and swallowed, so logging never breaks ad flow.
     */
    public void reportEvent(String adCode, int adType, int adStatus, int errorCode, String event) {
        if (this.tracker != null) {
            // The ints become strings by concatenation, so for example adType 2 becomes "2".
            String type = "" + adType;
            String status = "" + adStatus;
            String error = "" + errorCode;
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(status) && !TextUtils.isEmpty(AppUser.getInstance().userId)) {
                try {
                    AdLogger logger = new AdLogger();
                    logger.setAd_code(adCode);
                    logger.setAd_position("-1");
                    logger.setAd_source("8");
                    logger.setAd_status(status);
                    logger.setAd_type(type);
                    logger.setError_code(error);
                    logger.setEvent(event);
                    logger.setPackage_name(AppUser.getInstance().getPackageName());
                    logger.setUserid(AppUser.getInstance().userId);
                    logger.setDevice_id(HttpClient.getDeviceId());
                    logger.setApp_version(String.valueOf(HttpClient.getVersionCode()));
                    logger.setGame_version("v3");
                    if (!TextUtils.isEmpty(AppUser.getInstance().userId)) {
                        logger.setUserid(AppUser.getInstance().userId);
                    }
                    Channel channel = HttpClient.getChannel();
                    logger.setSite_id(channel.getName());
                    logger.setSoft_id(channel.getId());
                    String json = new Gson().toJson(logger, new AdLoggerTypeToken().getType());
                    // The log goes to the configured host with a Unix timestamp in seconds, found
                    // by integer division: 12345 ms becomes 12.
                    HttpClient.forHost(AdConfigHolder.getConfig().getHost()).create(LogApi.class)
                            .uploadAdLog(json, String.valueOf(System.currentTimeMillis() / 1000L)).enqueue(new LogCallback());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The upload runs on the io scheduler and its result is handled on the main thread by
     * RewardSubscriber with the configured coin reward. onAdShow is forwarded whether or not a
     * tracker is set.
     */
    public void reportShow(ATAdInfo adInfo) {
        if (this.tracker != null) {
            String jsonStr = adInfo.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                // The shown ad's info is uploaded Base64-encoded
                jsonStr = Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP);
                HttpClient.getDefault().create(LogApi.class).uploadAdInfo(jsonStr).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new RewardSubscriber(App.instance.getApplicationContext(), AdConfigHolder.getConfig().getCoin_reward(), null));
            }
        }
        AdLoadCallback callback = this.callback;
        if (callback != null) {
            callback.onAdShow(adInfo);
        }
    }

    /**
     * The failure text for an empty id or a risk result is kept in failStr and reported once at
     * the end. Valid calls return early and deliver their result through notifyLoaded or
     * networkListener.
     */
    public void loadNativeAd(Context context, String placementId, int width, AdLoadCallback loadCallback) {
        String failStr;
        globalCallback = loadCallback;
        if (TextUtils.isEmpty(placementId)) {
            failStr = "id avail";
        } else if (!AdRiskChecker.check().first) {
            // Built only once, so later calls reuse the first call's context, placement id and
            // width; the heights are set to WRAP_CONTENT.
            if (nativeLoader == null) {
                nativeLoader = new ATNative(context, placementId, networkListener);
                Map<String, Object> localExtras = new HashMap<>();
                localExtras.put("key_width", width);
                localExtras.put("key_height", ViewGroup.LayoutParams.WRAP_CONTENT);
                localExtras.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);
                nativeLoader.setLocalExtra(localExtras);
            }

            ATAdStatusInfo statusInfo = nativeLoader.checkAdStatus();
            // A ready status whose getNativeAd returns null leads to a fresh request; with no
            // callback nothing happens.
            if (statusInfo.isReady()) {
                if (globalCallback != null) {
                    NativeAd nativeAd = nativeLoader.getNativeAd();
                    if (nativeAd != null) {
                        notifyLoaded(nativeAd);
                    } else {
                        nativeLoader.makeAdRequest();
                    }
                }
                return;
            } else if (statusInfo.isLoading()) {
                return;
            }
            // When idle, an ad the loader still holds is given back at once; if there is none, a
            // new request starts.
            if (globalCallback != null) {
                NativeAd nativeAd = nativeLoader.getNativeAd();
                if (nativeAd != null) {
                    notifyLoaded(nativeAd);
                    return;
                }
            }
            nativeLoader.makeAdRequest();
            return;
        } else {
            failStr = "exist risk";
        }
        notifyFailure(failStr);
    }


    /**
     * Takes the first entry of the reward list; the result is null when the list is null or empty.
     */
    public String getRewardAdCode() {
        return firstAdCode(loadConfig().getAd_reward());
    }

    public String getInsertAdCode() {
        return firstAdCode(loadConfig().getAd_insert());
    }

    public final String firstAdCode(List<CodeBean> list) {
        if (list != null && list.size() > 0) {
            return list.get(0).getAd_code();
        }
        return null;
    }

    /**
     * An empty or missing preference leaves config null and returns a new empty CodeConfigBean, so
     * the preference is read again on the next call.
     */
    public final CodeConfigBean loadConfig() {
        if (config == null) {
            String jsonStr = AppPrefs.getInstance().getPreferences().getString("ad_config", "");
            if (!TextUtils.isEmpty(jsonStr)) {
                config = new Gson().fromJson(jsonStr, CodeConfigBean.class);
            }
        }
        return config == null ? new CodeConfigBean() : config;
    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the interstitial loader, the callback is not cleared, so it can receive more than one
     * result.
     */
    public final void notifyFailure(String message) {
        if (globalCallback != null) {
            globalCallback.onResult(new AdLoadResult(message));
        }
    }

    public final void notifyLoaded(NativeAd nativeAd) {
        if (globalCallback != null) {
            globalCallback.onNativeAdReady(nativeAd);
        }
    }
}
