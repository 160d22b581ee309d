package com.app.hurrahs.base;

import android.app.Application;

/**
 * The app's Application, named by the manifest; the host creates it before any screen.
 */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // App.instance stays null until this line runs.
        instance = this;
    }
}
