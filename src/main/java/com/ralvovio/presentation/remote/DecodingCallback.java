/*
 * Bridges an OkHttp asynchronous call to an RxJava subscriber. The subscriber gets either the
 * trimmed response body, passed through StringDecoder.decode, followed by completion, or a single
 * onError.
 */
package com.ralvovio.presentation.remote;

import com.ralvovio.StringDecoder;
import com.ralvovio.StringExt;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscriber;

public final class DecodingCallback implements Callback {
    final Subscriber subscriber;

    DecodingCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        subscriber.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Only a 200 status with a non-empty body counts as success. A 204, a 404 or an empty
            // 200 falls through to the NullPointerException below, and a decoding exception goes
            // to the catch.
            if (response.code() == 200) {
                ResponseBody body = response.body();
                String value = body != null ? body.string() : null;
                if (value != null && value.length() != 0) {
                    subscriber.onNext(StringDecoder.decode(StringExt.trim(value).toString()));
                    subscriber.onCompleted();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
            return;
        }
        // Reached without an exception when the status or body is unusable; the response is closed
        // before the error is signalled.
        response.close();
        subscriber.onError(new NullPointerException());
    }
}
