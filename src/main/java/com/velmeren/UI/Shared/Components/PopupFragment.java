/*
 * Dialog fragment base for popups: a title-less window flagged full screen, whose content is the
 * popup_container layout and whose size is set in onStart. On phones the window fills the screen.
 * On tablets a subclass can size it itself through setSpecificSize or supply fixed pixel sizes;
 * otherwise it takes a fraction of the display, with the height kept within the space between the
 * status and navigation bars. Resuming calls onActivated, and pausing calls the same device-bar
 * helper with different arguments. Dismissing hides the soft keyboard first, and the static show
 * refuses to commit when the fragment manager cannot take a transaction.
 */
package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;

public class PopupFragment extends ICDialogFragment {

    private static final String POPUP_TAG = "POPUP_TAG";

    /**
     * Subclasses override these four hooks; a non-null pixel value wins over the matching fraction
     * of the display.
     */
    protected float getDisplayWidthPercent() { return .95f; };
    protected float getDisplayHeightPercent() { return 1.0f; };
    protected Integer getDisplayWidthValue() { return null; };
    protected Integer getDisplayHeightValue() { return null; };

    protected int getActiveFragmentUiVisibility() {
        return ICDevice.hideNavigationUiFlags();
    }

    protected int getCheckUiVisibilityFlag() {
        return ICDevice.hideNavigationUiCheckFlags();
    }
    
    /**
     * Return true after sizing the window directly to skip the default tablet sizing.
     */
    protected boolean setSpecificSize(Window window) {
        return false;
    }

    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * Not cancelable, so back presses and outside taps don't close the popup by default.
     */
    public PopupFragment() {
        setCancelable(false);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before the dialog's content is set, which is why
            // this happens here and not in onStart.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects dialogs created after it, and onCreate runs before onCreateDialog.
        if (!ICDevice.isTablet()) {
            setStyle(STYLE_NO_FRAME, R.style.PhoneFullScreenDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        setupLayout();
    }

    protected void setupLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Phones always fill the screen, bypassing the subclass size hooks.
        if (!ICDevice.isTablet()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        
        if (setSpecificSize(window)) {
            return;
        }

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        window.setLayout(calculateDisplayWidth(size.x), calculateDisplayHeight(size.y));
    }

    /**
     * Example: a 1200 px wide display with the default 0.95 gives 1140 px.
     */
    private int calculateDisplayWidth(final int displayWidth) {
        Integer width = getDisplayWidthValue();
        return width != null ? width : (int)(displayWidth * getDisplayWidthPercent());
    }
    
    private int calculateDisplayHeight(final int displayHeight) {
        Integer height = getDisplayHeightValue();
        if (height != null) {
            return height;
        }

        float heightPercent = getDisplayHeightPercent();
        int baseHeight;

        // Limit the height to the area between the status bar and the navigation bar
        View decorView = getActivity().getWindow().getDecorView();

        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets == null) {
            baseHeight = displayHeight;
        } else {
            Insets systemBars =  insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets statusBar =  insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int maxHeight = decorView.getHeight() - systemBars.bottom - statusBar.top;
            baseHeight = maxHeight > 0 ? Math.min(maxHeight, displayHeight) : displayHeight;
        }
        return (int)(baseHeight * heightPercent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ICDevice.showDeviceBars(getView(), getActiveFragmentUiVisibility(), false, true, false, getCheckUiVisibilityFlag());
    }

    @Override
    public void onResume() {
        super.onResume();

        onActivated();
    }

    @Override
    public void dismiss() {
        hideKeyboard();

        // Only dismisses while attached to an activity; the keyboard is hidden either way.
        if (getActivity() != null) {
            super.dismiss();
        }
    }

    public void onActivated() {
        ICDevice.showDeviceBars(getView(), getActiveFragmentUiVisibility(), true, true, true, getCheckUiVisibilityFlag());
    }

    public void hideKeyboard() {
        View view = getView();
        if (view == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The external listener runs after the fragment's own dismiss handling.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public static void show(FragmentManager fragmentManager, PopupFragment fragment) {
        // Committing a transaction after the state is saved throws, so the popup is logged and
        // skipped instead.
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            LogManager.log("PopupFragment: skipped show, FragmentManager is null, destroyed, or state saved.");
            return;
        }
        
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment.show(ft, POPUP_TAG);
    }
}
