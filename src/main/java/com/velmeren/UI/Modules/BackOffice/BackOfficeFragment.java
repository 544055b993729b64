/*
 * Web-based back-office module that opens the sign-in URL and makes every URL it intercepts carry
 * the platform=4&device=iPad query parameters.
 */
package com.velmeren.UI.Modules.BackOffice;

import android.webkit.WebView;

import com.velmeren.UI.Shared.Components.WebViewBasedModuleDetailFragment;
import com.velmeren.Webservice.Webservice;

public class BackOfficeFragment extends WebViewBasedModuleDetailFragment {
    public static final String PLATFORM = String.format("%s&%s", "platform=4", "device=iPad");

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For example, "page" becomes "page?platform=4&device=iPad", and "page?a=1" becomes
        // "page?a=1&platform=4&device=iPad". The reload then ends with PLATFORM and is passed to
        // the base class.
        String separator = "?";
        if (url.contains(separator)) {
            separator = "&";
        }
        if (!url.endsWith(PLATFORM)) {
            String url4web = url + separator + PLATFORM;
            loadUrl(url4web); // append platform parameters
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    protected String getDefaultUrl() {
        return Webservice.getInstance().getSignInURL();
    }
}
