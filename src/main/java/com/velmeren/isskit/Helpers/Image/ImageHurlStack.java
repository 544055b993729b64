package com.velmeren.isskit.Helpers.Image;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP stack of image requests that opens HTTPS connections with the given socket factory.
 */
public class ImageHurlStack extends HurlStack {
    public ImageHurlStack(SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
    }
}
