/*
 * Shows AppRestartInfoFragment inside a NavigationFragment as a dialog that can't be cancelled,
 * titled for the restart reason. The content fragment's save callback is wired to dismiss, so the
 * dialog closes only after the form validates and saves.
 */
package com.velmeren.UI.Shared.Process;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AppRestartInfoDialog extends ICDialogFragment {

    /**
     * Created once per dialog in the constructor, so onCreateView configures this same instance.
     */
    private final AppRestartInfoFragment mContentFragment;

    public AppRestartInfoDialog() {
        mContentFragment = new AppRestartInfoFragment();

        // Back presses and outside touches can't close the dialog; only a successful save does.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        mContentFragment.getNavigationItem().setTitle(R.string.app_restart_info_title);
        // The method reference fits the single-method EventListener, so onSave dismisses the
        // dialog.
        mContentFragment.setEventListener(this::dismiss);

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment).commit();
        return view;
    }

    /**
     * Tags the dialog with its class's simple name.
     */
    public static void show(FragmentManager fragmentManager) {
        AppRestartInfoDialog dialog = new AppRestartInfoDialog();
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
