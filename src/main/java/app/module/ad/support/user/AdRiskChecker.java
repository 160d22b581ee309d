package app.module.ad.support.user;

import android.text.TextUtils;
import android.util.Pair;

public class AdRiskChecker {

    /**
     * Traffic through a proxy is a risk: first is the verdict, second the reason.
     */
    public static Pair<Boolean, String> check() {
        String proxy = System.getProperty("http.proxyHost");
        // The http proxy wins. The https proxy is read only when no http proxy is set, and an
        // empty value counts as unset.
        if (TextUtils.isEmpty(proxy)) {
            proxy = System.getProperty("https.proxyHost");
        }
        if (!TextUtils.isEmpty(proxy)) {
            return Pair.create(true, "proxy " + proxy);
        }
        return Pair.create(false, "");
    }
}
