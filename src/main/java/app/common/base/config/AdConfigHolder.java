package app.common.base.config;

import app.ad.loader.NativeAdLoader;

import com.app.hurrahs.base.bean.CodeConfigBean;

/**
 * HttpClient reads the server host through this rather than from the loader.
 */
public class AdConfigHolder {

    /**
     * The stored ad_config settings, as the native ad loader parses and caches them.
     */
    public static CodeConfigBean getConfig() {
        return NativeAdLoader.getInstance().loadConfig();
    }
}
