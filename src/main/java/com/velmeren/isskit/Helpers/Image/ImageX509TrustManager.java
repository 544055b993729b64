/*
 * Looks up the platform's default X.509 trust manager once, when the object is built, and hands
 * every client check, server check and issuer query to it unchanged, so image connections trust
 * exactly what the platform trusts.
 */
package com.velmeren.isskit.Helpers.Image;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of image requests: it checks certificates against the platform's trusted roots.
 */
public class ImageX509TrustManager implements X509TrustManager {
    private final X509TrustManager mPlatformTrustManager;

    public ImageX509TrustManager() {
        X509TrustManager platformTrustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null key store makes the factory use the platform's default
            // trusted certificates.
            factory.init((KeyStore) null);
            // The factory may return several trust managers; the first X.509 one is kept and
            // reused for all later checks.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (Exception e) {
            // A failure to create or initialize the factory surfaces here as an unchecked
            // exception, before any connection is attempted.
            throw new IllegalStateException("No platform trust manager", e);
        }
        mPlatformTrustManager = platformTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mPlatformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException thrown here, for a chain that does not lead to a platform root,
        // fails the HTTPS handshake.
        mPlatformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mPlatformTrustManager.getAcceptedIssuers();
    }
}
