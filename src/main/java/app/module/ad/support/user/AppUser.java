/*
 * One lazily created, shared holder of the signed-in user's id and the app's package name.
 */
package app.module.ad.support.user;

import com.app.hurrahs.base.App;

public class AppUser {

    public static volatile AppUser instance;

    /** Set when the user signs in. */
    public String userId;

    public static AppUser getInstance() {
        if (instance == null) {
            synchronized (AppUser.class) {
                if (instance == null) {
                    instance = new AppUser();
                }
            }
        }
        return instance;
    }

    /**
     * Read through App.instance, so it needs the Application created first.
     */
    public String getPackageName() {
        return App.instance.getPackageName();
    }
}
