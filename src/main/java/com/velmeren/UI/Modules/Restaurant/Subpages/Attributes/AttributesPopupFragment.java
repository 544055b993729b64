/*
 * Hosts the order-item attributes form as a full-width popup. It wraps an
 * AttributesWithModifiersFragment in a NavigationFragment and adds cancel and done buttons to its
 * navigation bar. MenuItemAttributesContainer calls are forwarded to the inner form. The form's
 * ItemControlsListener events are re-sent to this popup's own listener, with this popup named as
 * the container. Cancel resets the form and dismisses; done asks the listener to save with
 * dismissal requested.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AttributesPopupFragment extends PopupFragment implements MenuItemAttributesContainer {
    private NavigationFragment mNavigationFragment;
    private MenuItemAttributesContainer.ItemControlsListener mItemControlsListener;

    private AttributesWithModifiersFragment mAttributesWithModifiersFragment;

    /**
     * The child fragments are created here rather than in onCreateView, so setOrderItem and the
     * other forwarding methods have a target before the popup is shown.
     */
    public AttributesPopupFragment() {
        mNavigationFragment = new NavigationFragment();
        mAttributesWithModifiersFragment = new AttributesWithModifiersFragment();
    }

    @Override
    public void setItemControlsListener(ItemControlsListener listener) {
        mItemControlsListener = listener;
    }

    /**
     * The listener is read on every click instead of being captured, so a listener set after the
     * view is built is still used.
     */
    public ItemControlsListener getControlsListener() {
        return mItemControlsListener;
    }

    @Override
    public void setOrderItem(DBOrderItem orderItem) {
        mAttributesWithModifiersFragment.setOrderItem(orderItem);
    }

    /**
     * Dismisses without resetting the form, unlike the cancel button.
     */
    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void resetToInitialState() {
        mAttributesWithModifiersFragment.resetToInitialState();
    }

    /**
     * Returns the inner form itself, so changes made through it affect what this popup shows.
     */
    @Override
    public RestaurantAttributesFragment getMenuItemAttributesForm() {
        return mAttributesWithModifiersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The buttons are built in code from theme style attributes and placed into the inner
        // form's navigation item.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting before dismissing discards unsaved edits, returning the form to its
                // initial state.
                resetToInitialState();
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does not dismiss by itself. It passes true for dismissContainer and leaves
                // closing to the listener; with no listener set, nothing happens.
                if (getControlsListener() != null) {
                    getControlsListener().onSaveButtonClicked(AttributesPopupFragment.this, true);
                }
            }
        });

        mAttributesWithModifiersFragment.getNavigationItem().setLeftButton(cancelButton);
        mAttributesWithModifiersFragment.getNavigationItem().setRightButton(doneButton);
        // Sets the navigation bar's right padding from the app's zero dimension resource.
        mAttributesWithModifiersFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);

        // Each callback below ignores the container argument it receives and substitutes this
        // popup, keeping the other arguments unchanged.
        mAttributesWithModifiersFragment.setListener(new MenuItemAttributesContainer.ItemControlsListener() {
            @Override
            public void onSaveButtonClicked(MenuItemAttributesContainer container, boolean dismissContainer) {
                if (getControlsListener() != null) {
                    getControlsListener().onSaveButtonClicked(AttributesPopupFragment.this, dismissContainer);
                }
            }

            @Override
            public void onDeleteButtonClicked(MenuItemAttributesContainer container) {
                if (getControlsListener() != null) {
                    getControlsListener().onDeleteButtonClicked(AttributesPopupFragment.this);
                }
            }

            @Override
            public void onViewRecipeButtonClicked(MenuItemAttributesContainer container, String recipeContent) {
                if (getControlsListener() != null) {
                    getControlsListener().onViewRecipeButtonClicked(AttributesPopupFragment.this, recipeContent);
                }
            }

            @Override
            public void onDuplicateButtonClicked(MenuItemAttributesContainer container) {
                if (getControlsListener() != null) {
                    getControlsListener().onDuplicateButtonClicked(AttributesPopupFragment.this);
                }
            }

            @Override
            public void onVoidButtonClicked(MenuItemAttributesContainer container) {
                if (getControlsListener() != null) {
                    getControlsListener().onVoidButtonClicked(AttributesPopupFragment.this);
                }
            }

            @Override
            public void onDuplicateAndVoidOriginal(MenuItemAttributesContainer container, DBOrderItem originalItem, DBOrderItem duplicateItem) {
                if (getControlsListener() != null) {
                    getControlsListener().onDuplicateAndVoidOriginal(AttributesPopupFragment.this, originalItem, duplicateItem);
                }
            }
        });

        // The form is pushed without animation, so it is already the root screen when the
        // navigation fragment is placed. This relies on the view returned by super.onCreateView
        // containing R.id.container.
        mNavigationFragment.pushFragmentAnimated(mAttributesWithModifiersFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(com.velmeren.R.id.container, mNavigationFragment)
                .commit();

        return rootView;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // A width fraction of 1 makes the popup span the full display width.
        return 1f;
    }
}
