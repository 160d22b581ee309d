/*
 * Only logs: onResponse runs for any HTTP status, including errors, printing the body, which
 * Retrofit leaves null for a non-2xx reply; onFailure covers network and conversion failures.
 */
package app.module.ad.support.log;

import android.util.Log;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the server's answer to an ad log upload.
 */
public class LogCallback implements Callback<JsonObject> {

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("AdLog", "upload " + response.code() + ": " + response.body());
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.w("AdLog", "upload failed", t);
    }
}
