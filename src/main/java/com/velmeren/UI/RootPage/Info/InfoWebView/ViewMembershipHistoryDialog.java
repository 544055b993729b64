/*
 * Popup showing a membership's history page from the back office, built from the membership id and
 * the current session key. The static show is the entry point. It sets the MembershipHistory type,
 * which supplies the title, while getUrl supplies the URL that type lacks.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Webservice.Webservice;

public class ViewMembershipHistoryDialog extends InfoWebViewDialog {
    private Integer mMembershipId;

    public static void show(FragmentManager fragmentManager, Integer membershipId) {
        ViewMembershipHistoryDialog dialog = new ViewMembershipHistoryDialog();
        dialog.mMembershipId = membershipId;
        dialog.setType(InfoWebViewDialog.Type.MembershipHistory);
        dialog.show(fragmentManager, ViewMembershipHistoryDialog.class.getName());
    }

    @Override
    public String getUrl() {
        // Example: for membership 42 the result is the back-office base, then
        // "Customer/MembershipHistory?membershipId=42&sessionId=", then the session key.
        return String.format("%sCustomer/MembershipHistory?membershipId=%s&sessionId=%s",
                Webservice.getInstance().getBackOfficeUrl(), mMembershipId, Webservice.getSessionKey());
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7F;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.7F;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        return false;
    }
}
