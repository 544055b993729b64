/*
 * Turns scanner key input into a registered tag through a three-state cycle of Default, Processing
 * and Error. Input from the focused key-input layout is accepted only in Default. It is then
 * trimmed, parsed by the subclass and either dropped or handed to the subclass for processing. The
 * subclass reports back through handleProcessingResult, which toasts on success or shows an error
 * dialog whose dismissal restores Default. Each state change notifies the listener and switches
 * between the image and the progress bar.
 */
package com.velmeren.UI.Shared.Tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class TagScannerFragment extends ICFragment implements KeyInputReadyFrameLayout.KeyInputListener {
    /**
     * Only Default accepts input and shows the image; Processing and Error both show the progress
     * bar and block new scans.
     */
    private enum State {
        Default,
        Processing,
        Error
    }

    private KeyInputReadyFrameLayout mKeyInputReadyLayout;
    private State mState = State.Default;

    private ProgressBar mProgressBar;
    protected ImageView mImageView;
    protected TextView mScannerDescrTextView;

    /**
     * The listener is cast to EventListener, so a listener attached to this fragment must
     * implement that interface or the cast throws.
     */
    private void setState(State mState) {
        this.mState = mState;
        if (getListener() != null) {
            ((EventListener)getListener()).onStateChanged();
        }
        invalidateView();
    }

    public boolean isDefaultState() {
        return mState == State.Default;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_scanner, container, false);
        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_view);
        mScannerDescrTextView = (TextView)view.findViewById(R.id.scanner_descr_text_view);
        mKeyInputReadyLayout = (KeyInputReadyFrameLayout)view.findViewById(R.id.key_input_layout);
        mKeyInputReadyLayout.setKeyInputListener(this);

        invalidateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Key handling is on only between onResume and onPause, and focus is requested so the
        // scanner's key input reaches the layout.
        mKeyInputReadyLayout.setHandleKeyEvents(true);
        mKeyInputReadyLayout.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        mKeyInputReadyLayout.setHandleKeyEvents(false);
    }

    /**
     * Default shows the image and hides the progress bar; any other state does the reverse.
     */
    protected void invalidateView() {
        boolean isDefaultState = this.isDefaultState();

        mImageView.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isDefaultState ? View.GONE : View.VISIBLE);
    }

    /**
     * For input "  ABC123 " trimming gives "ABC123" before parsing; if the parser returns null or
     * "", the state falls back to Default with no error shown.
     */
    private void onRegisterTag(String scannedData) {
        // we have received result so we can hide caught barcode image
        setState(State.Processing);

        scannedData = scannedData.trim();
        scannedData = parseScannedData(scannedData);
        if (TextUtils.isEmpty(scannedData)) {
            setState(State.Default);
            return;
        }

        processingScannedData(scannedData);
    }

    /**
     * On failure the state moves from Processing to Error through showError; on success the tag is
     * passed to the listener after the state returns to Default.
     */
    protected void handleProcessingResult(boolean isSuccess, String errorMessage, String tag) {
        if (isSuccess) {
            setState(State.Default);
            ICAlertDialog.toastMessage(R.string.tag_registered);
            if (getListener() != null) {
                ((EventListener)getListener()).onTagRegistered(tag);
            }
        } else {
            showError(errorMessage);
        }
    }

    /**
     * Input stays blocked until the user dismisses the dialog, which resets the state to Default.
     */
    protected void showError(String errorMessage) {
        setState(State.Error);

        ICAlertDialog.error(errorMessage, R.string.app_general_ok)
                .setOnDismissListener(dialog -> setState(State.Default));
    }

    /**
     * Returning null or an empty string ignores the scan silently.
     */
    abstract protected String parseScannedData(String scannedData);

    /**
     * Implementations must end by calling handleProcessingResult or showError; otherwise the state
     * stays Processing and every later scan is ignored.
     */
    abstract protected void processingScannedData(String scannedData);

    /**
     * The guard drops scans that arrive while a previous one is being processed or while an error
     * dialog is open.
     */
    @Override
    public void onKeyInputCompleted(String keyInput) {
        // only in the default state is the input processed
        if (mState != State.Default) return;

        onRegisterTag(keyInput);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event, String keyInput) {
        return false;
    }

    /**
     * Listeners learn about each state change as well as each successful registration.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onTagRegistered(String tag);
        void onStateChanged();
    }
}
