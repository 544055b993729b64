/*
 * Hosts the restaurant item attributes editor inside an embedded navigation stack and picks one of
 * two editor variants from the modifiers-layout flag. The editor's control events go to a private
 * relay listener. The relay sends them on to the external listener with this container as the
 * source, so receivers see the container rather than the inner editor. Cancel closes the
 * container, and Done reports a save with changes. Switching the layout while the view exists
 * replaces the editor on the stack.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.BaseAttributesContainerFragment;
import com.velmeren.UI.Modules.Register.BaseAttributesFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AttributesContainerFragment extends BaseAttributesContainerFragment implements MenuItemAttributesContainer {

    /**
     * External receiver set through setItemControlsListener. It may be null, and then every event
     * is dropped.
     */
    private MenuItemAttributesContainer.ItemControlsListener mItemControlsListener;
    /**
     * Relay given to the inner editor. Each callback drops the container argument it receives and
     * passes this fragment instead, keeping the other arguments unchanged.
     */
    private MenuItemAttributesContainer.ItemControlsListener mItemAttributesControlsListener = new MenuItemAttributesContainer.ItemControlsListener() {
        @Override
        public void onSaveButtonClicked(MenuItemAttributesContainer container, boolean hasChanges) {
            if (getControlsListener() != null) {
                getControlsListener().onSaveButtonClicked(AttributesContainerFragment.this, hasChanges);
            }
        }

        @Override
        public void onDeleteButtonClicked(MenuItemAttributesContainer container) {
            if (getControlsListener() != null) {
                getControlsListener().onDeleteButtonClicked(AttributesContainerFragment.this);
            }
        }

        @Override
        public void onDuplicateButtonClicked(MenuItemAttributesContainer container) {
            if (getControlsListener() != null) {
                getControlsListener().onDuplicateButtonClicked(AttributesContainerFragment.this);
            }
        }

        @Override
        public void onVoidButtonClicked(MenuItemAttributesContainer container) {
            if (getControlsListener() != null) {
                getControlsListener().onVoidButtonClicked(AttributesContainerFragment.this);
            }
        }

        @Override
        public void onDuplicateAndVoidOriginal(MenuItemAttributesContainer container, DBOrderItem voidedItem, DBOrderItem duplicatedItem) {
            if (getControlsListener() != null) {
                getControlsListener().onDuplicateAndVoidOriginal(AttributesContainerFragment.this,
                        voidedItem, duplicatedItem);
            }
        }

        @Override
        public void onViewRecipeButtonClicked(MenuItemAttributesContainer container, String itemImageUrl) {
            if (getControlsListener() != null) {
                getControlsListener().onViewRecipeButtonClicked(AttributesContainerFragment.this, itemImageUrl);
            }
        }
    };

    private RestaurantAttributesFragment mAttributesFragment;
    private boolean mUseModifiersLayout;

    public boolean isUsingModifiersLayout() {
        return mUseModifiersLayout;
    }

    /**
     * Does nothing when the value is unchanged. Before the view exists it only records the flag,
     * and onCreateView later builds the matching editor. Otherwise it pops the current editor and
     * clears the cache so getAttributesFragment builds the other variant. It then wires the relay,
     * pushes the new editor without animation and refreshes the navigation items.
     */
    public void setUseModifiersLayout(boolean useModifiersLayout) {
        if (mUseModifiersLayout == useModifiersLayout) {
            return;
        }

        mUseModifiersLayout = useModifiersLayout;

        if (getView() == null) {
            return;
        }

        if (mAttributesFragment != null) {
            // Pops only if an editor was created and pushed earlier.
            mAttributesNavigation.popFragmentAnimated(false);
        }

        mAttributesFragment = null;
        getAttributesFragment().setListener(mItemAttributesControlsListener);
        mAttributesNavigation.pushFragmentAnimated(getAttributesFragment(), false);

        setupNavigationItems();
    }

    @Override
    protected BaseAttributesFragment getAttributesFragment() {
        if (mAttributesFragment == null) {
            if (isUsingModifiersLayout()) {
                mAttributesFragment = new AttributesWithModifiersFragment();
            } else {
                mAttributesFragment = new AttributesFragment();
            }
        }

        return mAttributesFragment;
    }

    @Override
    public void close() {
        notifyListenerOnCloseEvent();
    }

    @Override
    public void setItemControlsListener(ItemControlsListener listener) {
        mItemControlsListener = listener;
    }

    private MenuItemAttributesContainer.ItemControlsListener getControlsListener() {
        return mItemControlsListener;
    }

    @Override
    public RestaurantAttributesFragment getMenuItemAttributesForm() {
        return mAttributesFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_restaurant_attributes_container;
    }

    @Override
    protected View.OnClickListener getOnCancelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerOnCloseEvent();
            }
        };
    }

    @Override
    protected View.OnClickListener getOnDoneListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getControlsListener() != null) {
                    getControlsListener().onSaveButtonClicked(AttributesContainerFragment.this, true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The editor is wired to the relay and pushed onto the stack before the stack is placed in
        // the container, so it is present on the first display.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        getAttributesFragment().setListener(mItemAttributesControlsListener);
        mAttributesNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mAttributesNavigation.pushFragmentAnimated(getAttributesFragment(), false);

        // replace rather than add, so a recreated view holds only one navigation stack.
        getChildFragmentManager().beginTransaction().replace(R.id.attributes_container, mAttributesNavigation).commit();

        return view;
    }
}
