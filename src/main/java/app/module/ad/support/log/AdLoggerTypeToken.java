/*
 * Subclassing TypeToken captures AdLogger as a type Gson can use.
 */
package app.module.ad.support.log;

import com.app.hurrahs.user.bean.AdLogger;
import com.google.gson.reflect.TypeToken;

public class AdLoggerTypeToken extends TypeToken<AdLogger> {
}
