/*
 * Supplies the RequestQueue for ICImageLoader: getRequestQueue returns a new queue with no Volley
 * response cache that sends requests over HttpURLConnection.
 */
package com.velmeren.isskit.Helpers.Image;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ImageRequestQueue {
    private static final String PROTOCOL_TLS = "TLSv1.2";

    // This class is not meant to be constructed
    private ImageRequestQueue() { }

    /**
     * Each call builds a new, unstarted queue; ImageLoadingManager.setup starts it.
     */
    public static RequestQueue getRequestQueue(Context appContext) {
        return getBasicRequestQueue();
    }

    private static RequestQueue getBasicRequestQueue() {
        // NoCache stores nothing, so every request goes to the network unless ICImageLoader's own
        // memory and disk caches answer first; HurlStack performs the requests with
        // HttpURLConnection.
        return new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    }

    private static RequestQueue getRequestQueueWithSsl(Context appContext) throws NoSuchAlgorithmException, KeyManagementException {
        TrustManager[] trustAllCerts = new TrustManager[] { new ImageX509TrustManager() };

        SSLContext sslContext = SSLContext.getInstance(PROTOCOL_TLS);
        sslContext.init(null, trustAllCerts, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        ImageHurlStack stack = new ImageHurlStack(sslSocketFactory);
        return Volley.newRequestQueue(appContext.getApplicationContext(), stack);
    }
}
