/*
 * Shows a ModifierOptionsFragment inside a navigation container as a popup titled with the
 * modifier's name, with a cancel button that only dismisses. The popup registers itself as the
 * inner fragment's listener, so a choice made there arrives in onOptionSelected. It is forwarded
 * to this popup's own listener, and then the popup closes. The inner fragment is created in the
 * constructor, so the setters can be called before the popup is shown.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ModifierOptionsPopupFragment extends PopupFragment implements ModifierOptionsFragment.EventListener{
    public interface EventListener {
        void onOptionSelected(String option);
    }

    private ModifierOptionsFragment mOptionsFragment;
    private NavigationFragment mNavigationFragment;
    private EventListener mEventListener;

    private DBMenuModifierOption mModifierOption;

    /**
     * Forwards to the inner fragment, which only stores the value. Call it before
     * setModifierOption or before showing, so the check mark appears when rows are bound.
     */
    public void setSelectedOption(String selectedOption) {
        mOptionsFragment.setSelectedOption(selectedOption);
    }

    public ModifierOptionsPopupFragment() {
        mOptionsFragment = new ModifierOptionsFragment();
        mNavigationFragment = new NavigationFragment();
    }

    public void setModifierOption(DBMenuModifierOption modifierOption) {
        mModifierOption = modifierOption;
        mOptionsFragment.setModifierOption(modifierOption);

        invalidateView();
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.80f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.33f;
    }

    /**
     * The title is set only once the view exists; otherwise onViewCreated applies it later. So
     * setModifierOption may be called before or after showing.
     */
    private void invalidateView() {
        if (getView() != null && mModifierOption != null) {
            mOptionsFragment.getNavigationItem().setTitle(mModifierOption.name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mOptionsFragment.getNavigationItem().setLeftButton(cancelButton);
        // Registering this popup as the listener is what routes the inner list's clicks to
        // onOptionSelected below.
        mOptionsFragment.setListener(this);

        mNavigationFragment.pushFragmentAnimated(mOptionsFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(com.velmeren.R.id.container, mNavigationFragment)
                .commit();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    @Override
    public void onOptionSelected(String option) {
        // The option is null when the none entry was chosen, and it is forwarded as is.
        if (mEventListener != null) {
            mEventListener.onOptionSelected(option);
        }

        // The popup is dismissed even when no listener is set.
        dismiss();
    }
}
