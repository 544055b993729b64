/*
 * A full-screen dialog that can't be cancelled and hosts the app update screen inside a navigation
 * stack. show builds the AppUpdateFragment with the new version from UpdateManager, stores it and
 * the caller's listener, and shows the dialog. onCreateView then pushes that fragment onto the
 * navigation stack and registers the dialog as its listener. A skip from the update screen comes
 * back through onSkip, which closes the dialog and tells the caller.
 */
package com.velmeren.UI.Modules.Update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AppUpdateDialogFragment extends ICDialogFragment implements AppUpdateFragment.EventListener {

    private final NavigationFragment mNavigationFragment;
    private EventListener eventListener;
    private AppUpdateFragment appUpdateFragment;

    public interface EventListener {
        void onSkip();
    }

    public AppUpdateDialogFragment() {
        mNavigationFragment = new NavigationFragment();
        // Not cancelable, so back or an outside tap won't close it; onSkip is what dismisses it.
        setCancelable(false);
    }

    public static AppUpdateDialogFragment show(FragmentManager fragmentManager) {
        // Passes a listener that does nothing, so skipping just closes the dialog.
        return show(fragmentManager, () -> {});
    }

    public static AppUpdateDialogFragment show(FragmentManager fragmentManager, EventListener eventListener) {
        AppUpdateDialogFragment dialogFragment = new AppUpdateDialogFragment();
        AppUpdateFragment appUpdateFragment = new AppUpdateFragment();
        appUpdateFragment.setNewAppVersion(UpdateManager.getNewAppVersion());
        dialogFragment.setContent(appUpdateFragment);
        dialogFragment.setListener(eventListener);
        dialogFragment.show(fragmentManager, dialogFragment.getClass().getSimpleName());
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_update_dialog, container, false);

        // Relies on appUpdateFragment having been set by show before the view is created.
        appUpdateFragment.setListener(this);

        // Resets the navigation stack with popToRootFragmentAnimated before pushing the update
        // fragment, both without animation.
        mNavigationFragment.popToRootFragmentAnimated(false);
        mNavigationFragment.pushFragmentAnimated(appUpdateFragment, false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mNavigationFragment)
                .commit();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NORMAL with the app theme; it is set in onCreate so it is in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, com.velmeren.isskit.R.style.AppTheme);
    }

    private void setContent(final AppUpdateFragment appUpdateFragment) {
        this.appUpdateFragment = appUpdateFragment;
    }

    private void setListener(final EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onSkip() {
        dismiss();
        if (getEventListener() != null) {
            getEventListener().onSkip();
        }
    }
}
