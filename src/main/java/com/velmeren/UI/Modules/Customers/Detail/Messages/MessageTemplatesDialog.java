/*
 * Hosts the template list inside a navigation container, which gives it a title bar with a cancel
 * button. A selection flows from MessageTemplatesFragment to this dialog and on to the caller's
 * listener, which is set through setListener before the popup is shown.
 */
package com.velmeren.UI.Modules.Customers.Detail.Messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.databinding.FragmentTemplatesDialogBinding;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Popup listing the message templates. The picked template goes to the listener and the popup
 * closes.
 */
public class MessageTemplatesDialog extends PopupFragment implements MessageTemplatesFragment.EventListener {
    public interface EventListener {
        void onMessageTemplateSelected(DBMessageTemplates messageTemplate);
    }

    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Half the width, as the fraction 0.5.
        return 0.5f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        // 70 percent of the height, as the fraction 0.7.
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTemplatesDialogBinding binding = FragmentTemplatesDialogBinding.inflate(inflater, container, false);

        MessageTemplatesFragment templatesFragment = new MessageTemplatesFragment();
        templatesFragment.setListener(this);
        templatesFragment.getNavigationItem().setTitle(R.string.app_template);

        // Styled by the kit's cancel-button theme attribute; it closes the popup without a
        // selection.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(v -> dismiss());
        templatesFragment.getNavigationItem().setLeftButton(cancelButton);

        NavigationFragment navigationFragment = new NavigationFragment();
        // Pushed without animation, so the list is already in place when the popup appears.
        navigationFragment.pushFragmentAnimated(templatesFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.templates_navigation_container, navigationFragment).commit();
        return binding.getRoot();
    }

    @Override
    public void onTemplateSelected(DBMessageTemplates template) {
        // Dismissed before the callback; with no listener set, the pick is dropped and the popup
        // just closes.
        dismiss();
        if (mListener != null) {
            mListener.onMessageTemplateSelected(template);
        }
    }
}
