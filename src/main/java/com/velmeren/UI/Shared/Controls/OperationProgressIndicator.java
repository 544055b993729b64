/*
 * Displays and drives one device operation, sending the database or the logs, as a panel that
 * switches among a start button, a progress bar, and a status line with optional error details.
 * The last status text is persisted in Settings under a key per operation type, so a new view
 * restores it in setOperationType. While attached, two broadcast receivers take progress,
 * completion and failure broadcasts, keep only those for this view's type, update status and
 * progress, and call setState, which repaints through invalidateView. Pressing the start button
 * queues a new DBDeviceOperation unless one of that type is already pending.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.Service.PrepareSendLogDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.Objects;

public class OperationProgressIndicator extends LinearLayout {

    public static final String LAST_STATUS_DEVICE_OPERATION = "LAST_STATUS_DEVICE_OPERATION";
    /**
     * Returned by getIntExtra when a progress broadcast has no progress extra; the receiver treats
     * it as a completion.
     */
    private static final int INVALID_PROGRESS = -1;

    /**
     * Default shows only the start button, Progress the bar and title, Status the status line with
     * its close button, and Failed adds the details button.
     */
    public enum State {
        Default,
        Progress,
        Status,
        Failed
    }

    private State mState;

    public State getState() {
        return mState;
    }

    /**
     * Returning to Default also writes an empty status for the current type, so a closed message
     * stays gone when the view is recreated.
     */
    public void setState(State value) {
        if (value == State.Default) {
            clearLastStatus();
        }

        mState = value;
        invalidateView();
    }

    private void clearLastStatus() {
        mLastStatus = "";
        mProgressValue = 0;
        Settings.putString(getStatusKey(mOperationType), mLastStatus);
    }

    private FragmentManager mFragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private final TextView mTitleTextView;
    private final ProgressBar mProgressBar;
    private final TextView mStatusTextView;
    private final LinearLayout mStatusLayout;
    private final Button mOperationButton;
    private final Button mShowDetailsButton;
    private DBDeviceOperation.OperationType mOperationType;
    private int mProgressValue;
    private String mLastStatus;

    public void setTitle(CharSequence title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Picks the button label, reloads this type's persisted status, and chooses Status when text
     * was stored or Default when it is empty.
     */
    public void setOperationType(DBDeviceOperation.OperationType operationType) {
        mOperationType = operationType;
        if (mOperationButton != null) {
            mOperationButton.setText(operationType == DBDeviceOperation.OperationType.SendDatabase
                    ? LocalizationManager.getString(R.string.send_database) : LocalizationManager.getString(R.string.send_logs));
        }
        mLastStatus = Settings.getString(getStatusKey(mOperationType));
        setState(TextUtils.isEmpty(mLastStatus) ? State.Default : State.Status);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeBroadcasts(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        observeBroadcasts(false);
    }

    /**
     * Attaching registers and detaching unregisters both receivers, so broadcasts are handled only
     * while the view is attached to a window.
     */
    private void observeBroadcasts(boolean value) {
        String[] broadcasts = {
                "DEVICE_OPERATION_PROGRESS_CHANGED",
                "DEVICE_OPERATION_COMPLETED"
        };

        BroadcastManager.observeBroadcasts(value, mProgressChangedReceiver, broadcasts);

        BroadcastManager.observeBroadcasts(value, mOperationFailedReceiver,
                "DEVICE_OPERATION_FAILED");
    }

    private final BroadcastReceiver mOperationFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other types are ignored; Objects.equals also matches when both types
            // are null.
            DBDeviceOperation.OperationType failedOperationType = (DBDeviceOperation.OperationType) intent.getSerializableExtra("DEVICE_OPERATION_TYPE");
            if (!Objects.equals(mOperationType, failedOperationType)) {
                return;
            }
            String lastStatusKey = getStatusKey(mOperationType);
            // Shows whatever status is stored for this type; this receiver writes none.
            mLastStatus = Settings.getString(lastStatusKey);

            WebTask task = (WebTask) intent.getSerializableExtra("DEVICE_OPERATION_TASK");
            Exception ex = (Exception) intent.getSerializableExtra("DEVICE_OPERATION_EXCEPTION");
            // Only when there is a task or an exception to report does the view enter Failed, with
            // the details button opening the send-error dialog; otherwise it just shows the
            // status.
            if (task != null || ex != null) {
                mShowDetailsButton.setOnClickListener(v -> ICAlertDialog.showSendErrorDialog(LocalizationManager.getString(R.string.app_general_error), task, ex));
                setState(State.Failed);
                return;
            }

            setState(State.Status);
        }
    };

    private final BroadcastReceiver mProgressChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBDeviceOperation.OperationType progressOperationType = (DBDeviceOperation.OperationType) intent.getSerializableExtra("DEVICE_OPERATION_TYPE");

            mProgressValue = intent.getIntExtra("DEVICE_OPERATION_PROGRESS", INVALID_PROGRESS);

            if (!Objects.equals(mOperationType, progressOperationType)) {
                return;
            }

            // OPERATION_COMPLETED_VALUE is the progress value reported for a successfully completed
            // operation
            boolean isCompleted = (mProgressValue == Diagnostics.OPERATION_COMPLETED_VALUE) ||
                    (mProgressValue == INVALID_PROGRESS);
            // A stored status wins: a completion writes a new timestamped message only when none
            // is stored. For example, a SendLogs completion with nothing stored saves the date
            // plus the success text, and a missing progress extra saves the date plus the
            // unknown-error text.
            String lastStatusKey = getStatusKey(mOperationType);
            String lastStatus = Settings.getString(lastStatusKey);
            if (isCompleted && TextUtils.isEmpty(lastStatus)) {
                mLastStatus = formatStatusMessage(mProgressValue == Diagnostics.OPERATION_COMPLETED_VALUE ? R.string.operation_comleted_success : R.string.error_unknown);
                Settings.putString(lastStatusKey, mLastStatus);
            } else {
                mLastStatus = lastStatus;
            }

            setState(isCompleted ? State.Status : State.Progress);
        }

        private String formatStatusMessage(int localizedMessageId) {
            // Joins the current time, formatted like send dates, and the localized message with
            // one space.
            return String.format("%s %s", SyncableEntity.getSendDateFormatter().format(DateUtil.now()), LocalizationManager.getString(localizedMessageId));
        }
    };

    public OperationProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        // The title is copied out before inflating, and the TypedArray is recycled only after
        // that.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.velmeren.isskit.R.styleable.ProgressOperationIndicator, 0, 0);
        final String titleValue = typedArray.getString(com.velmeren.isskit.R.styleable.ProgressOperationIndicator_title);

        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById can reach them.
        inflater.inflate(R.layout.progress_operation_indicator, this, true);
        mProgressBar = findViewById(R.id.progress_bar);
        mTitleTextView = findViewById(R.id.title_text_view);
        mOperationButton = findViewById(R.id.operation_button);
        mShowDetailsButton = findViewById(R.id.detail_button);
        mStatusLayout = findViewById(R.id.status_layout);
        mStatusTextView = findViewById(R.id.status_text_view);

        Button closeButton = findViewById(R.id.status_button);
        closeButton.setOnClickListener(v -> setState(State.Default));

        // The type is read at click time, so setOperationType may run after construction.
        mOperationButton.setOnClickListener(v -> putDeviceOperationInQueue(mOperationType));
        setTitle(titleValue);

        typedArray.recycle();
    }

    /**
     * Visibility depends only on the current state; the status text is set in every state, even as
     * an empty string after a reset.
     */
    private void invalidateView() {
        boolean isDefaultState = (getState() == State.Default);
        boolean isProgressState = (getState() == State.Progress);
        boolean isStatusState = (getState() == State.Status);
        boolean isFailedState = (getState() == State.Failed);

        mOperationButton.setVisibility(isDefaultState ? VISIBLE : GONE);

        mProgressBar.setVisibility(isProgressState ? VISIBLE : GONE);
        mTitleTextView.setVisibility(isProgressState ? VISIBLE : GONE);
        if (isProgressState) {
            mProgressBar.setProgress(mProgressValue);
        }

        mStatusLayout.setVisibility(isStatusState || isFailedState ? VISIBLE : GONE);
        mShowDetailsButton.setVisibility(isFailedState ? VISIBLE : GONE);

        mStatusTextView.setText(mLastStatus);
    }

    private void putDeviceOperationInQueue(DBDeviceOperation.OperationType operationType) {
        // A pending operation of the same type blocks a duplicate, but the data-change broadcast
        // below is still sent.
        boolean isDeviceOperationExists = !DBDeviceOperation.getPendingOperations(operationType).isEmpty();
        if (!isDeviceOperationExists) {
            DBDeviceOperation deviceOperation = new DBDeviceOperation();
            deviceOperation.operationType = operationType.getValue();

            // Log sending waits for the user to pick a number of days and is saved from the
            // dialog's listener, which needs setFragmentManager to have been called; other types
            // are saved at once.
            if (operationType == DBDeviceOperation.OperationType.SendLogs) {
                PrepareSendLogDialog prepareSendLogDialog = getPrepareSendLogDialog(deviceOperation);
                prepareSendLogDialog.show(mFragmentManager, PrepareSendLogDialog.class.getName());
            } else {
                deviceOperation.clearModifiedState();
                deviceOperation.saveWithRelations();
            }
        }

        // Sent even when nothing new was saved, including while the log dialog is still open.
        IntentBuilder.dataDidChange(DBDeviceOperation.class).broadcast();
    }

    /**
     * The dialog starts at the default day count. On confirm it closes, stores the chosen number
     * AES-256 encrypted as Base64 in operationData, saves the operation and announces the change,
     * so nothing is queued unless the listener runs.
     */
    private static PrepareSendLogDialog getPrepareSendLogDialog(DBDeviceOperation deviceOperation) {
        PrepareSendLogDialog prepareSendLogDialog = new PrepareSendLogDialog();
        prepareSendLogDialog.setDaysQuantity(Diagnostics.DEFAULT_LOGS_COUNT_TO_SEND);
        prepareSendLogDialog.setListener(daysQuantity -> {
            prepareSendLogDialog.dismiss();

            deviceOperation.operationData = CryptographyManager.aes256EncryptToBase64(String.valueOf(daysQuantity), "YOUR_AES_SECRET_KEY");
            deviceOperation.clearModifiedState();
            deviceOperation.saveWithRelations();

            IntentBuilder.dataDidChange(DBDeviceOperation.class).broadcast();
        });
        return prepareSendLogDialog;
    }

    /**
     * Builds "LAST_STATUS_DEVICE_OPERATION_" plus the enum name, for example
     * "LAST_STATUS_DEVICE_OPERATION_SendDatabase"; a null type uses the localized unknown text, so
     * every null-type view shares one key.
     */
    public static String getStatusKey(DBDeviceOperation.OperationType operationType) {
        return LAST_STATUS_DEVICE_OPERATION + "_" + (operationType != null
                ? operationType.name()
                : LocalizationManager.getString(R.string.app_general_unknown));
    }

}
