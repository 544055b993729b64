/*
 * Base for scanner popups: it hosts the subclass's BaseScannerFragment in a NavigationFragment
 * with a title and a cancel button, and it closes after a successful scan. It listens to the
 * fragment's state changes. While the fragment is not in its default state, it makes the dialog
 * non-cancelable and hides the cancel button, so a scan in progress or an error can't be
 * dismissed. Subclasses supply the title, and they must return the same fragment instance on every
 * getContentFragment call, because the title, button, listener and push are applied through
 * separate calls.
 */
package com.velmeren.UI.Shared.Scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public abstract class BaseScannerDialog extends PopupFragment {
    public interface EventListener {
        void onDone();
    }

    private EventListener mListener;
    private FontRobotoMediumGlyphButton mCancelButton;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Fixes the width at 600 dp converted to pixels, with the height wrapping the content; with a
     * density of 2.0 the window is 1200 px wide.
     */
    @Override
    protected boolean setSpecificSize(Window window) {
        final float pixelsInDp = getActivity().getResources().getDisplayMetrics().density;

        window.setLayout((int) (600 * pixelsInDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    /**
     * Cancelable by default; invalidateView changes this as the scan state changes.
     */
    public BaseScannerDialog(){
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment).commit();

        // The cancel button is built in code from the library theme's cancel-button style and
        // placed as the left navigation button.
        mCancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        mCancelButton.setOnClickListener(v -> dismiss());
        getContentFragment().getNavigationItem().setTitle(getDialogTitle());
        getContentFragment().getNavigationItem().setLeftButton(mCancelButton);
        getContentFragment().setListener(new BaseScannerFragment.EventListener() {
            @Override
            public void onScannedData(String scannedData) {
                onDone(scannedData);
            }

            @Override
            public void onStateChanged() {
                // Posted to the UI thread because it changes the dialog's cancelability and a
                // view's visibility.
                ThreadsHelper.runOnUiThread(() -> invalidateView());
            }
        });

        navigationFragment.pushFragmentAnimated(getContentFragment(), false);
        return view;
    }

    private void invalidateView() {
        boolean isDefaultState = getContentFragment().isDefaultState();
        setCancelable(isDefaultState);
        mCancelButton.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
    }

    /**
     * The scanned value isn't passed on; the listener only learns that a scan finished, after the
     * dialog is dismissed.
     */
    private void onDone(String scannedData) {
        dismiss();
        if (mListener != null) {
            mListener.onDone();
        }
    }

    protected abstract String getDialogTitle();
    protected abstract BaseScannerFragment getContentFragment();
}
