package com.velmeren.UI.RootPage.Info;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.databinding.FragmentAboutDialogBinding;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * "About" from the info menu: app version and build, the app flavor (register, kiosk, ...), the
 * build hash and the device model. The title, logo and certification texts are fixed in the
 * layout. A tap anywhere closes it.
 */
public class AboutDialog extends PopupFragment {

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.5f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAboutDialogBinding binding = FragmentAboutDialogBinding.inflate(inflater, container, false);

        binding.versionTextView.setText(String.format("%s %s (%d)",
                LocalizationManager.getString(R.string.version),
                LocalizationManager.getAppVersion(),
                LocalizationManager.getAppBuild()));
        binding.flavorName.setText(Settings.appConfigName());
        binding.buildHash.setText(LocalizationManager.getString(R.string.build_hash));
        binding.modelTextView.setText(String.format("%s %s", Build.MANUFACTURER, Build.MODEL));

        binding.getRoot().setOnClickListener(v -> dismiss());

        return binding.getRoot();
    }
}
