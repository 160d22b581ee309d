/*
 * Gathers device and build facts (Android ID, version code, the manifest's channel) and builds
 * Retrofit clients that parse JSON with Gson and return RxJava 2 types. getDefault takes its base
 * URL from the stored ad settings, so those settings must be stored before it is called.
 */
package app.common.base.net.http;

import app.common.base.config.AdConfigHolder;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.app.hurrahs.base.App;
import com.app.hurrahs.base.bean.Channel;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    public static String getDeviceId() {
        return Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        // The checked NameNotFoundException is rethrown as IllegalStateException, so callers need
        // no try block but a failed lookup still stops them.
        try {
            return App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The channel the manifest's meta-data names.
     */
    public static Channel getChannel() {
        try {
            ApplicationInfo info = App.instance.getPackageManager()
                    .getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the next line then
            // throws NullPointerException; a missing key only leaves that Channel field null.
            Bundle metaData = info.metaData;
            return new Channel(metaData.getString("CHANNEL_ID"), metaData.getString("CHANNEL_NAME"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a new client on every call; Retrofit rejects a base URL whose path does not end in
     * '/'.
     */
    public static Retrofit forHost(String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The app server named by the stored ad settings.
     */
    public static Retrofit getDefault() {
        // Builds a fresh Retrofit on each call from whatever host the config holds at that moment.
        return forHost(AdConfigHolder.getConfig().getHost());
    }
}
