/*
 * Shows a blocking dialog while a CriticalOperation runs, with a progress bar, status text, a
 * spinning image and slogans that change every ten seconds. A caller passes the operation to
 * showAndExecute, which starts session-close observing, links the operation to the dialog and
 * shows it. The operation holds the dialog only through a weak reference. The operation starts in
 * onActivityCreated, once the views exist, and reports back through the status and progress
 * setters. It can also ask the dialog to close or restart through static helpers. Dismissal stops
 * both the slogan loop and the operation.
 */
package com.velmeren.UI.CriticalOperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Master.CompanyInfoHolder;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.Webservice.WebTask;

import java.lang.ref.WeakReference;

public class CriticalOperationDialog extends ICDialogFragment {

    public static final String TAG = "CRITICAL_OP_DIALOG_TAG";

    /**
     * These defaults stay in place until the operation supplies its own values. Every setter
     * copies its value into the views through invalidateView, so a value can be set before the
     * view exists.
     */
    private String mStatusText = LocalizationManager.getString(R.string.please_wait);
    private int mProgressValue = 0;
    private int mProgressMaxValue = 100;
    /**
     * These flags are read when the views are set up and at each refresh, so they have to be set
     * before the dialog is shown. A false progress flag hides the bar and the spinner, and a false
     * status flag leaves the status view untouched.
     */
    private boolean mShowProgressNeeded = true;
    private boolean mShowStatusNeeded = true;

    private TextView mCurrentStatusTextView;
    private ImageView mSpinnerImageView;
    private CompanyInfoHolder mCompanyInfoHolder;
    private TextView mCurrentUserNameTextView;
    private TextView mCurrentUserEmailTextView;
    private TextSwitcher mTextSwitcher;
    private ProgressBar mProgressBar;

    /**
     * This is a strong reference, while the operation keeps only a weak reference back to this
     * dialog.
     */
    CriticalOperation mCurrentOperation;

    public boolean isShowProgressNeeded() {
        return mShowProgressNeeded;
    }

    public void setShowProgressNeeded(boolean showProgressNeeded) {
        this.mShowProgressNeeded = showProgressNeeded;
    }

    public boolean isShowStatusNeeded() {
        return mShowStatusNeeded;
    }

    public void setShowStatusNeeded(boolean showStatusNeeded) {
        this.mShowStatusNeeded = showStatusNeeded;
    }

    /**
     * Index of the next slogan to show; updateText advances it and wraps it by the slogan count.
     */
    private int mLineIndex = 0;

    private final Handler mHandler = new Handler();


    /**
     * Shows the next slogan and posts itself again after 10,000 ms. The loop begins in
     * onCreateView and ends only when onDismiss removes the callback.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateText();
            mHandler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * The slogans are resolved once, when this dialog instance is constructed.
     */
    private final String[] mSlogans = new String[]{
            LocalizationManager.getString(R.string.slogan1),
            LocalizationManager.getString(R.string.slogan2),
            LocalizationManager.getString(R.string.slogan3),
            LocalizationManager.getString(R.string.slogan4)
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, com.velmeren.isskit.R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_critical_operation_dialog, container, false);

        mCurrentStatusTextView = (TextView) root.findViewById(R.id.currentStatusTextView);
        mSpinnerImageView = (ImageView) root.findViewById(R.id.spinnerImageView);
        mCompanyInfoHolder = (CompanyInfoHolder) root.findViewById(R.id.company_info_holder);
        mCurrentUserNameTextView = (TextView) root.findViewById(R.id.currentUserNameTextView);
        mCurrentUserEmailTextView = (TextView) root.findViewById(R.id.currentUserEmailTextView);
        mTextSwitcher = (TextSwitcher) root.findViewById(R.id.textSwitcher);
        mCompanyInfoHolder.setCompany(DBCompany.currentCompany());
        // The progress bar belongs to the company info view, so it can only be fetched after that
        // view has been found and given its company.
        mProgressBar = mCompanyInfoHolder.getProgressBar();
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(getActivity());
                textView.setGravity(Gravity.CENTER);
                textView.setTextAppearance(getActivity(), com.velmeren.isskit.R.style.TextMediumInverse);
                return textView;
            }
        });
        // Each slogan change fades over 2 seconds, which is well inside the 10-second interval
        // between slogans.
        mTextSwitcher.getInAnimation().setDuration(2000);
        mTextSwitcher.getOutAnimation().setDuration(2000);
        // The first post shows slogan 0 straight away, and each later slogan follows 10 seconds
        // after the one before.
        mHandler.post(mRunnable);
        setProgressMaxValue(100);
        // Outside production builds, tapping the status text recreates the host activity.
        if (!Settings.isProduction()) {
            mCurrentStatusTextView.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              if (getActivity() != null) {
                                                                  getActivity().recreate();
                                                              }
                                                          }
                                                      }
            );
        }
        invalidateCurrentUserData();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The operation starts here, after onCreateView has built the views it updates. If no
        // operation is set, nothing runs, and onResume dismisses the dialog.
        if (mCurrentOperation != null) {
            mCurrentOperation.execute(this);
        }
        setupVisibility();
    }

    private void setupVisibility(){
        mProgressBar.setVisibility(isShowProgressNeeded() ? View.VISIBLE : View.GONE);
        mSpinnerImageView.setVisibility(isShowProgressNeeded() ? View.VISIBLE : View.GONE);
        // The rotation only starts when the spinner is visible.
        if(isShowProgressNeeded())
            mSpinnerImageView.startAnimation(getRotateAnimation());
    }
    @Override
    protected void observeBroadcasts(boolean isObserving) {
        super.observeBroadcasts(isObserving);
        BroadcastManager.observeBroadcast(isObserving, "SESSION_CLOSE_EVENT", mSessionCloseReceiver);
    }

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String text) {
        mStatusText = text;
        invalidateView();
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    public void setProgressValue(int value) {
        mProgressValue = value;
        invalidateView();
    }

    public int getProgressMaxValue() {
        return mProgressMaxValue;
    }

    public void setProgressMaxValue(int value) {
        mProgressMaxValue = value;
        invalidateView();
    }

    /**
     * Returns without doing anything while there is no view; onResume calls it again, so values
     * stored earlier still appear.
     */
    private void invalidateView() {
        if(getView() == null)
            return;
        if (isShowStatusNeeded())
            mCurrentStatusTextView.setText(getStatusText());
        mProgressBar.setProgress(getProgressValue());
        mProgressBar.setMax(getProgressMaxValue());
    }

    /**
     * Any previous operation is stopped and unlinked before the new one is linked, so only one
     * operation at a time points at this dialog.
     */
    private void setOperation(CriticalOperation operation) {
        cancelCurrentOperation();
        mCurrentOperation = operation;
        if (mCurrentOperation != null) {
            mCurrentOperation.setCriticalOperationDialog(this);
        }
    }

    //region - Event observing

    private BroadcastReceiver mSessionCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On session close, the operation is first unlinked and stopped through
            // setOperation(null), and only then is the dialog dismissed.
            closeDialog(CriticalOperationDialog.this);
        }
    };

    //endregion

    //region - Public API

    public void showAndExecute(FragmentManager manager, CriticalOperation operation) {
        showAndExecute(manager, TAG, operation);
    }

    public void showAndExecute(FragmentManager manager, String tag, CriticalOperation operation) {
        // Session-close observing is turned on before the operation is attached and the dialog is
        // shown.
        observeBroadcasts(true);

        setOperation(operation);
        show(manager, tag);
    }

    @Override
    public void onResume() {
        super.onResume();

        invalidateView();

        // The dialog dismisses itself if the session is no longer open, or if closeDialog has
        // already dropped the operation while the dialog was not resumed.
        if (!UserSession.getInstance().isOpened() || mCurrentOperation == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the slogan loop and stops the operation. The operation is only unlinked from this
        // dialog and stays in mCurrentOperation.
        mHandler.removeCallbacks(mRunnable);
        cancelCurrentOperation();
    }

    private void cancelCurrentOperation() {
        if (mCurrentOperation != null) {
            mCurrentOperation.setCriticalOperationDialog(null);
            mCurrentOperation.stop();
        }
    }

    private static void closeDialog(CriticalOperationDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialog.setOperation(null);

        // If the dialog is not resumed, the operation is already null at this point, so the check
        // in onResume dismisses the dialog later.
        if (dialog.isResumed()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private static void restartOperation(CriticalOperationDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialog.restartOperation();
    }

    private void restartOperation() {
        if (mCurrentOperation != null) {
            // The flag is set before stopping so that a sync-based operation's stop and its stop
            // broadcast neither close the dialog nor run its completion.
            mCurrentOperation.setDisableCloseDialog(true);
            mCurrentOperation.stop();
            // Re-executes the same operation 1 second after stopping it, on the looper of the
            // calling thread, unless the session close or a dismissal has since dropped it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentOperation != null && mCurrentOperation.getCriticalOperationDialog() == CriticalOperationDialog.this) {
                        mCurrentOperation.execute(CriticalOperationDialog.this);
                    }
                }
            }, 1000);
        }
    }

    /**
     * When there is no current employee, both user views keep their inflated contents.
     */
    private void invalidateCurrentUserData() {
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        mCurrentUserNameTextView.setText(LocalizationManager.getString(R.string.hi_username, currentUser.fullName));
        mCurrentUserEmailTextView.setText(currentUser.email);
    }

    private void updateText() {
        mTextSwitcher.setText(mSlogans[mLineIndex]);
        // For example, with four slogans, index 3 shows the fourth slogan and then becomes 4 % 4 =
        // 0.
        mLineIndex = ++mLineIndex % mSlogans.length;
    }

    private RotateAnimation getRotateAnimation() {
        // Turns the image one full circle around its centre every 3 seconds, at constant speed and
        // without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }
    private void stopAnimation(View view){
        if(view != null && view.getAnimation() != null) view.getAnimation().cancel();
    }

    //endregion
    //region - Static interfaces for running full screen critical operations

    public static class CriticalOperation {
        public String name;
        private Listener mListener;
        /**
         * Because the link is weak, closeDialog and restartOperation do nothing once the link is
         * cleared or the dialog has been collected.
         */
        private WeakReference<CriticalOperationDialog> mCriticalOperationDialog;
        private boolean mDisableCloseDialog = false;

        public boolean isDisableCloseDialog() {
            return mDisableCloseDialog;
        }

        protected void setDisableCloseDialog(boolean disableCloseDialog) {
            this.mDisableCloseDialog = disableCloseDialog;
        }

        public CriticalOperationDialog getCriticalOperationDialog() {
            return mCriticalOperationDialog == null ? null : mCriticalOperationDialog.get();
        }

        void setCriticalOperationDialog(CriticalOperationDialog dialog) {
            // Passing null clears the link, which makes the close and restart requests do nothing.
            mCriticalOperationDialog = dialog == null ? null : new WeakReference<>(dialog);
        }

        public void closeDialog() {
            CriticalOperationDialog.closeDialog(getCriticalOperationDialog());
        }

        public void restartOperation() {
            CriticalOperationDialog.restartOperation(getCriticalOperationDialog());
        }

        public Listener getListener() {
            return mListener;
        }

        public void setListener(Listener listener) {
            mListener = listener;
        }

        /**
         * The default does nothing and returns true; the dialog ignores the returned value.
         */
        public boolean execute(CriticalOperationDialog dialog) {
            return true;
        }

        public void stop() {
        }

        public interface Listener {
            void onStart(CriticalOperation sender);

            void onProgressChanged(CriticalOperation sender, int percent);

            void onComplete(CriticalOperation sender);

            void onError(WebTask failedTask, Exception error);
        }
    }
    //endregion


}
