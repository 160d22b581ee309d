/*
 * An RxJava Observer for one upload's answer: onNext shows a short coin toast and passes the JSON
 * on, while a failed upload is only logged, so the user sees no toast and the consumer is not
 * called.
 */
package app.common.base.net.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.function.Consumer;

/**
 * Takes the server's answer to a shown ad: tells the user the coins won and hands the answer on.
 */
public class RewardSubscriber implements Observer<JsonObject> {

    public final Context context;
    public final int coinReward;
    public final Consumer<JsonObject> onAnswer;

    public RewardSubscriber(Context context, int coinReward, Consumer<JsonObject> onAnswer) {
        this.context = context;
        this.coinReward = coinReward;
        this.onAnswer = onAnswer;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the upload.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(JsonObject answer) {
        Toast.makeText(context, "+" + coinReward + " coins", Toast.LENGTH_SHORT).show();
        // The consumer is optional; with null only the toast is shown.
        if (onAnswer != null) {
            onAnswer.accept(answer);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.w("Reward", "ad info upload failed", e);
    }

    @Override
    public void onComplete() {
    }
}
