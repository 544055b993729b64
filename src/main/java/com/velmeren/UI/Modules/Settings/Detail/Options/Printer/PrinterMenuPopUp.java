/*
 * A popup window menu for printer discovery actions. When it is built it reads whether discovery
 * is in progress. If so, it shows only Stop; otherwise it shows Discover, Add manually and
 * Settings. Visibility is fixed at construction, so a change in discovery state needs a new
 * instance. Every button dismisses the popup first and then calls the matching method on the
 * optional listener.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;

public class PrinterMenuPopUp extends PopupWindow {

    public PrinterMenuPopUp(@NonNull Context context) {

        instanceInitialize(context);
    }

    @Nullable
    private Listener listener;


    private void instanceInitialize(@NonNull Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the popup is left with no content or size.
        if (inflater == null) {
            return;
        }

        View contentView = inflater.inflate(R.layout.popup_printers_menu, null, false);
        Button discoverButton = contentView.findViewById(R.id.discover_printers);
        Button stopDiscoverButton = contentView.findViewById(R.id.stop_discover_printers);
        Button addManuallyButton = contentView.findViewById(R.id.add_manually);
        Button settingsButton = contentView.findViewById(R.id.discover_settings);

        final boolean isSearching = DeviceManager.isPrinterDiscoveryInProgress();
        discoverButton.setVisibility(isSearching ? View.GONE: View.VISIBLE);
        stopDiscoverButton.setVisibility(isSearching ? View.VISIBLE: View.GONE);
        addManuallyButton.setVisibility(isSearching ? View.GONE: View.VISIBLE);
        settingsButton.setVisibility(!isSearching ? View.VISIBLE: View.GONE);

        discoverButton.setOnClickListener(this::onDiscoveryPrinters);
        stopDiscoverButton.setOnClickListener(this::onStopDiscoveryPrinters);
        addManuallyButton.setOnClickListener(this::onAddManually);
        settingsButton.setOnClickListener(this::onSettings);

        setContentView(contentView);
        // Measuring with 0 for both specs means unspecified, so the measured size is the content's
        // natural size.
        contentView.measure(0, 0);

        // Caps the height at 80% of the screen. On a 2000-pixel-tall screen the cap is 1600, so
        // content measured at 1800 is limited to 1600.
        final int maxBottomViewHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);

        setWidth(contentView.getMeasuredWidth());
        setHeight(Math.min(contentView.getMeasuredHeight(), maxBottomViewHeight));

        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside touches close a PopupWindow on older Android
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setListener(@Nullable Listener listener) {

        this.listener = listener;
    }

    @Nullable
    public Listener getListener() {

        return listener;
    }

    private void onDiscoveryPrinters(View v) {

        // Dismissed before the callback, so the menu is gone before the listener opens anything
        // new.
        dismiss();
        if (getListener() != null) {
            getListener().onDiscoveryPrinters();
        }
    }

    private void onStopDiscoveryPrinters(View v) {

        dismiss();
        if (getListener() != null) {
            getListener().onStopDiscoveryPrinters();
        }
    }

    private void onAddManually(View v) {

        dismiss();
        if (getListener() != null) {
            getListener().onAddPrinterManually();
        }
    }

    private void onSettings(View v) {

        dismiss();
        if (getListener() != null) {
            getListener().onSettings();
        }
    }

    public interface Listener {
        void onDiscoveryPrinters();
        void onStopDiscoveryPrinters();
        void onAddPrinterManually();
        void onSettings();
    }
}
