package com.velmeren.Webservice;

import android.net.Uri;
import android.text.TextUtils;

import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The back-office end point the app talks to. It is a setting: either a named end point (the
 * back office of a domain, e.g. "pos.example") or a custom URL of the API, optionally with the
 * URL of its back-office web pages, as entered in the login screen's end point dialog.
 */
public class Webservice {
    public static final String END_POINT_DOMAIN_KEY = "END_POINT_DOMAIN_KEY";
    public static final String END_POINT_BACKOFFICE_KEY = "END_POINT_BACKOFFICE_KEY";

    public static final String DEFAULT_END_POINT_NAME = "pos.example";

    /**
     * Named end points whose domain differs from their name; any other name is a domain itself.
     */
    private static final Map<String, String> NAMED_END_POINT_DOMAINS = new HashMap<>();

    static {
        NAMED_END_POINT_DOMAINS.put("Retail Chain", "retailchain.example");
    }

    private static Webservice sInstance;

    private EndPoint mEndPoint;

    public static synchronized Webservice getInstance() {
        if (sInstance == null) {
            sInstance = new Webservice();
            sInstance.loadEndPoint();
        }
        return sInstance;
    }

    /**
     * Applies the end point kept in the settings.
     */
    public static void setup() {
        getInstance().loadEndPoint();
    }

    public static String getSessionKey() {
        return UserSession.getInstance().getSessionKey();
    }

    public static boolean hasHttpScheme(String url) {
        String lowerCaseUrl = url != null ? url.trim().toLowerCase(Locale.US) : "";
        return lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://");
    }

    /**
     * Production builds use the live API host of a named end point, other builds its test host.
     */
    public static boolean shouldUseLiveServer() {
        return Settings.isProduction();
    }

    private void loadEndPoint() {
        mEndPoint = getEndPoint(Settings.getString(END_POINT_DOMAIN_KEY, DEFAULT_END_POINT_NAME),
                Settings.getString(END_POINT_BACKOFFICE_KEY, null));
    }

    public void setEndPointName(String endPointName) {
        setEndPointName(endPointName, null);
    }

    public void setEndPointName(String endPointName, String backOfficeUrl) {
        setEndPointName(endPointName, backOfficeUrl, false);
    }

    /**
     * Makes the end point the current one and keeps it in the settings.
     *
     * @param endPointName  a named end point, or the URL of the API
     * @param backOfficeUrl URL of the back-office web pages of a custom API URL; empty means the API
     *                      URL serves them too
     * @param announce      whether to show the resulting API URL to the user
     */
    public void setEndPointName(String endPointName, String backOfficeUrl, boolean announce) {
        String name = TextUtils.isEmpty(endPointName) ? DEFAULT_END_POINT_NAME : endPointName.trim();
        String officeUrl = TextUtils.isEmpty(backOfficeUrl) ? null : backOfficeUrl.trim();

        Settings.putString(END_POINT_DOMAIN_KEY, name);
        Settings.putString(END_POINT_BACKOFFICE_KEY, officeUrl);
        mEndPoint = getEndPoint(name, officeUrl);

        LogManager.log("End point set: %s (API %s, back office %s)", name, mEndPoint.getUrl(), mEndPoint.getBackOfficeUrl());
        if (announce) {
            ICAlertDialog.toastMessage(mEndPoint.getDisplayEndPointUrl());
        }
    }

    public String getEndPointName() {
        return mEndPoint.getName();
    }

    /**
     * @return the end point of the name; an empty name gives the default one
     */
    public EndPoint getEndPoint(String endPointName) {
        return getEndPoint(endPointName, null);
    }

    private static EndPoint getEndPoint(String endPointName, String backOfficeUrl) {
        String name = TextUtils.isEmpty(endPointName) ? DEFAULT_END_POINT_NAME : endPointName.trim();

        if (hasHttpScheme(name)) {
            String apiUrl = withoutTrailingSlash(name);
            String officeUrl = hasHttpScheme(backOfficeUrl) ? backOfficeUrl.trim() : apiUrl;
            return new EndPoint(name, Uri.parse(apiUrl).getHost(), apiUrl, withTrailingSlash(officeUrl));
        }

        String domain = NAMED_END_POINT_DOMAINS.containsKey(name) ? NAMED_END_POINT_DOMAINS.get(name) : name;
        String apiUrl = String.format("https://%s.%s", shouldUseLiveServer() ? "api" : "fpnewapi", domain);
        return new EndPoint(name, domain, apiUrl, String.format("https://%s/", domain));
    }

    /**
     * @return the API base URL, to which the request resources are appended
     */
    public String getEndPointUrl() {
        return mEndPoint.getUrl();
    }

    /**
     * @return the domain of the end point (the host of a custom URL)
     */
    public String getDomain() {
        return mEndPoint.getDomain();
    }

    /**
     * @return the base URL of the back-office web pages, ending with "/"
     */
    public String getBackOfficeUrl() {
        return mEndPoint.getBackOfficeUrl();
    }

    public String getUploadFileUrl() {
        return getEndPointUrl() + "/common/upload";
    }

    public String getSignInURL() {
        return getSessionPageUrl("account/signin");
    }

    public String getProductEditURL() {
        return getSessionPageUrl("catalog/product/edit");
    }

    /**
     * The URL has a query, so a caller can append "&sku=...".
     */
    public String getAddProductSkuUrl() {
        return getSessionPageUrl("catalog/product/add");
    }

    public String getSupportURL() {
        return getSessionPageUrl("support");
    }

    public String getReferUrl() {
        return getSessionPageUrl("refer");
    }

    public String getReleaseNotesUrl() {
        return getBackOfficeUrl() + "releasenotes";
    }

    public String getSelfCheckoutHelpUrl() {
        return getBackOfficeUrl() + "help/selfcheckout";
    }

    public String getPAXSetupManualUrl() {
        return getBackOfficeUrl() + "help/pax";
    }

    /**
     * The partner's own page when its branding names one.
     */
    public String getPrivacyPolicyUrl() {
        return Settings.getString("PARTNER_PRIVACY_POLICY_URL_SETTINGS_KEY", getBackOfficeUrl() + "privacy");
    }

    public String getTermsOfUseUrl() {
        return Settings.getString("PARTNER_TERMS_OF_USE_URL_SETTINGS_KEY", getBackOfficeUrl() + "terms");
    }

    /**
     * Web pages of the back office sign the user in through the session id in the query.
     */
    private String getSessionPageUrl(String path) {
        String sessionKey = getSessionKey();
        return getBackOfficeUrl() + path + "?sessionId=" + (sessionKey != null ? Uri.encode(sessionKey) : "");
    }

    private static String withoutTrailingSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String withTrailingSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static class EndPoint {
        private final String mName;
        private final String mDomain;
        private final String mUrl;
        private final String mBackOfficeUrl;

        EndPoint(String name, String domain, String url, String backOfficeUrl) {
            mName = name;
            mDomain = domain;
            mUrl = url;
            mBackOfficeUrl = backOfficeUrl;
        }

        public String getName() {
            return mName;
        }

        public String getDomain() {
            return mDomain;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getBackOfficeUrl() {
            return mBackOfficeUrl;
        }

        /**
         * @return the API URL, as settings pages show it
         */
        public String getDisplayEndPointUrl() {
            return mUrl;
        }
    }
}
