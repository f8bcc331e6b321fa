/*
 * Singleton that exposes the remote config, crash-report and version calls by forwarding each one
 * to the lazily built Retrofit service inherited from RemoteServiceBase.
 */
package com.ralvovio.presentation.remote;

import rx.Observable;

public final class RemoteDataStore extends RemoteServiceBase<IRemoteRetrofit> implements IRemoteDataStore {
    public final static RemoteDataStore INSTANCE = new RemoteDataStore();

    private RemoteDataStore() {
    }

    @Override
    public Observable config() {
        // The cast is needed because getService returns Object. The IRemoteRetrofit type argument
        // is what makes the base class create that interface.
        return ((IRemoteRetrofit) getService()).config();
    }

    @Override
    public Observable crash(String type, String json) {
        return ((IRemoteRetrofit) getService()).crash(type, json);
    }

    @Override
    public Observable version() {
        return ((IRemoteRetrofit) getService()).version();
    }
}
