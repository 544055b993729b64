/*
 * Hosts a category list beside an item list and passes their events outward. The parent sets
 * filters, ordering, marked-card searching and category visibility through setters. Each setter
 * stores the value in a field and forwards it to the items fragment. onCreateView replays every
 * stored value, so settings made before the view exists still take effect. A category selection
 * becomes a category id on the items list, and a product selection goes to the
 * RegisterSubPageFragment listener. Marked-card text goes to a separately set listener, while
 * onResume and a company data-change broadcast refresh placeholder visibility and the items view.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Categories.InventoryCategoriesFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.Items.InventoryItemsFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Registers itself as listener for both child fragments, so their events arrive here before being
 * relayed.
 */
public class InventoryFragment extends RegisterSubPageFragment
        implements InventoryCategoriesFragment.EventListener,
                    InventoryItemsFragment.EventListener,
                    InventoryItemsFragment.MarkedCardSearchTextEnteredEventListener {
    private FrameLayout mCategoriesPlaceholder;
    private View mSeparator;

    /**
     * Copies of the values given to the setters below. They are null until set and are pushed to
     * the items fragment again each time the view is created.
     */
    private String mAdditionalDisplayFilter;
    private String mAdditionalScanFilter;
    private String mAdditionalSearchFilter;
    private String mAdditionalOrderBy;

    /**
     * Both children are created with the host and kept for its whole life, so the getters return
     * usable instances even before onCreateView, and the same instances are reattached when the
     * view is rebuilt.
     */
    private final InventoryCategoriesFragment mCategoriesFragment = new InventoryCategoriesFragment();
    private final InventoryItemsFragment mItemsFragment = new InventoryItemsFragment();

    private MarkedCardSearchTextEnteredEventListener mMarkedCardSearchTextEnteredEventListener;
    /**
     * Defaults to true, so categories are visible until showCategories(false) is called.
     */
    private boolean mIsCategoriesVisible = true;
    private boolean mMarkedCardSearchingEnabled = false;
    private String mMarkedCardPrefixes = null;

    public InventoryFragment() {
        this.setTitleResId(R.string.ic_collections);
    }

    public InventoryItemsFragment getItemsFragment() {
        return mItemsFragment;
    }

    public InventoryCategoriesFragment getCategoriesFragment() {
        return mCategoriesFragment;
    }

    @Override
    protected void observeBroadcasts(boolean activate) {
        super.observeBroadcasts(activate);
        // The same receiver instance is passed for both activate values, so deactivation removes
        // exactly what activation added.
        BroadcastManager.observeBroadcast(activate, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
    }

    /**
     * Forwards first, then stores both values so onCreateView can reapply them to a newly built
     * view.
     */
    public void enabledMarkedCardSearching(boolean enabled, String markedCardPrefixes) {
        mItemsFragment.enabledMarkedCardSearching(enabled, markedCardPrefixes);
        mMarkedCardSearchingEnabled = enabled;
        mMarkedCardPrefixes = markedCardPrefixes;
    }

    public void setAdditionalScanFilter(String filter) {
        mAdditionalScanFilter = filter;
        mItemsFragment.setAdditionalScanFilter(filter);
    }

    public void setAdditionalDisplayFilter(String filter) {
        mAdditionalDisplayFilter = filter;
        mItemsFragment.setAdditionalDisplayFilter(filter);
    }

    public void setAdditionalSearchFilter(String filter) {
        mAdditionalSearchFilter = filter;
        mItemsFragment.setAdditionalSearchFilter(filter);
    }

    public void setAdditionalOrderBy(String orderBy) {
        mAdditionalOrderBy = orderBy;
        mItemsFragment.setAdditionalOrderBy(orderBy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_inventory, container, false);

        mCategoriesPlaceholder = (FrameLayout) view.findViewById(com.velmeren.R.id.categoriesPlaceholder);
        mSeparator = view.findViewById(com.velmeren.R.id.separator);

        // The categories fragment is pushed without animation as the root of a NavigationFragment
        // whose bar is hidden, and that wrapper, not the categories fragment itself, is placed in
        // the placeholder.
        NavigationFragment categoriesWrapperFragment = new NavigationFragment();

        // Listeners are attached before the fragments are committed, so events raised once they
        // are shown reach this fragment.
        mCategoriesFragment.setListener(this);
        mItemsFragment.setListener(this);
        mItemsFragment.setMarkedCardSearchTextEnteredEventListener(this);
        categoriesWrapperFragment.setNavigationBarHiddenAnimated(true, false);
        categoriesWrapperFragment.pushFragmentAnimated(mCategoriesFragment, false);

        // commitAllowingStateLoss commits even after state has been saved instead of throwing,
        // accepting that the transaction may not be restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.velmeren.R.id.categoriesPlaceholder, categoriesWrapperFragment)
                .commitAllowingStateLoss();

        getChildFragmentManager()
                .beginTransaction()
                .replace(com.velmeren.R.id.inventoryItemsFragmentPlaceholder, mItemsFragment)
                .commitAllowingStateLoss();

        // Calling the setters with their own stored values changes no field but pushes each value
        // to the items fragment again.
        setAdditionalScanFilter(mAdditionalScanFilter);
        setAdditionalDisplayFilter(mAdditionalDisplayFilter);
        setAdditionalSearchFilter(mAdditionalSearchFilter);
        setAdditionalOrderBy(mAdditionalOrderBy);

        // Now that the placeholder and separator exist, this applies the stored visibility to
        // both.
        showCategories(mIsCategoriesVisible);

        this.enabledMarkedCardSearching(mMarkedCardSearchingEnabled, mMarkedCardPrefixes);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies visibility on every resume, since the conditions checked in invalidateView can
        // change while the fragment is paused.
        invalidateView();
    }

    /**
     * The placeholder is shown here only when SmartShelves.isEnabled() and the value set by
     * showCategories allows it. mSeparator is not changed.
     */
    private void invalidateView() {
        if (mCategoriesPlaceholder != null) {
            mCategoriesPlaceholder.setVisibility(mIsCategoriesVisible && SmartShelves.isEnabled() ? View.VISIBLE : View.GONE);
        }
        mItemsFragment.invalidateView();
    }

    public void focusOnSearch(boolean focusOnSearch) {
        mItemsFragment.focusOnSearch(focusOnSearch);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible requests search focus; becoming hidden leaves focus as it
        // is.
        if (isVisibleToUser) {
            this.focusOnSearch(true);
        }
    }

    @Override
    public void resetToInitialState() {
        mItemsFragment.resetToInitialState();
        mCategoriesFragment.resetToInitialState();
    }

    // InventoryCategoriesFragment.EventListener

    @Override
    public void onCategorySelected(DBCategory category) {
        // With no category, a null id is passed instead of dereferencing a null category.
        mItemsFragment.setCategoryId(category == null ? null : category.serverId);
    }

    // InventoryItemsFragment.EventListener

    @Override
    public void onProductServiceSelected(InventoryItemsFragment fragment, DBProductService product, boolean startEditing) {
        // The items fragment argument is not passed on; if no listener is set, the selection is
        // dropped.
        if (getListener() != null) {
            getListener().onProductServiceSelected(product, startEditing);
        }
    }

    @Override
    public void didAppear() {
        super.didAppear();

        // didAppear can run when no view exists; reloading then is skipped, and the data is loaded
        // again on a later call.
        if (getView() != null) {
            mItemsFragment.reloadData();
            mItemsFragment.focusOnSearch(true);
            mCategoriesFragment.reloadData();
        }
    }

    @Override
    public EventListener getListener() {
        // The listener set on the base class must implement this EventListener, or this cast
        // throws ClassCastException.
        return (EventListener)super.getListener();
    }

    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onProductServiceSelected(DBProductService product, boolean startEditing);
    }

    /**
     * Before the view exists, only the flag is stored and onCreateView applies it; afterwards, the
     * placeholder and separator both get the same visibility at once.
     */
    public void showCategories(boolean visible) {
        mIsCategoriesVisible = visible;

        if(mCategoriesPlaceholder != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            mCategoriesPlaceholder.setVisibility(visibility);
            mSeparator.setVisibility(visibility);
        }
    }

    public interface  MarkedCardSearchTextEnteredEventListener {
        void onMarkedCardSearchTextEntered(String markedCardSearchText);
    }

    @Override
    public void onMarkedCardSearchTextEntered(String markedCardSearchText) {
        // Marked-card text is dropped if no outer listener has been set.
        if (mMarkedCardSearchTextEnteredEventListener != null) {
            mMarkedCardSearchTextEnteredEventListener.onMarkedCardSearchTextEntered(markedCardSearchText);
        }
    }

    public void setMarkedCardSearchTextEnteredEventListener(MarkedCardSearchTextEnteredEventListener listener) {
        mMarkedCardSearchTextEnteredEventListener = listener;
    }

    /**
     * On company data changes, recomputes placeholder visibility and refreshes the items view.
     */
    public BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };
}
