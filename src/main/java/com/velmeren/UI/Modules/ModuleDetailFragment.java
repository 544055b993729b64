package com.velmeren.UI.Modules;

import android.os.Bundle;
import android.view.View;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Map;

/**
 * Base of every module page shown from the module list. A module keeps one instance, activates it
 * when it becomes current, hands it the page info of an activation intent and resets it on a
 * company or session change.
 */
public class ModuleDetailFragment extends ICFragment {
    /**
     * The page's view, kept by subclasses that inflate it once and return it on every
     * onCreateView.
     */
    protected View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * One-time setup when the page is created, before its view; subclasses start what the page
     * keeps running (connections, timers) here.
     */
    protected void initialize() {

    }

    protected int getActiveFragmentUiVisibility() {
        return ICDevice.hideNavigationUiFlags();
    }

    protected int getCheckUiVisibilityFlag() {
        return ICDevice.hideNavigationUiCheckFlags();
    }

    /**
     * Called each time the module becomes the current one; reapplies the page's system UI flags.
     */
    public void onActivated() {
        ICDevice.showDeviceBars(getView(), getActiveFragmentUiVisibility(), true, true, true, getCheckUiVisibilityFlag());
    }

    /**
     * Called before the module drops this page, so the page can release what it holds.
     */
    public void onModuleReset() {

    }

    /**
     * Receives the user info of an activate-module request, such as the item to open.
     */
    public void processInfoForPage(Map<String, Object> info) {

    }
}
