/*
 * Dialog where the user chooses what carries over into a rebooked stay, built around
 * RebookSettingsFragment inside a NavigationFragment. The booking decides whether the content is
 * set up for Boarding or Daycare. The content's confirm is turned into a DBBooking.RebookSettings
 * for the listener. Its cancel button and any cancel of the dialog itself, such as back or a tap
 * outside, both report null.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Rebook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class RebookSettingsDialog extends PopupFragment {
    public interface EventListener {
        void onDone(DBBooking.RebookSettings rebookSettings);
    }

    private EventListener mListener;
    private DBBooking mBooking;
    /**
     * Exists from construction so setBooking can set its type before the view is created.
     */
    private final RebookSettingsFragment mContentFragment = new RebookSettingsFragment();

    public RebookSettingsDialog() {
        // Being cancelable lets back or an outside tap close the dialog, which reaches onCancel
        // below.
        setCancelable(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mListener != null) {
            // A null result tells the caller nothing was chosen, the same as pressing the
            // content's cancel button.
            mListener.onDone(null);
        }
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public void setBooking(DBBooking booking) {
        this.mBooking = booking;
        // Called here and in onCreateView, so the type is right whichever comes first.
        setupTypeForContent();
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // The width is a fixed 600 dp turned into pixels: at a density of 2.0 the dialog is 1200
        // px wide, while height wraps the content.
        final float scale = this.getActivity().getResources().getDisplayMetrics().density;
        int dialogWidth = (int) (600 * scale);
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(dialogWidth, dialogHeight);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        mContentFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.rebook));
        setupTypeForContent();
        mContentFragment.setListener(new RebookSettingsFragment.EventListener() {
            @Override
            public void onConfirm(boolean includeNotes, List<DBBookingLog.Type> schedulesToInclude) {
                // Packs the user's choices into the settings object the caller receives.
                RebookSettingsDialog.this.onDone(new DBBooking.RebookSettings(includeNotes, schedulesToInclude));
            }

            @Override
            public void onCancel() {
                RebookSettingsDialog.this.onDone(null);
            }
        });
        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        return view;
    }

    private void setupTypeForContent() {
        // Only a booking that is present and reports daycare gives Daycare. A null booking or any
        // other booking falls back to Boarding.
        DBProductService.ServiceType type = null == mBooking || !mBooking.isDaycareType() ?
                DBProductService.ServiceType.Boarding :
                DBProductService.ServiceType.Daycare;
        mContentFragment.setType(type);
    }

    private void onDone(DBBooking.RebookSettings rebookSettings) {
        // dismiss() closes without cancelling, so onCancel above does not also fire, and the
        // listener hears once per close through this path.
        dismiss();

        if (mListener != null) {
            mListener.onDone(rebookSettings);
        }
    }

    public static void show(FragmentManager fragmentManager, DBBooking booking, EventListener listener) {
        RebookSettingsDialog fragment = new RebookSettingsDialog();
        fragment.setListener(listener);
        fragment.setBooking(booking);
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }
}
