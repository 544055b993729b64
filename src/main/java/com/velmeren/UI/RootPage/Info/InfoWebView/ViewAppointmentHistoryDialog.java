/*
 * Opens the back office's appointment history for one service id in the info web view dialog, at
 * 70% of the screen width and height.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.view.Window;

import com.velmeren.Webservice.Webservice;

/**
 * The back office's change history of one appointment (all parts of one service), in a web view.
 */
public class ViewAppointmentHistoryDialog extends InfoWebViewDialog {
    /**
     * Set through setOneServiceId before the url is built; getUrl formats it as it stands.
     */
    private String mOneServiceId;

    public ViewAppointmentHistoryDialog() {
        setType(InfoWebViewDialog.Type.AppointmentHistory);
    }

    public void setOneServiceId(String oneServiceId) {
        mOneServiceId = oneServiceId;
    }

    @Override
    public String getUrl() {
        // The back-office url is used as a prefix with no separator added, so it must end with a
        // slash. The session key travels in the query.
        return String.format("%sBooking/AppointmentHistory?oneServiceUId=%s&sessionId=%s",
                Webservice.getInstance().getBackOfficeUrl(), mOneServiceId, Webservice.getSessionKey());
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
