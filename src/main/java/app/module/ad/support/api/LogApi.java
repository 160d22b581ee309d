/*
 * Both are form-encoded POSTs relative to the client's base URL: the log upload returns a Call to
 * enqueue or execute, the info upload an Observable.
 */
package app.module.ad.support.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app server's ad log endpoints.
 */
public interface LogApi {

    @FormUrlEncoded
    @POST("ad/log")
    Call<JsonObject> uploadAdLog(@Field("data") String json, @Field("time") String time);

    @FormUrlEncoded
    @POST("ad/info")
    Observable<JsonObject> uploadAdInfo(@Field("info") String info);
}
