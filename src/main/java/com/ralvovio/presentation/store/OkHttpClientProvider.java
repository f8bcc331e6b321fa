/*
 * Builds an OkHttp client builder whose TLS layer accepts any server certificate chain and any
 * host name. One trust manager object serves both as the SSLContext's trust manager and as
 * OkHttp's. The builder is returned unbuilt, so callers can add their own settings.
 */
package com.ralvovio.presentation.store;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    private OkHttpClientProvider() {
    }

    /**
     * A client builder that trusts every certificate and host name.
     */
    public static OkHttpClient.Builder provideUnsafeSSLClient() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            // An empty body accepts every chain, because only a thrown CertificateException
            // rejects one.
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            // An empty array names no accepted issuers.
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, null);
            // OkHttp takes the trust manager alongside the socket factory, and both come from the
            // same object.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(context.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (GeneralSecurityException e) {
            // TLS is standard on the platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
