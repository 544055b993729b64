/*
 * Provides a search field that routes typed text and barcode scans to one
 * ScannerSearchBarListener. Typed text is debounced on a main-looper Handler before it reaches
 * onSearchQueryChanged. Scans from the KeyEventScanner, the PAX POSLinkScanner, the search icon,
 * or Enter from a hardware keyboard all go to processScannerInput. A global layout listener tracks
 * whether the soft keyboard is showing and whether the bar is on screen. Those flags decide
 * whether the field is refocused after it loses focus and what shouldLoadSearchResults returns.
 * Every callback checks for a null listener first.
 */
package com.velmeren.UI.Shared.Controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeren.Devices.KeyEventScanner;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.pax.poslink.peripheries.POSLinkScanner;
import com.pax.poslink.peripheries.ProcessResult;

public class ScannerSearchBar extends RelativeLayout implements KeyEventScanner.Listener {
    private KeyEventScanner mScanner;
    private ClearableEditText mSearchEditText;
    private Button mScannerButton;
    private boolean mIsSoftwareKeyboardVisible;
    private boolean mIsViewVisible;
    private ImageView mSearchIcon;
    private ScannerSearchBarListener mScannerSearchBarListener;
    /**
     * Base delay in milliseconds for both debouncing and refocusing; setAdditionalDelay adds to
     * it, for example 300 + 200 = 500 ms.
     */
    private static final long FOCUS_DELAY = 300;
    private boolean mIsHardwareKeyboardInput = false;
    private boolean enableCamera = true;
    private long mAdditionalFocusDelay = 0;
    private boolean mLayoutListenerAdded = false;

    private final Handler mDelayedHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs once typing pauses. A non-empty query sets mIsHardwareKeyboardInput, so
     * shouldLoadSearchResults stays true while the soft keyboard is hidden; an empty query resets
     * it.
     */
    private final Runnable mSearchResultsRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSearchEditText == null) return;

            Editable editable = mSearchEditText.getText();
            String query = editable != null ? editable.toString() : "";

            mIsHardwareKeyboardInput = !TextUtils.isEmpty(query);

            if (mScannerSearchBarListener != null) {
                mScannerSearchBarListener.onSearchQueryChanged(query);
            }
        }
    };

    /**
     * Focus and visibility are checked again when the runnable runs, because either may have
     * changed during the delay.
     */
    private final Runnable mSearchFieldFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mSearchEditText.hasFocus() && mIsViewVisible) {
                focusOnSearch(true);
            }
        }
    };

    public ScannerSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize();
    }

    public ScannerSearchBar(Context context) {
        super(context);
        instanceInitialize();
    }

    public void setScannerSearchBarListener(ScannerSearchBarListener scannerSearchBarListener) {
        this.mScannerSearchBarListener = scannerSearchBarListener;
    }

    public void clear() {
        if (this.mSearchEditText == null) return;

        Editable editable = mSearchEditText.getText();

        if (editable == null) return;

        editable.clear();
    }

    public void setAdditionalDelay(long delay) {
        mAdditionalFocusDelay = delay;
    }

    private long getTotalFocusDelay() {
        return mAdditionalFocusDelay + FOCUS_DELAY;
    }

    public void setText(String text){
        mSearchEditText.setText(text);
    }

    public TextView getSearchTextView() {
        return this.mSearchEditText;
    }

    /**
     * True if the last layout pass found the soft keyboard visible, or if the last debounced query
     * was non-empty.
     */
    public boolean shouldLoadSearchResults() {
        return mIsSoftwareKeyboardVisible || mIsHardwareKeyboardInput;
    }
    private void instanceInitialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scanner_search_bar, this, true);
        mSearchEditText = (ClearableEditText) findViewById(R.id.searchEditText);
        mScannerButton = (Button) findViewById(R.id.scanner_button);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);

        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        mSearchEditText.setSingleLine();
        // Labels the Done key; receivedEditorAction handles Done by asking the listener to hide
        // the keyboard.
        mSearchEditText.setImeActionLabel(LocalizationManager.getString(R.string.close_keyboard), EditorInfo.IME_ACTION_DONE);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                String query = view.getText().toString();
                receivedEditorAction(query, actionId, keyEvent);
                // Returning true consumes every editor action, Enter included.
                return true;
            }
        });
        mSearchEditText.setListener(new ClearableEditText.Listener() {
            @Override
            public void didClearText() {
                if (mScannerSearchBarListener != null) {
                    mScannerSearchBarListener.reloadData();
                }
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Removing before posting debounces the input: each edit restarts the timer, so
                // only the last edit in a burst fires.
                mDelayedHandler.removeCallbacks(mSearchResultsRefreshRunnable);

                // The first character waits three times as long. With no additional delay that is
                // 900 ms for one character and 300 ms for longer text, including an empty field
                // after deletion.
                long delay = editable.length() == 1
                        ? 3 * getTotalFocusDelay()
                        : getTotalFocusDelay();

                mDelayedHandler.postDelayed(mSearchResultsRefreshRunnable, delay);
            }
        });
        mSearchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Keys go to the KeyEventScanner when one is configured. When it returns true the
                // key is consumed and never reaches the text field.
                return mScanner != null && mScanner.notifyWithKeyEvent(keyEvent);
            }
        });
        mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the field loses focus while the bar is visible, a refocus is scheduled;
                // removing any pending one first stops them from stacking.
                if (!hasFocus && mIsViewVisible) {
                    mDelayedHandler.removeCallbacks(mSearchFieldFocusRunnable);
                    mDelayedHandler.postDelayed(mSearchFieldFocusRunnable, getTotalFocusDelay());
                }
            }
        });
        mScannerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // On devices that aren't PAX terminals the listener's camera path is tried first.
                // A true result means it handled the scan; otherwise the code falls through to the
                // PAX scanner.
                if (mScannerSearchBarListener != null && !ICDevice.isPaxSmartPosTerminal()) {
                    if (mScannerSearchBarListener.getBarcodeFromCamera()) {
                        return;
                    }
                }

                // Uses the LASER port when the device reports a laser barcode reader, and REAR
                // otherwise.
                String portName = ICDevice.hasLaserBarcodeReader() ? "LASER" : "REAR";
                POSLinkScanner scanner = POSLinkScanner.getPOSLinkScanner(getActivity(), portName);
                ProcessResult openResult = scanner.open();

                // Only the code "000000" continues. Any other result shows its message as an error
                // toast and stops.
                if (!openResult.getCode().equals("000000")) {
                    ICAlertDialog.toastError(openResult.getMessage());
                    return;
                }

                // Each read is sent on as a forced search that clears the text, and the scanner is
                // closed when it reports that it has finished.
                scanner.start(new POSLinkScanner.ScannerListener() {
                    @Override
                    public void onRead(String s) {
                        if (mScannerSearchBarListener != null) {
                            mScannerSearchBarListener.processScannerInput(s, true, true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        scanner.close();
                    }
                });
            }
        });

        // The search icon submits the current text the same way as a scan, then hides the
        // keyboard.
        mSearchIcon.setOnClickListener(v -> {
            Editable editable = mSearchEditText.getText();

            if (this.mScannerSearchBarListener != null && editable != null) {
                this.mScannerSearchBarListener.processScannerInput(editable.toString(), true, true);
                this.mScannerSearchBarListener.hideKeyboard();
            }
        });

        initializeKeyEventScanner();
        invalidateView();
    }

    /**
     * A KeyEventScanner exists only if a device descriptor is saved under this key. Otherwise
     * mScanner is null and onKey consumes nothing. Calling this again rebuilds the scanner from
     * the current setting.
     */
    public void initializeKeyEventScanner() {
        String savedDeviceDescriptor = Settings.getString("KES_DEVICE_DESCRIPTOR_KEY");
        mScanner = savedDeviceDescriptor != null ? new KeyEventScanner(savedDeviceDescriptor) : null;

        if (mScanner != null) {
            mScanner.setListener(this);
        }
    }

    private void invalidateView() {
        // The scanner button is shown only when the camera is enabled and the device is either a
        // PAX terminal or has a camera available.
        boolean cameraBarcodeIsAvailable = this.enableCamera
                && (ICDevice.isPaxSmartPosTerminal() || FranposCamera.isAvailable(getActivity()));

        mScannerButton.setVisibility(cameraBarcodeIsAvailable ? View.VISIBLE : View.GONE);

        // The flag keeps the layout listener to a single registration, even though
        // updateCameraState calls invalidateView each time. The listener recomputes keyboard and
        // visibility state on every layout pass.
        if (!mLayoutListenerAdded) {
            mLayoutListenerAdded = true;
            getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                checkKeyboard();
                // getGlobalVisibleRect returns false when no part of the view is visible on
                // screen.
                mIsViewVisible = getGlobalVisibleRect(new Rect());
            });
        }
    }

    public void updateCameraState(boolean enabled) {
        this.enableCamera = enabled;
        invalidateView();
    }

    @Override
    public void onScannedStringReceived(String s) {
        if (mScannerSearchBarListener != null) {
            mScannerSearchBarListener.processScannerInput(s, true, true);
        }
    }

    public interface ScannerSearchBarListener {
        void processScannerInput(String scannedString, boolean clearSearchText, boolean forceSearch);
        boolean getBarcodeFromCamera();
        void hideKeyboard();
        void onSearchQueryChanged(String query);
        void reloadData();
    }

    /**
     * Returns null when the view's context isn't an Activity.
     */
    public Activity getActivity() {
        Context c = getContext();

        if (c instanceof Activity) {
            return (Activity) c;
        }
        return null;
    }

    /**
     * Focus changes are posted to the UI thread through the Activity, and the activated state is
     * set to match the focus.
     */
    public void focusOnSearch(final boolean focus) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (focus) {
                    mSearchEditText.requestFocus();
                    mSearchEditText.setActivated(true);
                } else {
                    mSearchEditText.clearFocus();
                    mSearchEditText.setActivated(false);
                }
            }
        });
    }

    /**
     * Focuses after the total delay; unlike mSearchFieldFocusRunnable, it doesn't check visibility
     * or current focus first.
     */
    public void focusOnSearchWithDelay() {
        mDelayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusOnSearch(true);
            }
        }, getTotalFocusDelay());
    }

    /**
     * The keyboard counts as visible when the root view is taller than the visible frame by more
     * than 100 × density. At density 2 the threshold is 200px, so a 1920px root with a 1200px
     * frame gives 720 and counts as visible.
     */
    private void checkKeyboard() {
        Rect windowFrame = new Rect();
        getRootView().getWindowVisibleDisplayFrame(windowFrame);
        int windowHeight = windowFrame.bottom - windowFrame.top;
        int heightDiff = getRootView().getHeight() - windowHeight;
        mIsSoftwareKeyboardVisible = heightDiff > ICDevice.getScreenDensity() * 100;
    }

    /**
     * Done hides the keyboard. An Enter key-down while the soft keyboard is hidden is treated as
     * the end of a hardware scan: the text is submitted and the field refocused. Enter while the
     * soft keyboard is visible does nothing here.
     */
    private void receivedEditorAction(String query, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (mScannerSearchBarListener != null) {
                this.mScannerSearchBarListener.hideKeyboard();
            }
        }
        else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mIsSoftwareKeyboardVisible) { // HW scanner keyboard
                if (mScannerSearchBarListener != null) {
                    this.mScannerSearchBarListener.processScannerInput(query, true, true);
                }
                focusOnSearch(true);
            }
        }
    }
}
