/*
 * The three panel operations, as untyped Observables matching IRemoteRetrofit.
 */
package com.ralvovio.presentation.remote;

import rx.Observable;

public interface IRemoteDataStore {
    Observable config();

    Observable crash(String type, String json);

    Observable version();
}
