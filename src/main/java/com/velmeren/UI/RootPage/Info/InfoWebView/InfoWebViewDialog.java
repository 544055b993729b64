/*
 * Base popup that shows a web page under a navigation bar with a close button and a reload button.
 * Type picks the default title, URL and window size. A URL or title set on the dialog, or returned
 * by a subclass override of getUrl or getTitle, takes precedence. onCreateView hands the chosen
 * URL and title to the one InfoWebViewFragment the dialog owns, pushes it into a
 * NavigationFragment and puts that into the layout's container. Subclasses reach the same fragment
 * through getInfoWebViewFragment to listen for page events, load new URLs or add JavaScript
 * bridges.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class InfoWebViewDialog extends PopupFragment {
    private Type mType;
    private String mTitle;
    private String mUrl;
    /**
     * Created with the dialog and kept for its lifetime, so callers can configure it before its
     * view exists.
     */
    private InfoWebViewFragment mInfoWebViewFragment = new InfoWebViewFragment();

    /**
     * Each constant carries the string resource used as the title when no title is set.
     */
    public enum Type {
        Support(R.string.open_support_ticket),
        ReferAndEarn(R.string.info_refer_and_earn),
        ReleaseNotes(R.string.info_release_notes),
        PrivacyPolicy(R.string.privacyPolicy),
        TermsOfUse(R.string.walkin_terms_of_use_title),
        SelfcheckoutHelp(R.string.selfcheckout_help),
        PAXSetupManual(R.string.pinpad_setup_manual),
        LinearTerms(R.string.linear_terms_and_conditions),
        ProductAddEdit(R.string.product_edit),
        ProductAddSku(R.string.product_add),
        AppointmentHistory(R.string.appointment_history),
        MembershipHistory(R.string.membership_history),
        AddCreditCardOnline(R.string.add_credit_card_online);

        private int mTitleId;

        Type(int titleId) {
            mTitleId = titleId;
        }

        public int getTitleId() {
            return mTitleId;
        }

        /**
         * LinearTerms, AppointmentHistory, MembershipHistory and AddCreditCardOnline fall to the
         * default and get null, so dialogs of those types must supply a URL through setUrl or a
         * getUrl override.
         */
        public String getUrl() {
            switch (this) {
                case Support: return Webservice.getInstance().getSupportURL();
                case ReferAndEarn: return Webservice.getInstance().getReferUrl();
                case ReleaseNotes:  return Webservice.getInstance().getReleaseNotesUrl();
                case PrivacyPolicy: return Webservice.getInstance().getPrivacyPolicyUrl();
                case TermsOfUse: return Webservice.getInstance().getTermsOfUseUrl();
                case SelfcheckoutHelp: return Webservice.getInstance().getSelfCheckoutHelpUrl();
                case PAXSetupManual: return Webservice.getInstance().getPAXSetupManualUrl();
                case ProductAddEdit: return Webservice.getInstance().getProductEditURL();
                case ProductAddSku: return Webservice.getInstance().getAddProductSkuUrl();
                default: return null;
            }
        }

        /**
         * Support and the two product types fill the width; every other type wraps its content.
         */
        public int getDialogWidth() {
            if (this == Support) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (this == ProductAddEdit || this == ProductAddSku) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            }

            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        public int getDialogHeight() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public InfoWebViewDialog() {
        // Back presses and outside touches do not close the dialog; the close button is the way
        // out.
        this.setCancelable(false);
    }

    public Type getType() {
        return mType;
    }

    public InfoWebViewFragment getInfoWebViewFragment() {
        return mInfoWebViewFragment;
    }

    public InfoWebViewDialog setType(Type type) {
        this.mType = type;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public InfoWebViewDialog setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Without a type the window gets wrap-content width and full height, the same as the types
        // that are not full-width.
        if (mType != null) {
            window.setLayout(mType.getDialogWidth(), mType.getDialogHeight());
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Subclasses that size by fraction override this to return false without setting a layout.
        return true;
    }

    /**
     * Subclasses override this to load something other than the current page, as
     * AddCreditCardOnlineDialog does when it has a customer id.
     */
    protected void onReloadClicked() {
        mInfoWebViewFragment.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_dialog, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoWebViewDialog.this.dismiss();
            }
        });

        MaterialGlyphButton reloadButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_refreshbutton_style);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoWebViewDialog.this.onReloadClicked();
            }
        });

        // Read through the getters so subclass overrides apply; mType is consulted only when the
        // URL is null or the title is empty, and must be set in that case.
        String url = getUrl();
        String title = getTitle();
        // Set before the fragment is pushed, because the fragment starts loading from its stored
        // URL when its own view is created.
        mInfoWebViewFragment.setUrl((url == null) ? mType.getUrl() : url);
        mInfoWebViewFragment.getNavigationItem().setTitle(TextUtils.isEmpty(title) ? LocalizationManager.getString(mType.getTitleId()) : title);
        mInfoWebViewFragment.getNavigationItem().setLeftButton(closeButton);
        mInfoWebViewFragment.getNavigationItem().setRightButton(reloadButton);
        mInfoWebViewFragment.getNavigationItem().setLeftPaddingDimenRes(R.dimen.zero);

        navigationFragment.pushFragmentAnimated(mInfoWebViewFragment, false);
        // The navigation fragment holding the web page replaces whatever support_container already
        // shows.
        getChildFragmentManager().beginTransaction().replace(R.id.support_container, navigationFragment).commit();
        return view;
    }
}
