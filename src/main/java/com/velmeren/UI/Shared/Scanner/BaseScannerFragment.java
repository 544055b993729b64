/*
 * Base fragment that reads scanner input delivered as key events through a
 * KeyInputReadyFrameLayout and runs it through a small state machine. A completed input is
 * accepted only in the Default state. It is cleaned and handed to the subclass's parseScannedData,
 * and a non-empty result goes on to processingScannedData, which reports back through
 * handleProcessingResult. Success returns to Default, shows a toast and reports the data to the
 * listener; failure shows an error alert and stays in Error until the alert is dismissed.
 */
package com.velmeren.UI.Shared.Scanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class BaseScannerFragment extends ICFragment implements KeyInputReadyFrameLayout.KeyInputListener {

    public interface EventListener extends ICFragment.EventListener {
        void onScannedData(String data);
        void onStateChanged();
    }

    protected ImageView mImageView;
    private ProgressBar mProgressBar;
    protected TextView mScannerDescrTextView;
    private KeyInputReadyFrameLayout mKeyInputReadyLayout;

    /**
     * Default accepts scans; Processing and Error both block new input until the state returns to
     * Default.
     */
    private enum State {
        Default,
        Processing,
        Error
    }
    private State mState = State.Default;
    /**
     * The listener is told on the calling thread, while the view refresh is posted to the UI
     * thread.
     */
    private void setState(State value){
        mState = value;

        if(getListener() != null)
            ((EventListener)getListener()).onStateChanged();

        ThreadsHelper.runOnUiThread(() -> invalidateView());
    }
    public boolean isDefaultState(){
        return mState == State.Default;
    }

    /**
     * Subclasses may supply another layout, but it must still contain the image, progress,
     * description and key-input ids read in onCreateView.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_base_scanner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        mImageView = view.findViewById(R.id.image_view);
        mProgressBar = view.findViewById(R.id.progress_view);
        mScannerDescrTextView = view.findViewById(R.id.scanner_descr_text_view);

        mKeyInputReadyLayout = view.findViewById(R.id.key_input_layout);
        mKeyInputReadyLayout.setKeyInputListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Key handling is on only while the fragment is resumed, and focus is requested so the layout
     * receives the scanner's key events.
     */
    @Override
    public void onResume() {
        super.onResume();
        mKeyInputReadyLayout.setHandleKeyEvents(true);
        mKeyInputReadyLayout.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKeyInputReadyLayout.setHandleKeyEvents(false);
    }

    /**
     * Default shows the image and hides the progress bar; Processing and Error show the progress
     * bar instead.
     */
    protected void invalidateView() {
        boolean isDefaultState = isDefaultState();
        mImageView.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isDefaultState ? View.GONE : View.VISIBLE);
    }

    /**
     * The state goes to Processing before parsing. Cleaning trims whitespace and turns dashes into
     * slashes, so " AB-12-3 " reaches the parser as "AB/12/3".
     */
    private void onScannedData(String scannedData) {
        setState(State.Processing);

        LogManager.log("Scanned data: [%s]", scannedData);
        scannedData = scannedData.trim();
        scannedData = scannedData.replace("-", "/");
        LogManager.log("Cleaned scanned data [%s]", scannedData);
        scannedData = parseScannedData(scannedData);
        LogManager.log("Result of scanned data [%s]", scannedData);

        // An empty or null parse result stops here, and processingScannedData is never called.
        if (TextUtils.isEmpty(scannedData)) {
            // A parser that rejected the scan with showError leaves the Error state to its alert.
            if (mState == State.Processing) setState(State.Default);
            return;
        }

        processingScannedData(scannedData);
    }

    /**
     * Returning null from an override suppresses the success toast.
     */
    @Nullable
    protected Integer getSuccessMessageId(){
        return R.string.tag_registered;
    }
    private void showSuccessMessageIfPossible(){
        final Integer messageId = getSuccessMessageId();
        if(messageId == null)
            return;
        ICAlertDialog.toastMessage(messageId);
    }

    /**
     * Subclasses call this once processing ends; on failure the message goes to an error alert and
     * the listener isn't told.
     */
    protected void handleProcessingResult(boolean isSuccess, String message, String data){
        if(isSuccess){
            setState(State.Default);
            showSuccessMessageIfPossible();
            if(getListener() != null)
                ((EventListener)getListener()).onScannedData(data);
        }
        else
            showError(message);
    }
    /**
     * The Error state blocks new scans and keeps a hosting BaseScannerDialog non-cancelable until
     * the alert is dismissed, which returns the state to Default.
     */
    protected void showError(String message){
        setState(State.Error);

        ICAlertDialog
                .error(message, R.string.app_general_ok)
                .setOnDismissListener(dialog -> {
                    setState(State.Default);
                });
    }

    /**
     * May return an empty string to reject the input, optionally after calling showError.
     */
    protected abstract String parseScannedData(String scannedData);

    protected abstract void processingScannedData(String data);

    /**
     * Input that arrives while a scan is processing or an error is shown is dropped, not queued.
     */
    @Override
    public void onKeyInputCompleted(String text) {
        if(mState != State.Default)
            return;

        onScannedData(text);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event, String currentInputBuffer) {
        return false;
    }
}
