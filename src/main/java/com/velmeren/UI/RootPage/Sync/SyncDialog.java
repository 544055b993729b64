/*
 * Shows sync progress as a popup with a fixed width. onCreateView builds a NavigationFragment and
 * pushes a SyncScenarioFragment titled with the sync label, with a close button on the left and a
 * stop button on the right. It then places the navigation fragment into the layout's container.
 * The stop button does not touch sync itself; it only calls the callback stored by
 * setOnStopCallback.
 */
package com.velmeren.UI.RootPage.Sync;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SyncDialog extends PopupFragment implements SyncScenarioFragment.EventListener{
    public static final String TAG = "SYNC_DIALOG_TAG";

    private NavigationFragment navigationFragment;
    private SyncScenarioFragment mSyncScenarioFragment;
    private Callback mOnStopCallback;

    public void setOnStopCallback(Callback onStopCallback) {
        mOnStopCallback = onStopCallback;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Converts 600 dp to pixels by screen density; at density 2.0 the window is 1200 px wide.
        // The height fills the parent.
        Resources r = getActivity().getResources();
        float px = 600 * (r.getDisplayMetrics().density);
        window.setLayout((int) px, WindowManager.LayoutParams.MATCH_PARENT);

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        navigationFragment = new NavigationFragment();

        mSyncScenarioFragment = new SyncScenarioFragment();
        mSyncScenarioFragment.setListener(this);

        FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        closeButton.setText(com.velmeren.isskit.R.string.action_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyncDialog.this.dismiss();
            }
        });

        Button stopBtn = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_linkbutton_style);
        stopBtn.setText(R.string.sync_stop);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no stop callback is set; otherwise it reports success with
                // null data.
                if (mOnStopCallback != null) {
                    mOnStopCallback.onSuccess(null);
                }
            }
        });

        mSyncScenarioFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.root_sync));
        mSyncScenarioFragment.getNavigationItem().setLeftButton(closeButton);
        mSyncScenarioFragment.getNavigationItem().setRightButton(stopBtn);

        // Pushes the list without animation before the transaction commits, so the sync list is
        // already the root page when the container first appears.
        navigationFragment.pushFragmentAnimated(mSyncScenarioFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();
        return view;
    }
}
