/*
 * Shows the device-registration form as a popup, holding it in a navigation stack with cancel and
 * register buttons in the bar. The static show methods build the dialog, set its listener and two
 * visibility flags, then show it. onCreateView copies those flags into the content fragment, so
 * they must be set before the view is created. Register hands the typed input to the fragment.
 * When the fragment reports success, or cancel is tapped, the dialog dismisses itself and then
 * notifies its listener. Fragment state changes are posted to the UI thread, where buttons and
 * cancelability follow the fragment's state.
 */
package com.velmeren.UI.Shared.Scanner.Adyen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AdyenRegisterDeviceDialog extends PopupFragment {
    public interface EventListener {
        void onDone();
    }

    /**
     * One content fragment per dialog instance, built in the constructor and wired up in
     * onCreateView.
     */
    private final AdyenRegisterDeviceFragment mContentFragment;
    private EventListener mListener;
    private Button mCancelButton;
    private Button mRegisterButton;
    /**
     * Both flags default to true and are only read in onCreateView, so changing them after the
     * view exists does not reach the fragment.
     */
    private boolean mIsConnectionTypeVisible = true;
    private boolean mIsQrCodeGuideVisible = true;

    public AdyenRegisterDeviceDialog() {
        super();
        mContentFragment = new AdyenRegisterDeviceFragment();
        mRegisterButton = null;
        // Starts cancelable; invalidateView turns this off while the fragment is busy or showing
        // an error.
        setCancelable(true);
    }

    public boolean isConnectionTypeVisible() {
        return mIsConnectionTypeVisible;
    }

    public void setConnectionTypeVisible(boolean isVisible) {
        mIsConnectionTypeVisible = isVisible;
    }

    public boolean isQrCodeGuideVisible() {
        return mIsQrCodeGuideVisible;
    }

    public void setQrCodeGuideVisible(boolean isVisible) {
        mIsQrCodeGuideVisible = isVisible;
    }

    private String getDialogTitle() {
        return LocalizationManager.getString(R.string.register_payment_device);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // The width is 600 dp converted to pixels, so at density 2.0 the window is 1200 px wide;
        // the height wraps the content.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        window.setLayout((int)(scale * 600), ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        // The content fragment is pushed onto this navigation fragment, without animation, only
        // after its buttons, title and listener are set.
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, navigationFragment).commit();

        mCancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        // Built with the same style attribute as the cancel button and then given its own text.
        mRegisterButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        mRegisterButton.setText(R.string.app_general_register);
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment ignores this unless it is in its default state, so repeated taps
                // during a request do nothing.
                mContentFragment.onProcessData();
            }
        });

        mContentFragment.getNavigationItem().setRightButton(mRegisterButton);
        mContentFragment.getNavigationItem().setTitle(getDialogTitle());
        mContentFragment.getNavigationItem().setLeftButton(mCancelButton);

        mContentFragment.setListener(new AdyenRegisterDeviceFragment.EventListener() {
            @Override
            public void onRegistered() {
                AdyenRegisterDeviceDialog.this.onDone();
            }

            @Override
            public void onStateChanged() {
                // The fragment's setState can be reached from request callbacks, so the view
                // update is posted to the UI thread.
                ThreadsHelper.runOnUiThread(() -> AdyenRegisterDeviceDialog.this.invalidateView());
            }
        });

        mContentFragment.setConnectionTypeVisible(isConnectionTypeVisible());
        mContentFragment.setQrCodeGuideVisible(isQrCodeGuideVisible());

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        return view;
    }

    private void invalidateView() {
        // While processing or showing an error, the dialog cannot be cancelled and both buttons
        // are hidden, so the user can neither leave nor resubmit mid-request.
        boolean default_state = mContentFragment.isDefaultState();
        setCancelable(default_state);
        // Uses the buttons created in onCreateView, so this runs only after the view has been
        // created.
        mCancelButton.setVisibility(default_state ? View.VISIBLE : View.GONE);
        mRegisterButton.setVisibility(default_state ? View.VISIBLE : View.GONE);
    }

    private void onDone() {
        // Dismisses first, then notifies the listener; both cancel and successful registration end
        // here.
        dismiss();
        if(mListener != null) {
            mListener.onDone();
        }
    }

    public static void show(final FragmentManager fragmentManager, final EventListener listener) {
        // Shows both the connection-type selector and the QR code guide.
        show(fragmentManager, listener, true, true);
    }

    public static void show(
        final FragmentManager fragmentManager,
        final EventListener listener,
        boolean isConnectionTypeVisible,
        boolean isQrCodeGuideVisible
    ) {
        AdyenRegisterDeviceDialog dialog = new AdyenRegisterDeviceDialog();
        dialog.setListener(listener);
        dialog.setConnectionTypeVisible(isConnectionTypeVisible);
        dialog.setQrCodeGuideVisible(isQrCodeGuideVisible);

        // The fragment tag is the class's simple name.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
