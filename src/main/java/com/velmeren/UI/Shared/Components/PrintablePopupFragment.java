/*
 * Non-cancelable popup that hosts a PrintableFormFragment inside a NavigationFragment, sized
 * either for the screen or for receipt rendering. onViewCreated passes the popup's printers and
 * receipt settings to the child and gives it a close button that dismisses the popup. It then lets
 * subclasses finish setup, commits the navigation fragment and pushes the child in a posted
 * runnable. A wait text shows while printing or loading; its message comes from getLoadingTextRes
 * and can be changed with setLoadingMessage. A popup restored from saved state closes itself at
 * once.
 */
package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

/**
 * PrintablePopupFragment is the base class for popups that can be shown and send to printers at the same time.
 */
public abstract class PrintablePopupFragment extends PopupFragment {
    protected TextView mWaitTextView;
    protected ReceiptSettings mSettings = new ReceiptSettings();
    protected List<Printer> mPrinters = null;
    /**
     * Set by setLoadingMessage and used by getLoadingTextRes only outside print mode; null falls
     * back to please_wait.
     */
    protected Integer mLoadingMessageResId;

    /**
     * Scaled by screen density in display mode and used unscaled, as a pixel count, in print mode.
     */
    public static final int DIALOG_WIDTH_DISPLAY = 600; // device independent pixels size of the popup window
    private static final int DIALOG_HEIGHT_DISPLAY = ViewGroup.LayoutParams.MATCH_PARENT;

    private static final int DIALOG_WIDTH_PRINT = 768 * 3 / 4;
    private static final int DIALOG_HEIGHT_PRINT = 200;

    public PrintablePopupFragment() {
        // Back presses and outside touches do not close the popup; the close button added in
        // onViewCreated does.
        setCancelable(false);
    }

    public void setReceiptSettings(ReceiptSettings settings) {
        this.mSettings = settings;
    }

    public void setPrinters(List<Printer> printers) {
        this.mPrinters = printers;
    }

    /**
     * The base answer is false, so in display mode the wait text hides after the push unless a
     * subclass overrides this.
     */
    protected boolean isLoading() {
        return false;
    }

    /**
     * Checks whether receipt printing mode is enabled for this view
     */

    protected boolean isPrintMode() {
        return ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
    }

    protected int getLoadingTextRes() {
        return isPrintMode() ? R.string.sending_to_printer
                             : (mLoadingMessageResId != null ? mLoadingMessageResId : R.string.please_wait);
    }

    protected String getLoadingText() {
        return LocalizationManager.getString(getLoadingTextRes());
    }

    /**
     * An overriding layout must still contain please_wait_text_view and navigation_container,
     * which onViewCreated looks up.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_printable_container;
    }

    /**
     * Needs mWaitTextView, so call only after onViewCreated has found it. The id is also kept so
     * later calls to getLoadingTextRes return it.
     */
    protected void setLoadingMessage(int resId) {
        mLoadingMessageResId = resId;
        mWaitTextView.setText(resId);
        mWaitTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
        // Example: at density 2.0, display mode gives 1200 px wide by MATCH_PARENT, while print
        // mode gives 600 px by 200 px.
        float scaleCoefficient = isPrintMode ? 1.0f : ICDevice.getScreenDensity();
        int width = (int) (DIALOG_WIDTH_DISPLAY * scaleCoefficient);
        int height = isPrintMode ? DIALOG_HEIGHT_PRINT : DIALOG_HEIGHT_DISPLAY;
        window.setLayout(width, height);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    protected void performAdditionalSetup(View view) { }

    protected abstract PrintableFormFragment getPrintableFragment();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation goes on; a recreated popup is closed, and state loss is allowed.
        if (savedInstanceState != null) {
            LogManager.log("Dismissing the restored %s, there is nothing to print", getClass().getSimpleName());
            dismissAllowingStateLoss();
            return;
        }
        Activity activity = getActivity();
        MaterialGlyphButton leftButton = new MaterialGlyphButton(activity, null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mWaitTextView = (TextView) view.findViewById(R.id.please_wait_text_view);
        mWaitTextView.setText(getLoadingText());

        final PrintableFormFragment printableFragment = getPrintableFragment();
        // Settings are passed before the push, so the child sees the render mode in its own
        // onViewCreated; mPrinters may still be null here.
        printableFragment.setPrinters(mPrinters);
        printableFragment.setReceiptSettings(mSettings);
        // PrintableFormFragment.dismiss taps this button, so a finished print run closes the whole
        // popup.
        printableFragment.getNavigationItem().setLeftButton(leftButton);
        // Subclasses run here after mWaitTextView and the child fragment are set up.
        performAdditionalSetup(view);

        final NavigationFragment navigationFragment = new NavigationFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        final boolean printMode = isPrintMode();

        // commit() runs later, so posting lets the navigation fragment attach before the push.
        // Display mode adds a 100 ms delay. Loading is read when it runs: a report that arrived
        // meanwhile has already hidden the wait text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationFragment.pushFragmentAnimated(printableFragment, false);

                // In print mode the wait text stays visible whatever isLoading returns.
                mWaitTextView.setVisibility(printMode || isLoading() ? View.VISIBLE : View.GONE);
            }
        }, printMode ? 0 : 100);
    }
}
