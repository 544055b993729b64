/*
 * Popup that shows a caller-supplied page under a caller-supplied title at nine tenths of the
 * screen in each direction; no Type is set, so show must be given both values.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.view.Window;

import androidx.fragment.app.FragmentManager;

public class ViewAstroOffersDialog extends InfoWebViewDialog {
    public void show(FragmentManager fragmentManager, String title, String url) {
        setTitle(title);
        setUrl(url);

        show(fragmentManager, getTag());
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.9f;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        return false;
    }
}
