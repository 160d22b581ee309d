/*
 * Creates one shared AppPrefs on first use and hands out the app's private "app_prefs"
 * preferences, where the stored ad_config JSON is kept.
 */
package app.common.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.hurrahs.base.App;

public class AppPrefs {

    public static volatile AppPrefs instance;

    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched from App.instance on each call, so the Application must have run onCreate first.
     */
    public SharedPreferences getPreferences() {
        return App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
