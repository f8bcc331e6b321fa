/*
 * Bridges an OkHttp asynchronous call to an RxJava subscriber. The subscriber gets either the raw
 * response body as one string followed by completion, or a single onError.
 */
package com.ralvovio.presentation.remote;


import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscriber;

public final class TextCallback implements Callback {

    final Subscriber subscriber;

    TextCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        subscriber.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Success needs status 200 and a non-empty body; anything else, such as a 404 or an
            // empty 200, falls through to the NullPointerException below.
            if (response.code() == 200) {
                ResponseBody body = response.body();
                String value = body != null ? body.string() : null;
                if (value != null && value.length() != 0) {
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
            return;
        }
        // Closes the response before signalling the error when the status or body is unusable.
        response.close();
        subscriber.onError(new NullPointerException());
    }
}
