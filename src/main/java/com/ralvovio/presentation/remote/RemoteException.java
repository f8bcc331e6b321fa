/*
 * Carries the panel's numeric code alongside the message.
 */
package com.ralvovio.presentation.remote;

import java.io.IOException;

/**
 * An answer whose code is not "0"; an IOException, so OkHttp and Rx deliver it as an error.
 */
public class RemoteException extends IOException {
    /**
     * Kept apart from the message so that callers can branch on the number.
     */
    private final int code;

    public RemoteException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
