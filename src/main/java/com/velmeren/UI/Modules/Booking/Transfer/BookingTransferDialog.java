/*
 * Dialog that hosts a TransferAppointmentsFragment inside a NavigationFragment, putting a close
 * button on the left and a done button on the right of the fragment's navigation item. Done first
 * runs the fragment's validation, then dismisses the dialog and hands the source and destination
 * employees and the two switch values to the EventListener. Cancel only dismisses. The fragment is
 * created together with the dialog and exposed through getTransferFragment, where its source
 * employee and date are set.
 */
package com.velmeren.UI.Modules.Booking.Transfer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BookingTransferDialog extends ICDialogFragment {
    public interface EventListener {
        void onTransferSelected(
                DBEmployee sourceEmployee, DBEmployee destinationEmployee,
                boolean enableUpdatePrice, boolean enableUpdateTime);
    }

    /**
     * Created once per dialog object; each run of onCreateView pushes this same instance into a
     * new NavigationFragment.
     */
    private final TransferAppointmentsFragment mTransferFragment = new TransferAppointmentsFragment();
    /**
     * Optional; when it is null, notifyListenerAboutEmployees does nothing.
     */
    private EventListener mEventListener;

    public TransferAppointmentsFragment getTransferFragment() {
        return mTransferFragment;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar from the window; Android requires requestFeature before any
        // content is added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_appointments_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        MaterialGlyphButton cancelButton = new MaterialGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        Button doneButton = new Button(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the form fails validation, the dialog stays open and nothing is sent.
                        if (!mTransferFragment.validateItemValues()) {
                            return;
                        }

                        dismiss();

                        // The employees and switch values are read from the fragment in this
                        // handler, right after dismissal is requested.
                        notifyListenerAboutEmployees(
                                mTransferFragment.getSourceEmployee(),
                                mTransferFragment.getDestinationEmployee(),
                                mTransferFragment.isEnableUpdatePrice(),
                                mTransferFragment.isEnableUpdateTime());
                    }
                });

        // The title and both buttons are set on the fragment's navigation item before it is
        // pushed.
        mTransferFragment.getNavigationItem().setTitle(R.string.transfer_appointments);
        mTransferFragment.getNavigationItem().setLeftButton(cancelButton);
        mTransferFragment.getNavigationItem().setRightButton(doneButton);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();
        // Pushes the transfer form without animation, as the first screen of the navigation
        // container.
        navigationFragment.pushFragmentAnimated(mTransferFragment, false);

        return view;
    }

    /**
     * Forwards the chosen values only when a listener is set; otherwise they are dropped.
     */
    public void notifyListenerAboutEmployees(
            DBEmployee sourceEmployee, DBEmployee destinationEmployee,
            boolean enableUpdatePrice, boolean enableUpdateTime) {
        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onTransferSelected(
                    sourceEmployee, destinationEmployee,
                    enableUpdatePrice, enableUpdateTime);
        }
    }
}
