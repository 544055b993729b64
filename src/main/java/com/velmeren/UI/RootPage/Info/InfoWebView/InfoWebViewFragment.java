/*
 * Hosts a WebView that shows either a URL or an HTML string and reports page events to a single
 * listener. onCreateView enables JavaScript and DOM storage and installs a client that toggles the
 * loading overlay and forwards started, finished and link-change events. It then starts the load.
 * Methods that touch the WebView do nothing until the view exists, while loadUrl also stores the
 * URL so a later view creation loads it.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class InfoWebViewFragment extends ICFragment {
    private String mUrl;
    private String mHtml;
    private WebView mWebView;
    private LinearLayout mLoadingContainer;

    protected interface JSInterface {

    }

    public enum State {
        PageStarted,
        PageFinished,
        UrlChanged
    }

    public interface WebViewClientListener {
        void onPageStateChanged(State state, String url);
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    private WebViewClientListener mWebViewClientListener;

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setHtml(String html) {
        this.mHtml = html;
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        this.mWebViewClientListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        mWebView = (WebView) view.findViewById(R.id.support_web_view);
        mLoadingContainer = (LinearLayout) view.findViewById(R.id.loading_container);

        mWebView.getSettings().setJavaScriptEnabled(true);   // Enabling JavaScript from web page controls
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(createWebClient());

        startLoad();
        return view;
    }

    private void startLoad() {
        // A non-empty URL wins, otherwise the HTML string is shown, so setUrl or setHtml must be
        // called before the view is created.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.loadData(mHtml, "text/html", "UTF-8");
        }
    }

    private WebViewClient createWebClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay is shown on each page start and hidden on each finish, with the
                // listener told after the overlay changes.
                mLoadingContainer.setVisibility(View.VISIBLE);
                notifyStateChanged(State.PageStarted, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingContainer.setVisibility(View.GONE);
                notifyStateChanged(State.PageFinished, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                notifyStateChanged(State.UrlChanged, url);
                // Returning false lets the WebView follow the link itself; the listener is only
                // informed.
                return false;
            }
        };
    }

    private void notifyStateChanged(State state, String url) {
        if (mWebViewClientListener != null) {
            mWebViewClientListener.onPageStateChanged(state, url);
        }
    }

    public void reload() {
        if (mWebView == null) {
            return;
        }

        mWebView.reload();
    }

    public void loadUrl(String url) {
        // Stored even without a view so the load happens when onCreateView runs.
        mUrl = url;
        if (mWebView == null) {
            return;
        }

        mWebView.loadUrl(url);
    }

    protected void addJSInterface(JSInterface jsInterface, String jsInterfaceName) {
        if (mWebView == null) {
            return;
        }

        // An object registered under a name already in use replaces the earlier one.
        mWebView.addJavascriptInterface(jsInterface, jsInterfaceName);
    }
}
