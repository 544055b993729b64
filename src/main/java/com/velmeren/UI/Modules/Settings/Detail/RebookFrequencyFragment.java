/*
 * Edits four rebook-frequency entries, each bound to one form item, and saves them all once every
 * item validates. Items get frequency indices 0 to 3 in the order listed, so the first button item
 * edits frequency 0. Edit access comes from BookingSettings instead of the employee permission
 * lookup, and the non-zero permission id turns on the base class's read-only handling and
 * permission-change broadcasts.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Forms.Specific.RebookFrequencyFormItem;

import java.util.Arrays;
import java.util.List;

public class RebookFrequencyFragment extends SettingsSubPageFragment {
    /**
     * Fixed-size list from Arrays.asList; each item's position in it is also its frequency index.
     */
    private List<RebookFrequencyFormItem> mFormItems;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_rebook_frequency, container, false);

        mFormItems = Arrays.asList((RebookFrequencyFormItem)fragmentView.findViewById(R.id.button1NumberItem),
                (RebookFrequencyFormItem)fragmentView.findViewById(R.id.button2NumberItem),
                (RebookFrequencyFormItem)fragmentView.findViewById(R.id.button3NumberItem),
                (RebookFrequencyFormItem)fragmentView.findViewById(R.id.button4NumberItem));

        for (int fragmentIndex = 0; fragmentIndex < mFormItems.size(); ++fragmentIndex) {
            setupFormItem(mFormItems.get(fragmentIndex), new DBBooking.RebookFrequency(fragmentIndex));
        }

        return fragmentView;
    }

    private void setupFormItem(RebookFrequencyFormItem formItem, DBBooking.RebookFrequency frequency) {
        formItem.setRebookFrequency(frequency);
        // Each item gets this fragment's child fragment manager, which is tied to this fragment's
        // lifecycle.
        formItem.setFragmentManager(getChildFragmentManager());
    }

    @Override
    protected boolean hasEditingAccess() {
        return BookingSettings.hasEditAccess();
    }

    @Override
    protected int getEditingAccessPermissionId() {
        return 23;
    }

    @Override
    protected int getReadOnlyMessageId() {
        return R.string.booking_settings_readonly;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected boolean onSave() {
        // All items are validated before any is saved, so a single invalid value saves nothing and
        // reports failure.
        if (!validateItemValues()) {
            return false;
        }

        for (RebookFrequencyFormItem formItem : mFormItems) {
            saveFrequencyItem(formItem);
        }

        return true;
    }
    
    private void saveFrequencyItem(RebookFrequencyFormItem formItem) {
        DBBooking.RebookFrequency frequency = formItem.getRebookFrequency();
        // An item whose frequency is null is skipped without making the save fail.
        if (frequency != null) {
            frequency.save();
        }
    }
}
