/*
 * Base class for settings detail pages: it saves through onSave, directly or through a callback,
 * and switches the form to read-only when the current user lacks edit rights. A subclass opts into
 * access control by returning a non-zero id from getEditingAccessPermissionId; with zero,
 * invalidateView returns at once and no permission broadcasts are observed. When enabled,
 * invalidateView runs on each resume and each permission-change broadcast, recomputes mReadOnly
 * from hasEditingAccess and pushes it and the read-only message to the form.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SettingsSubPageFragment extends FormFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onSettingsSubPageSelected(SettingsSubPageType pageType,
                                       Class<? extends SettingsSubPageFragment> fragmentClass,
                                       int titleResId,
                                       Object userData);

        /**
         * Sets "Done" button enabled or disabled.
         * @param enable true if "Done" button should be enabled.
         */
        void invalidateDoneButton(boolean enable);
    }

    /**
     * Data handed in by the page that opened this one, such as the printer chosen in
     * PrintersFragment.
     */
    protected Object mUserData;

    /**
     * Stays false until invalidateView runs with a non-zero permission id.
     */
    private boolean mReadOnly;

    public boolean isDoneButtonVisible() {
        return true;
    }

    public void asyncSave(Callback<Object> callback) {
        hideKeyboard();
        // Both save paths hide the keyboard before saving.
        onAsyncSave(callback);
    }

    /**
     * Must return true if settings has been saved successfully (all forms validated
     * correctly and there were no Exceptions)
     * @return true if settings has been saved successfully
     */
    public boolean save() {
        hideKeyboard();
        return onSave();
    }

    public void setUserData(Object userData) {
        mUserData = userData;
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);

        // Subscribes only when access control is on; a false subscribe makes the whole condition
        // false, so the receiver is removed either way.
        BroadcastManager.observeBroadcasts(subscribe && getEditingAccessPermissionId() != 0,
                mUserDidChangeReceiver,
                IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    protected int getEditingAccessPermissionId() {
        return 0;
    }

    protected boolean hasEditingAccess() {
        // Subclasses may replace this lookup, as RebookFrequencyFragment does with
        // BookingSettings.
        return DBEmployee.hasPermissionForCurrentUser(getEditingAccessPermissionId());
    }

    protected int getReadOnlyMessageId() {
        return 0;
    }

    protected void invalidateView() {
        int editingAccessPermissionId = getEditingAccessPermissionId();
        if (editingAccessPermissionId == 0) {
            return;
        }

        mReadOnly = !hasEditingAccess();

        Form form = getForm();
        if (form != null) {
            form.setReadOnly(isReadOnly());
            form.setReadOnlyMessage(getReadOnlyMessageId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    protected void onAsyncSave(final Callback<Object> callback) {
        // Completes synchronously by default; an override can finish the callback later.
        runSave(callback);
    }

    protected boolean onSave() {
        return true;
    }

    /**
     * Maps onSave's boolean onto the callback: success carries null, failure carries an exception
     * with the localized save-failed message.
     */
    protected void runSave(final Callback<Object> callback) {
        if (onSave()) {
            callback.onSuccess(null);
        } else {
            callback.onError(new Exception(LocalizationManager.getString(R.string.failed_save_settings)));
        }
    }

    private BroadcastReceiver mUserDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any access-permission change re-evaluates the read-only state while the page is
            // subscribed.
            invalidateView();
        }
    };
}
