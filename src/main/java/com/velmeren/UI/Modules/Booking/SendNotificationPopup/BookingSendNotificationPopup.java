/*
 * Shows the notification form as a dialog. The popup owns a navigation container holding one
 * BookingSendNotificationFragment and wires Close and Send buttons into that fragment's navigation
 * bar. Callers set the booking, message, phones, preferred phone and listener before the popup is
 * created, since onCreate copies the data into the child fragment once. Send validates the form,
 * passes the chosen phone and the edited text to EventListener.onSendButtonPressed, then
 * dismisses.
 */
package com.velmeren.UI.Modules.Booking.SendNotificationPopup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class BookingSendNotificationPopup extends PopupFragment {

    /**
     * Receives the result of a send tap. It is called only when validation passes and a phone is
     * selected.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSendButtonPressed(String phone, String message);
    }

    private final NavigationFragment navigationFragment = new NavigationFragment();
    private final BookingSendNotificationFragment mNotificationFragment = new BookingSendNotificationFragment();

    /**
     * Initial values only. Edits made in the form are not written back here, so getMessage returns
     * the preset text, not what was sent.
     */
    private String mMessage = "";
    private DBCustomer.PhoneInfo mPreferredPhone;
    private List<DBCustomer.PhoneInfo> mPhoneList = new ArrayList<>();
    private EventListener mEventListener;
    private DBBooking mBooking;

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<DBCustomer.PhoneInfo> getPhoneList() {
        return mPhoneList;
    }

    public void setPhoneList(List<DBCustomer.PhoneInfo> phoneList) {
        mPhoneList = phoneList;
    }

    public DBCustomer.PhoneInfo getPreferredPhone() {
        return mPreferredPhone;
    }

    public void setPreferredPhone(DBCustomer.PhoneInfo preferredPhone) {
        mPreferredPhone = preferredPhone;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The copy happens here, once. Setters called on the popup after onCreate therefore do not
        // reach the form.
        mNotificationFragment.setMessage(getMessage());
        mNotificationFragment.setPhoneList(getPhoneList());
        mNotificationFragment.setPreferredPhone(getPreferredPhone());
        mNotificationFragment.setBooking(getBooking());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        final FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        final FontRobotoMediumGlyphButton saveButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setText(com.velmeren.isskit.R.string.action_close);
        saveButton.setText(R.string.action_send);

        cancelButton.setOnClickListener(v -> BookingSendNotificationPopup.this.dismiss());
        saveButton.setOnClickListener(v -> {
            // Invalid input keeps the popup open. The validators on the phone and message items
            // decide this, for example for an empty message or no phone.
            if (!mNotificationFragment.validateItemValues()) {
                return;
            }

            String selectedPhone = mNotificationFragment.getSelectedPhone();
            final BookingSendNotificationPopup.EventListener eventListener = getEventListener();
            // With no phone or no listener, the popup still closes below and the message is
            // dropped without notice.
            if (selectedPhone != null && eventListener != null) {
                eventListener.onSendButtonPressed(selectedPhone, mNotificationFragment.getMessage());
            }

            BookingSendNotificationPopup.this.dismiss();
        });

        mNotificationFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.notify_parent));
        mNotificationFragment.getNavigationItem().setLeftButton(cancelButton);
        mNotificationFragment.getNavigationItem().setRightButton(saveButton);
        mNotificationFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);


        // Pushed without animation as the root screen. The container is then placed into
        // R.id.navigation_container through the child fragment manager, so it is tied to this
        // popup's lifecycle.
        navigationFragment.pushFragmentAnimated(mNotificationFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, navigationFragment).commit();

        return contentView;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, so it does not stay up over the host screen. super.dismiss
        // is skipped once the popup is no longer attached to an activity.
        hideKeyboard();

        if (getActivity() != null) {
            super.dismiss();
        }
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Half the display width; the height below is 0.45 of the display.
        return 0.5f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.45f;
    }
}
