package com.ralvovio.presentation.remote;


import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Emits the body unchanged, with no trim or decoding. A non-200 status or an empty body ends with
 * NullPointerException, so callers treat it as a failure and can fall back.
 */
public final class TextCallback implements Callback {

    final Subscriber val$subscriber;

    TextCallback(Subscriber subscriber) {
        val$subscriber = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        val$subscriber.onError(iOException);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.code() == 200) {
                ResponseBody body = response.body();
                String value = body != null ? body.string() : null;
                if (value != null && value.length() != 0) {
                    val$subscriber.onNext(value);
                    val$subscriber.onCompleted();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            val$subscriber.onError(e);
            return;
        }
        response.close();
        val$subscriber.onError(new NullPointerException());
    }
}
