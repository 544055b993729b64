/*
 * Hosts VerifySupportCallFragment in a non-cancelable popup that is half the screen width on
 * tablets, 95% elsewhere, and 80% of the height. show creates the popup, stores the phone number
 * and displays it. onViewCreated then builds a NavigationFragment, pushes the verification
 * fragment with the phone number and this popup as its listener, and gives it a title and a cancel
 * button. Both the cancel button and the child's done button dismiss the popup.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class VerifySupportCallPopupFragment extends PopupFragment implements VerifySupportCallFragment.EventListener {

    /**
     * Set only by show, before the popup is displayed, and handed to the child fragment in
     * onViewCreated.
     */
    private String supportPhone;

    @Override
    protected float getDisplayWidthPercent() {
        return ICDevice.isTablet() ? 0.5f : 0.95f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(),
                null,
                com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        FragmentManager childFragmentManager = getChildFragmentManager();
        NavigationFragment navigationFragment = new NavigationFragment();
        VerifySupportCallFragment verifyFragment = new VerifySupportCallFragment();
        verifyFragment.setSupportPhone(supportPhone);
        // Registering this popup as the child's listener routes the done button to
        // onDoneButtonPressed, which dismisses the popup.
        verifyFragment.setListener(this);

        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
        navigationFragment.pushFragmentAnimated(verifyFragment, false);
        verifyFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.verify_support_call));
        verifyFragment.getNavigationItem().setLeftButton(cancelButton);

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.container, navigationFragment);
        transaction.commit();
    }

    private void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public static void show(String supportPhone, FragmentManager fragmentManager) {
        VerifySupportCallPopupFragment fragment = new VerifySupportCallPopupFragment();
        fragment.setSupportPhone(supportPhone);
        // Marked non-cancelable, so a back press or a tap outside does not close it; only the
        // cancel or done button dismisses it.
        fragment.setCancelable(false);
        // The fragment is added under the class's simple name as its tag in the given fragment
        // manager.
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }

    @Override
    public void onDoneButtonPressed() {
        dismiss();
    }
}
