/*
 * Hosts a web page inside a module detail fragment. onCreateView inflates the layout once, turns
 * on JavaScript and installs clients that show the progress bar, log, and pass load and console
 * events to overridable hooks, which forward them to the EventListener. It then loads the default
 * URL and listens for company and user switch broadcasts: a failure shows an error page, and any
 * other observed event reloads the default page. onModuleReset stops listening. onResume asks the
 * session to switch the server-side user when it differs from the current user, and shows a wait
 * message in the page.
 */
package com.velmeren.UI.Shared.Components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class WebViewBasedModuleDetailFragment extends ModuleDetailFragment {

    private ProgressBar mProgressBar;
    private WebView mWebView;

    protected WebView getWebView() {
        return mWebView;
    }
    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * The failure action shows an error message. The other two actions reload the default page.
     */
    private String[] mObservedEvents = {
            "COMPANY_DID_SWITCH_EVENT",
            "USER_SWITCH_ON_SERVER_FAILED_EVENT",
            "USER_DID_SWITCH_ON_SERVER_EVENT"
    };

    /**
     * Registered in onCreateView and unregistered in onModuleReset.
     */
    private BroadcastReceiver mReloadPageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            if ("USER_SWITCH_ON_SERVER_FAILED_EVENT".equals(intent.getAction())) {
                setStatusMessage(R.string.backoffice_failed_to_load);
            } else {
                resetToDefaultPage();
            }
        }
    };

    /**
     * Used as a log prefix, so each subclass logs under its own class name.
     */
    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    protected int getLayoutResourceId() {
        return R.layout.fragment_web_view_based;
    }

    @IdRes
    protected int getWebViewResourceId() {
        return R.id.web_view;
    }

    @IdRes
    protected int getProgressBarResourceId() {
        return R.id.progressBar;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    /**
     * All three callbacks forward to the fragment's overridable hooks. The default
     * shouldOverrideUrlLoading returns false, which lets the WebView load the URL itself.
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewBasedModuleDetailFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar id may match nothing in a subclass layout, so the bar is
                // checked for null before use.
                if(getProgressBar() != null) {
                    getProgressBar().setVisibility(View.VISIBLE);
                }
                LogManager.log(getFragmentTag() + ": Requesting page %s", url);
                // The hook runs before the base client's onPageStarted.
                WebViewBasedModuleDetailFragment.this.onPageWillLoad(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(getProgressBar() != null) {
                    getProgressBar().setVisibility(View.GONE);
                }
                LogManager.log(getFragmentTag() + ": Page loaded " + url);
                WebViewBasedModuleDetailFragment.this.onPageDidLoad(view, url);
            }
        };
    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogManager.log(getFragmentTag() + ": " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                WebViewBasedModuleDetailFragment.this.onConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }
        };
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * The default hooks forward to the listener only when one is set. An override that skips super
     * stops that forwarding.
     */
    protected void onPageWillLoad(WebView view, String url, Bitmap favicon) {
        if(getListener() != null) {
            getListener().onWebPageWillLoad(this, url);
        }
    }

    protected void onPageDidLoad(WebView view, String url) {
        if(getListener() != null) {
            getListener().onWebPageDidLoad(this, url);
        }
    }

    protected void onConsoleMessage(ConsoleMessage consoleMessage) {
        if(getListener() != null) {
            getListener().onConsoleMessage(this, consoleMessage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as is. Loading the page, installing the
        // clients and registering the receiver therefore happen only on the first call.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(getLayoutResourceId(), container, false);

        mWebView = (WebView) view.findViewById(getWebViewResourceId());
        mProgressBar = (ProgressBar) view.findViewById(getProgressBarResourceId());

        setWebViewSettings(mWebView.getSettings());

        mWebView.setWebViewClient(createWebViewClient());
        mWebView.setWebChromeClient(createWebChromeClient());

        resetToDefaultPage();

        // Registered only after the first load has been requested.
        BroadcastManager.observeBroadcasts(true, mReloadPageReceiver, mObservedEvents);

        return view;
    }

    @Override
    public void onModuleReset() {
        super.onModuleReset();
        BroadcastManager.observeBroadcasts(false, mReloadPageReceiver, mObservedEvents);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the session's user differs from the user known on the server, the page shows a wait
        // message and a switch is requested.
        int userId = UserSession.getInstance().getCurrentUserId();
        if(userId != UserSession.getInstance().getCurrentUserOnServer()) {
            setStatusMessage(R.string.please_wait);
            UserSession.getInstance().switchUserOnServer(userId);
        }
    }

    private void setStatusMessage(@StringRes int resourceId) {
        // The localized text is HTML-escaped, wrapped in an h1 and placed into the bare_html_page
        // template.
        String body = String.format("<h1>%s</h1>", Html.escapeHtml(LocalizationManager.getString(resourceId)));
        String html = LocalizationManager.getString(R.string.bare_html_page, body);
        getWebView().loadData(html, "text/html", "UTF-8");
    }

    /**
     * Subclasses may override this to change settings. They should call super to keep JavaScript
     * on.
     */
    protected void setWebViewSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    protected void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /**
     * Empty by default, so subclasses override it to provide their start page.
     */
    protected String getDefaultUrl() {
        return "";
    }

    protected void resetToDefaultPage() {
        LogManager.log(getFragmentTag() + ": Resetting to default page...");
        loadUrl(getDefaultUrl());
    }

    /**
     * The null check covers calls made before onCreateView has created the web view.
     */
    public boolean canGoBack() {
        return getWebView() != null && getWebView().canGoBack();
    }

    public void goBack() {
        if (getWebView() != null) {
            getWebView().goBack();
        }
    }

    public boolean canGoForward() {
        return getWebView() != null && getWebView().canGoForward();
    }

    public void goForward() {
        if (getWebView() != null) {
            getWebView().goForward();
        }
    }

    public interface EventListener extends ICFragment.EventListener {
        void onWebPageWillLoad(WebViewBasedModuleDetailFragment webViewFragment, String url);
        void onWebPageDidLoad(WebViewBasedModuleDetailFragment webViewFragment, String url);
        void onConsoleMessage(WebViewBasedModuleDetailFragment webViewFragment, ConsoleMessage consoleMessage);
    }

    /**
     * The cast throws ClassCastException if the listener does not implement this EventListener.
     */
    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }
}
