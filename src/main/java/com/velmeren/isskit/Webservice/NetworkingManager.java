/*
 * Holds the app-wide networking singleton, whose subclass supplies the session key and base URL,
 * together with static connectivity and certificate helpers. setup runs first: it stores the
 * context and instance, installs a TLSSocketFactory as the HttpsURLConnection default once, and
 * fetches the ConnectivityManager. verifyCerts checks a server chain against a trust manager
 * factory that is built lazily on a background thread. The factory comes from a saved key store
 * file or, failing that, from two downloaded certificates that are checked against the platform
 * roots and then saved to that file. getDefaultHeaders merges the global setup's headers with
 * platform and app version headers.
 */
package com.velmeren.isskit.Webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class NetworkingManager extends ActivityManagerBase {
    public static final String INET_CONNECTION_STATUS_DID_CHANGE = "INET_CONNECTION_STATUS_DID_CHANGE";
    public static final String INET_CONNECTION_AVAILABLE_KEY = "INET_CONNECTION_AVAILABLE_KEY";

    private static NetworkingManager sInstance;
    private static ConnectivityManager sConnectivityManager;
    private static TLSSocketFactory sSocketFactory;
    /**
     * Volatile because createTrustManagerFactory writes it on a worker thread while verifyCerts
     * reads it without a lock.
     */
    private static volatile TrustManagerFactory sTrustManagerFactory;

    public static NetworkingManager getInstance() {
        return sInstance;
    }

    public abstract String getSessionKey();

    public abstract String getBaseUrl();

    public static void setup(Context context, NetworkingManager networkingManager) {
        setup(context);
        sInstance = networkingManager;

        // Installed only on the first setup call; if construction fails, the error is logged and
        // the platform's default socket factory stays in place.
        if (sSocketFactory == null) {
            try {
                sSocketFactory = new TLSSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(sSocketFactory);
            } catch (Exception e) {
                LogManager.log(e);
            }
        }

        try {
            sConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch(Exception e) {
            LogManager.log(e, "ConnectivityManager unavailable!");
        }
    }

    public static boolean isDefaultNetworkAvailable() {
        if (sConnectivityManager == null) {
            // Assume that connection exists when connectivity state is unknown
            return true;
        }

        // Otherwise true only when there is an active network that reports itself connected.
        NetworkInfo defaultNetwork = sConnectivityManager.getActiveNetworkInfo();
        return defaultNetwork != null && defaultNetwork.isConnected();
    }

    /**
     * The callback runs on the calling thread when the factory already exists, but on a new
     * background thread when the factory must be built first.
     */
    public static void verifyCerts(X509Certificate[] certificates, Callback<Void> callback) {
        Runnable checkCertsRunnable = new Runnable() {
            @Override
            public void run() {
                // Each X509 trust manager is tried in turn with auth type RSA. The first one that
                // accepts the chain reports success and stops; only if all reject does onError
                // fire.
                for (TrustManager trustManager : sTrustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        try {
                            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                            x509TrustManager.checkServerTrusted(certificates, "RSA");
                            callback.onSuccess(null);
                            return;
                        } catch (Exception ignored) { }
                    }
                }

                // we haven't found our certificate - failing
                callback.onError(new Exception("Could not verify certs."));
            }
        };

        if (sTrustManagerFactory != null) {
            checkCertsRunnable.run();
        } else {
            // An error while building the factory goes straight to the caller's callback, and no
            // check is made.
            createTrustManagerFactory(new Callback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    checkCertsRunnable.run();
                }

                @Override
                public void onError(Exception exception) {
                    callback.onError(exception);
                }
            });
        }
    }

    /**
     * Global setup headers go in first, so Platform, AppVersion and BuildNumber overwrite any
     * entries of the same name from it.
     */
    public Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();

        WebTask.GlobalSetup globalSetup = WebTask.getGlobalSetup();
        if (globalSetup != null) {
            headers.putAll(globalSetup.getHeaders());
        }

        headers.put("Platform", "Android");
        headers.put("AppVersion", LocalizationManager.getAppVersion());
        headers.put("BuildNumber", String.valueOf(LocalizationManager.getAppBuild()));

        return headers;
    }

    private static void createTrustManagerFactory(final Callback<Void> callback) {
        Runnable createTrustManagerFactoryRunnable = new Runnable() {
            @Override
            public void run() {
                // Locking on the class serializes builds started by concurrent verifyCerts calls.
                synchronized (NetworkingManager.class) {
                try {
                    // Another thread may already have built the factory while this one waited.
                    if (sTrustManagerFactory != null) {
                        callback.onSuccess(null);
                        return;
                    }
                    // A key store saved by an earlier run is reused, so the certificates are
                    // downloaded only when no saved file loads.
                    KeyStore keyStore = AssetManager.loadKeyStore("ssl_certs.jks", null);
                    if (keyStore != null) {
                        sTrustManagerFactory = getTrustManagerFactory(keyStore);
                        callback.onSuccess(null);
                        return;
                    }

                    // An empty key store of the platform's default type is filled with the
                    // downloaded certificates, each stored under its URL's host name as alias.
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    for (String certUrlString : Arrays.asList(
                            "http://crt.comodoca.com/COMODORSADomainValidationSecureServerCA.crt",
                            "http://crt.sectigo.com/SectigoRSADomainValidationSecureServerCA.crt")) {
                        URL certUrl = new URL(certUrlString);
                        Certificate certificate = downloadCert(certUrl);
                        keyStore.setCertificateEntry(certUrl.getHost(), certificate);
                    }

                    // Written only after both downloads succeed; any exception skips the write and
                    // goes to onError.
                    AssetManager.writeToFile(keyStore, "ssl_certs.jks", null);

                    sTrustManagerFactory = getTrustManagerFactory(keyStore);
                    callback.onSuccess(null);
                } catch (Exception ex) {
                    callback.onError(ex);
                }
                }
            }
        };

        new Thread(createTrustManagerFactoryRunnable).start();
    }

    /**
     * Given a null key store, the factory falls back to the platform's default trusted roots,
     * which verifyIssuedByPlatformRoot relies on.
     */
    private static TrustManagerFactory getTrustManagerFactory(KeyStore keyStore) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return factory;
    }

    private static Certificate downloadCert(URL url) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The stream is closed in finally, whether parsing and verification succeed or throw.
        InputStream caInput = url.openStream();
        try {
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(caInput);
            verifyIssuedByPlatformRoot(certificate);
            return certificate;
        } finally {
            caInput.close();
        }
    }

    /**
     * Accepts the certificate only if some platform root's subject equals the certificate's issuer
     * and that root's public key verifies the certificate's signature. Several roots may share a
     * subject, so each match is tried before the exception is thrown.
     */
    private static void verifyIssuedByPlatformRoot(X509Certificate certificate) throws Exception {
        KeyStore platformKeyStore = null;
        TrustManagerFactory factory = getTrustManagerFactory(platformKeyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (!(trustManager instanceof X509TrustManager)) {
                continue;
            }
            for (X509Certificate issuer : ((X509TrustManager) trustManager).getAcceptedIssuers()) {
                if (!issuer.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                    continue;
                }
                try {
                    certificate.verify(issuer.getPublicKey());
                    return;
                } catch (Exception ignored) { }
            }
        }
        throw new CertificateException("Downloaded certificate is not issued by a platform root.");
    }
}
