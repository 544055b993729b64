package com.velmeren.UI.Shared.Components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.databinding.PopupContainerKeyInputReadyBinding;

/**
 * Popup whose content sits in a KeyInputReadyFrameLayout, so hardware key input (card swipes,
 * scanners) reaches the page shown in its container.
 */
public class KeyInputReadyPopupFragment extends PopupFragment {
    private KeyInputReadyFrameLayout mKeyInputHandler;

    public KeyInputReadyFrameLayout getKeyInputHandler() {
        return mKeyInputHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PopupContainerKeyInputReadyBinding binding = PopupContainerKeyInputReadyBinding.inflate(inflater, container, false);
        mKeyInputHandler = binding.rootContainer;
        // Keys reach the handler only while focus is in it: a dialog in touch mode focuses nothing itself.
        mKeyInputHandler.requestFocus();
        return binding.getRoot();
    }
}
