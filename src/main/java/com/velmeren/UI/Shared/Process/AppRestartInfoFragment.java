/*
 * Asks the user for a restart reason of at most 255 characters and, on save, logs it and can also
 * queue a log-upload device operation. Both buttons go through onSave, which validates the form
 * first. Only when validation passes does it log, queue and then call the listener, which the
 * dialog uses to close.
 */
package com.velmeren.UI.Shared.Process;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.Helpers.Input.InputFilterHelper;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.LogManager;

public class AppRestartInfoFragment extends FormFragment {
    /**
     * Used for both the length hint and an input filter, so typing stops at 255 characters rather
     * than failing validation.
     */
    private static final int REASON_MAX_LENGTH = 255;

    private EventListener mEventListener;
    private TextInputFormItem mReasonTextInputFormItem;

    public interface EventListener {
        void onSave();
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_restart_info, container, false);

        mReasonTextInputFormItem = view.findViewById(R.id.reason_form_item);

        final Button saveButton = view.findViewById(R.id.save_button);
        final Button saveAndSendButton = view.findViewById(R.id.save_and_send_button);

        // An empty reason fails validation, which keeps onSave from going further.
        mReasonTextInputFormItem.addValidator(new NonEmptyStringValidator());
        mReasonTextInputFormItem.setEnableLengthHint(true, REASON_MAX_LENGTH);
        InputFilterHelper.applyFilter(mReasonTextInputFormItem.getEditText(), new InputFilter.LengthFilter(REASON_MAX_LENGTH));

        saveButton.setOnClickListener((v) -> onSave(false));
        saveAndSendButton.setOnClickListener((v) -> onSave(true));

        return view;
    }

    /**
     * Adds a SendLogs operation only when none is already pending, so repeated saves don't queue
     * duplicates; the change broadcast is sent either way.
     */
    private void sendLogs() {
        final DBDeviceOperation.OperationType operationType = DBDeviceOperation.OperationType.SendLogs;
        if (DBDeviceOperation.getPendingOperations(operationType).isEmpty()) {
            DBDeviceOperation deviceOperation = new DBDeviceOperation();
            deviceOperation.operationType = operationType.getValue();
            deviceOperation.operationData = String.valueOf(1);
            deviceOperation.clearModifiedState();
            deviceOperation.saveWithRelations();
        }
        IntentBuilder.dataDidChange(DBDeviceOperation.class).broadcast();
    }

    /**
     * The input loses focus before validation runs. When validation fails, nothing is logged or
     * queued and the listener isn't called, so the dialog stays open.
     */
    private void onSave(boolean withSendLog) {
        mReasonTextInputFormItem.clearFocus();
        if (!getForm().validateItemValues()) {
            return;
        }

        LogManager.log("App restart reason: [%s]", getReason());

        if (withSendLog) {
            sendLogs();
        }

        // Without a listener, the reason is still logged and the log upload still queued.
        if (mEventListener != null) {
            mEventListener.onSave();
        }
    }

    private String getReason() {
        return mReasonTextInputFormItem.getValue();
    }
}
