package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.databinding.PopupSelfcheckoutHouseAccountOptionsBinding;

/**
 * Kiosk menu of house account operations: open an account, update it, load money, check the
 * balance, change or reset the PIN. Each button closes the menu and reports its choice; Exit only
 * closes it. Any dismissal is reported too.
 */
public class HouseAccountOptionsPopUpWindow extends PopupWindow {

    public interface EventListener {
        void onPopUpWindowDismiss(PopupWindow popupWindow);
        void onOpenButtonPressed();
        void onUpdateButtonPressed();
        void onLoadButtonPressed();
        void onCheckButtonPressed();
        void onChangePinButtonPressed();
        void onForgotButtonPressed();
    }

    private EventListener mListener;

    public HouseAccountOptionsPopUpWindow(Context context) {
        PopupSelfcheckoutHouseAccountOptionsBinding binding =
                PopupSelfcheckoutHouseAccountOptionsBinding.inflate(LayoutInflater.from(context));

        binding.openButton.setOnClickListener(v -> onOption(() -> mListener.onOpenButtonPressed()));
        binding.updateButton.setOnClickListener(v -> onOption(() -> mListener.onUpdateButtonPressed()));
        binding.loadButton.setOnClickListener(v -> onOption(() -> mListener.onLoadButtonPressed()));
        binding.checkButton.setOnClickListener(v -> onOption(() -> mListener.onCheckButtonPressed()));
        binding.changePinButton.setOnClickListener(v -> onOption(() -> mListener.onChangePinButtonPressed()));
        binding.forgotButton.setOnClickListener(v -> onOption(() -> mListener.onForgotButtonPressed()));
        binding.exitButton.setOnClickListener(v -> dismiss());

        setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onPopUpWindowDismiss(HouseAccountOptionsPopUpWindow.this);
            }
        });

        // Sizes are in dp scaled to pixels, like the kiosk service menu.
        float screenDensity = ICDevice.getScreenDensity();
        setWidth((int) (350 * screenDensity));
        setHeight((int) (420 * screenDensity));
        setContentView(binding.getRoot());
        setFocusable(true);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    private void onOption(Runnable action) {
        dismiss();
        if (mListener != null) {
            action.run();
        }
    }
}
