/*
 * Shows the register's side panel of subpages in a ViewPager, with one TabLayout tab for each
 * subpage that has a title, and passes most subpage events up to the parent listener. Subpage
 * fragments are built by class through reflection and appended to mSubPages. A page's index in
 * that list is also its pager position and the tag on its tab. Selection, reset and close requests
 * all go through selectSubPageType, resetSubPagesToHome and restoreLastSelectedPage. Permission or
 * company data broadcasts rebuild the pages, and a modal-state broadcast shows or hides a
 * click-blocking overlay.
 */
package com.velmeren.UI.Modules.Register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.RegisterCustomersListContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.GiftCard.GiftCardTabContainer;
import com.velmeren.UI.Modules.Register.Subpages.Installments.InstallmentsContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.Register.Subpages.OrderType.OrderTypeContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes.ProductAttributesContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Register.Subpages.SearchInventory.SearchInventoryContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Tips.TipsContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.WalkInRegisterSubpage;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements each subpage's listener interface because selectSubPageType makes this fragment the
 * listener of every page it shows.
 */
public class RegisterDetailContainerFragment extends ICFragment implements
        InventoryFragment.EventListener, RegisterCustomersListContainerFragment.EventListener,
        ProductAttributesContainerFragment.EventListener, GiftCardTabContainer.EventListener,
        OrderTypeContainerFragment.EventListener, WalkInRegisterSubpage.EventListener,
        TipsContainerFragment.EventListener, InstallmentsContainerFragment.EventListener {

    private ViewPager mViewPager;
    private TabLayout mSectionTabLayout;
    /**
     * Overlay shown while the customer edit modal is active.
     */
    private FrameLayout mDisabledBackground;

    /**
     * Pushed to every existing page by setOrder, and again to a page each time it is selected, so
     * pages created later still receive it.
     */
    private DBOrder mOrder;

    /**
     * Set only through saveLastSelectedPage, so it only ever holds a class whose SubPage type was
     * available at the time of saving.
     */
    private Class<? extends RegisterSubPageFragment> mLastSelectedPageClass;

    private final BroadcastReceiver mCustomerEditStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read as a Boolean and unboxed, so the sender must include it.
            boolean active = (Boolean) intent.getSerializableExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE");
            if (mDisabledBackground != null) {
                mDisabledBackground.setVisibility(active ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * The parent must implement this, because getListener casts the ICFragment listener to this
     * type and would throw ClassCastException otherwise.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem);
        void onCustomerSelected(DBCustomer customer);
        void onCustomerDeselected();
        void onProductServiceSelected(DBProductService productService, DBEmployee master, DBCustomer customer, boolean shouldOpenEditedItem, boolean isRemoveItem, boolean scrollToSelected);
        void onOrderItemAttributesChanged(DBOrderItem orderItem);
        void onOrderItemDeleteRequest(DBOrderItem orderItem);
        void onOrderChanged();
        void onGiftCardCashOut(String cardNo, double value);
        void onSubPageClosed();
        void onSubPageSelected(RegisterSubPageFragment subPage);
        void onOrderItemApplySalesPersonToAllItems(DBEmployee employee, boolean onPositiveButtonClick);
        void onOrderItemApplyTaxCategoryToAllItems(DBTaxCategory taxCategory, boolean onPositiveButtonClick);
        void onEditAppointmentDone(DBCustomer customer);
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Pages are only appended here, never removed, so an index stays valid as a pager position and
     * a tab tag for the fragment's lifetime.
     */
    private ArrayList<RegisterSubPageFragment> mSubPages = new ArrayList<>();

    /**
     * Returns the live list, which PageAdapter also reads directly.
     */
    public List<RegisterSubPageFragment> getSubPages() {
        return mSubPages;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    /**
     * Only pages that already exist are updated here; pages created later get the order when
     * selectSubPageType runs for them.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        for (RegisterSubPageFragment subPageFragment : getSubPages()) {
            subPageFragment.setOrder(order);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_detail, container, false);

        mSectionTabLayout = view.findViewById(R.id.sectionTabLayout);
        mViewPager = view.findViewById(R.id.pager);
        mDisabledBackground = view.findViewById(R.id.disabled_background);

        // When the overlay view is present, a tap on it becomes a DISABLED_BACKGROUND_PRESSED
        // broadcast instead of reaching the views beneath it.
        if (mDisabledBackground != null) {
            mDisabledBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BroadcastManager.sendBroadcast(new Intent("DISABLED_BACKGROUND_PRESSED"));
                }
            });
        }

        mSectionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                // Every tab built by updateSegmentForPage has a custom view, so this skips any tab
                // made some other way.
                if (selectedTab.getCustomView() == null) {
                    return;
                }

                // The tag holds the subpage index, and -1 marks an untagged tab. Example: with the
                // pager on 0, tapping the tab tagged 2 hides the keyboard, moves the pager to 2,
                // and calls didAppear and then selected on page 2. Tapping the tab of the page
                // already shown does nothing.
                int selectedPageIndex = selectedTab.getTag() == null ? -1 : (int)selectedTab.getTag();
                int currentPageIndex = mViewPager.getCurrentItem();
                if (selectedPageIndex != -1 && currentPageIndex != selectedPageIndex) {
                    hideKeyboard();
                    mViewPager.setCurrentItem(selectedPageIndex, false);

                    RegisterSubPageFragment selectedSubPage = getSubPages().get(selectedPageIndex);

                    // Broadcasts PRODUCT_ATTRIBUTES_CLOSE unless the newly shown page is an
                    // attributes container.
                    notifyAttributesSubFragmentClosed(selectedSubPage);
                    saveLastSelectedPage(selectedSubPage.getClass());
                    selectedSubPage.didAppear();
                    selectedSubPage.selected();
                }
            }

            // After an untitled page is shown, the tab stays selected in TabLayout but its view
            // loses the highlight and the pager points elsewhere. Reselecting the tab restores the
            // highlight and, through onTabSelected, switches the pager back.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setSelected(true);
                }

                onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // The adapter reads mSubPages directly, so it must be set before setupSubpages starts
        // adding pages.
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageAdapter);

        // Creates every available page, then shows the home page without notifying the listener.
        setupSubpages();
        selectHomePage();

        return view;
    }

    /**
     * Fires on permission changes and company data changes. It rebuilds pages and tabs through
     * resetToInitialState.
     */
    private BroadcastReceiver mSubpageListDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetToInitialState();
        }
    };

    @Override
    protected void observeBroadcasts(boolean shouldObserve) {
        IntentActionsGroup actions = new IntentActionsGroup();
        actions.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        actions.addActions(SyncableEntity.getDataDidChangeEventName(DBCompany.class));

        // The same flag registers or unregisters both receivers.
        BroadcastManager.observeBroadcasts(shouldObserve, mSubpageListDidChangeReceiver, actions.toArray());

        BroadcastManager.observeBroadcasts(shouldObserve, mCustomerEditStateChangedReceiver,
                "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED");
    }

    /**
     * As a side effect, getProductAttributesFragmentIfAllowed creates or reuses the attributes
     * page, gives it a tab, selects it and notifies the listener.
     */
    public void showDetailsForOrderItem(DBOrderItem orderItem) {
        ProductAttributesContainerFragment subpage = getProductAttributesFragmentIfAllowed(orderItem);
        if (subpage != null) {
            subpage.setOrderItem(orderItem);
        }
    }

    public void requestSignWaiver(DBOrderItem orderItem, boolean openItemAttributesIfWaiverSigned) {
        ProductAttributesContainerFragment subpage = getProductAttributesFragmentIfAllowed(orderItem);
        if (subpage != null) {
            subpage.requestSignWaiver(orderItem, openItemAttributesIfWaiverSigned);
        }
    }

    /**
     * Returns null when the item's source forbids detail changes or the page cannot be created. In
     * both cases no page is shown.
     */
    private ProductAttributesContainerFragment getProductAttributesFragmentIfAllowed(DBOrderItem orderItem) {
        DBOrderItem.ItemSource itemSource = DBOrderItem.ItemSource.fromValue(orderItem.itemSource);
        if (!itemSource.allowToChangeItemDetails()) {
            return null;
        }

        int subPageIndex = addRegisterSubPage(ProductAttributesContainerFragment.class);
        if (subPageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            return null;
        }

        return (ProductAttributesContainerFragment)getSubPages().get(subPageIndex);
    }

    /**
     * Auto-saves only when all of these hold: the current page is the attributes container, it has
     * an item, the AUTO_SAVE_ITEM_CHANGES setting is on, and the item is eligible. Refund orders
     * are excluded, but an item whose order is null is still saved.
     */
    public void saveAndCloseItemIfNeeded() {
        RegisterSubPageFragment currentSubPage = getCurrentSubPage();

        if (!(currentSubPage instanceof ProductAttributesContainerFragment)) {
            return;
        }

        ProductAttributesContainerFragment attrsFragment = (ProductAttributesContainerFragment)currentSubPage;
        DBOrderItem orderItem = attrsFragment.getOrderItem();
        if (orderItem == null) {
            return;
        }

        if (Settings.getBool("AUTO_SAVE_ITEM_CHANGES") && orderItem.isEligibleForAutoSave()) {
            DBOrder order = orderItem.getOrder();
            if (order != null && order.isRefund()) {
                return;
            }

            attrsFragment.onSaveButtonClicked(null, true);
        }
    }

    /**
     * Opens or reuses the search page and selects it with listener notification before passing it
     * the query.
     */
    public void searchInOtherStores(String searchQuery) {
        int pageIndex = addRegisterSubPage(SearchInventoryContainerFragment.class);
        if (pageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            return;
        }

        SearchInventoryContainerFragment searchFragment = (SearchInventoryContainerFragment)getSubPages().get(pageIndex);
        searchFragment.setSearchQuery(searchQuery);
    }

    /**
     * Does nothing until the view exists. The order matters: reset each page, add pages that
     * became available, rebuild the tabs, select home, then reapply customer limits to the reset
     * customers page.
     */
    public void resetToInitialState() {
        View v = getView();
        if (v == null) {
            return;
        }

        LogManager.performanceLog("RDC.resetToInitialState START");

        // The customer-display manager may be absent, and clearing is skipped in that case.
        if (DeviceManager.getCfdManager() != null) {
            DeviceManager.getCfdManager().clear();
        }

        LogManager.performanceLog("RDC.resetToInitialState after cfdManager.clear()");

        List<RegisterSubPageFragment> subpages = getSubPages();
        LogManager.performanceLog("RDC.resetToInitialState subpages loop START (count=%d)", subpages.size());
        for (RegisterSubPageFragment subpage : subpages) {
            String className = subpage.getClass().getSimpleName();
            LogManager.performanceLog("RDC.resetToInitialState subpage %s START", className);
            subpage.resetToInitialState();
            LogManager.performanceLog("RDC.resetToInitialState subpage %s END", className);
        }
        LogManager.performanceLog("RDC.resetToInitialState subpages loop END");

        // New pages are appended, but pages that are no longer available stay in the list.
        // resetSubPagesToHome gives them no tab because it only walks the available types.
        setupSubpages();

        LogManager.performanceLog("RDC.resetToInitialState after setupSubpages()");

        resetSubPagesToHome();

        LogManager.performanceLog("RDC.resetToInitialState after resetSubPagesToHome()");

        selectHomePage();

        LogManager.performanceLog("RDC.resetToInitialState after selectHomePage()");

        setupAllowedCustomers();

        LogManager.performanceLog("RDC.resetToInitialState END (after setupAllowedCustomers)");
    }

    /**
     * Does nothing if the customers page was never created. If that page is the one showing, the
     * tabs are rebuilt so that the last or default page is shown instead.
     */
    public void resetCustomersSubpage() {
        RegisterSubPageFragment customersSubpage = getSubpageWithClass(RegisterCustomersListContainerFragment.class);
        if (customersSubpage == null) {
            return;
        }

        customersSubpage.resetToInitialState();
        // getCurrentSubPage needs at least one page in the list; an empty list makes it throw.
        RegisterSubPageFragment currentSubpage = getCurrentSubPage();
        if (currentSubpage.getClass() == RegisterCustomersListContainerFragment.class) {
            resetSubPagesToHome();
        }
    }

    /**
     * Selects without notifying the listener.
     */
    public void selectHomePage() {
        selectSubPageType(RegisterSubPageFragment.SubPage.getAvailableHomePage().subPageClass, false);
    }

    /**
     * Linear scan with an exact class match, so a subclass does not match its parent class.
     * Example: with pages [Inventory, Customers], Customers.class gives 1 and a class not in the
     * list gives SUBPAGE_INDEX_NOT_FOUND. A null class never matches.
     */
    public int getSubPageIndexWithClass(Class<? extends RegisterSubPageFragment> subPageClass) {
        int index = -1;
        for (RegisterSubPageFragment subPage : getSubPages()) {
            index++;
            if (subPage.getClass() == subPageClass) {
                return index;
            }
        }
        return RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND;
    }

    private RegisterSubPageFragment getSubpageWithClass(Class<? extends RegisterSubPageFragment> subPageClass) {
        int subPageIndex = getSubPageIndexWithClass(subPageClass);
        if (subPageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            return null;
        }

        return getSubPages().get(subPageIndex);
    }

    /**
     * Does nothing when no page of this class exists. The page is looked up only; it is never
     * created here.
     */
    public void selectSubPageType(Class<? extends RegisterSubPageFragment> subPageClass, boolean notifyListener) {
        int pageIndex = getSubPageIndexWithClass(subPageClass);
        if (pageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            return;
        }

        RegisterSubPageFragment targetSubPage = getSubPages().get(pageIndex);
        RegisterSubPageFragment currentSubPage = getCurrentSubPage();

        // A zero title means the page has no tab, so the current tab's view is only
        // un-highlighted. If the selected tab has no custom view, the method returns before the
        // pager moves.
        if (targetSubPage.getTitleResId() == 0) {
            int currentlySelectedTabIndex = mSectionTabLayout.getSelectedTabPosition();
            if (currentlySelectedTabIndex != -1) {
                TabLayout.Tab currentlySelectedTab = mSectionTabLayout.getTabAt(currentlySelectedTabIndex);
                if (currentlySelectedTab == null || currentlySelectedTab.getCustomView() == null) {
                    return;
                }
                currentlySelectedTab.getCustomView().setSelected(false);
            }
        } else {
            // Compares the tag against the boxed pageIndex. tab.select() runs the listener above,
            // which may already move the pager and call didAppear and selected; the steps below
            // still run in either case.
            for (int i = 0; i < mSectionTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mSectionTabLayout.getTabAt(i);
                if (tab != null && tab.getCustomView() != null
                        && tab.getTag() != null && tab.getTag().equals(pageIndex)) {
                    tab.select();
                }
            }
        }

        mViewPager.setCurrentItem(pageIndex, false);

        // Order and listener are reassigned on each selection, so lazily created pages start with
        // the current order.
        targetSubPage.setOrder(getOrder());
        targetSubPage.setListener(this);
        // currentSubPage was read before any tab change: re-showing the same page calls selected,
        // while switching to another page calls activated.
        if (currentSubPage != null && currentSubPage.equals(targetSubPage)) {
            targetSubPage.selected();
        } else {
            targetSubPage.activated();
        }

        notifyAttributesSubFragmentClosed(targetSubPage);

        if (notifyListener && getListener() != null) {
            getListener().onSubPageSelected(targetSubPage);
        }
    }

    public void selectSubPageType(Class<? extends RegisterSubPageFragment> subPageClass) {
        selectSubPageType(subPageClass, true);
    }

    /**
     * Needs an order, and is skipped if the customers page does not exist.
     */
    public void setupAllowedCustomers() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        RegisterCustomersListContainerFragment customersSubPage = (RegisterCustomersListContainerFragment)getSubpageWithClass(RegisterCustomersListContainerFragment.class);
        if (customersSubPage != null) {
            customersSubPage.setupAllowedCustomers(order);
        }
    }

    /**
     * Any BaseAttributesContainerFragment is exempt, so navigating into an attributes page does
     * not close it.
     */
    private void notifyAttributesSubFragmentClosed(RegisterSubPageFragment targetSubPage) {
        if (targetSubPage instanceof BaseAttributesContainerFragment) {
            return;
        }

        BroadcastManager.sendBroadcast(new Intent("PRODUCT_ATTRIBUTES_CLOSE"));
    }

    /**
     * Only acts when the customers page already exists; it is not created here. Selecting it also
     * notifies the listener.
     */
    public void openCustomerPackagesTab(DBCustomer customer) {
        int customersSubPageIndex = getSubPageIndexWithClass(RegisterCustomersListContainerFragment.class);
        if (customersSubPageIndex >= 0) {
            RegisterSubPageFragment customersSubPage = getSubPages().get(customersSubPageIndex);
            if (customersSubPage instanceof RegisterCustomersListContainerFragment) {
                selectSubPageType(RegisterCustomersListContainerFragment.class);
                ((RegisterCustomersListContainerFragment)customersSubPage).openCustomerPackagesTab(customer);
            }
        }
    }

    /**
     * Unknown or unavailable types are ignored, and the previously saved class is kept.
     */
    private void saveLastSelectedPage(Class<? extends RegisterSubPageFragment> subPageClass) {
        RegisterSubPageFragment.SubPage subPage = RegisterSubPageFragment.SubPage.getSubPageForClass(subPageClass);
        if (subPage != null && subPage.isAvailable()) {
            mLastSelectedPageClass = subPageClass;
        }
    }

    /**
     * Falls back to the default home page when the saved class has no page in the list or its type
     * is now unavailable. If the default home page is itself unavailable, the old class stays, and
     * the index check below decides whether anything is selected.
     */
    private void restoreLastSelectedPage() {
        RegisterSubPageFragment lastSelectedSubpage = getSubpageWithClass(mLastSelectedPageClass);
        RegisterSubPageFragment.SubPage lastSelectedSubpageType = RegisterSubPageFragment.SubPage.getSubPageForClass(mLastSelectedPageClass);
        if (lastSelectedSubpage == null || lastSelectedSubpageType == null || !lastSelectedSubpageType.isAvailable()) {
            saveLastSelectedPage(RegisterSubPageFragment.SubPage.getDefaultHomePage().subPageClass);
        }

        if (getSubPageIndexWithClass(mLastSelectedPageClass) != RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            selectSubPageType(mLastSelectedPageClass, false);
        }
    }

    /**
     * addRegisterSubPage always selects the page it adds; false only suppresses the listener
     * callback. Each available page is therefore selected in turn, and the last one added is left
     * showing.
     */
    public void setupSubpages() {
        for (RegisterSubPageFragment.SubPage subPage : RegisterSubPageFragment.SubPage.getAllAvailable()) {
            addRegisterSubPage(subPage.subPageClass, false);
        }
    }

    /**
     * Rebuilds all tabs from scratch, in the order of the available SubPage types, for the pages
     * that exist. It then reselects the last page the user chose, or the default home page.
     */
    public void resetSubPagesToHome() {
        if (mSectionTabLayout == null) {
            return;
        }

        LogManager.performanceLog("resetSubPagesToHome START (tabCount=%d)", mSectionTabLayout.getTabCount());
        mSectionTabLayout.removeAllTabs();
        LogManager.performanceLog("resetSubPagesToHome after removeAllTabs");

        for (RegisterSubPageFragment.SubPage subPage : RegisterSubPageFragment.SubPage.getAllAvailable()) {
            RegisterSubPageFragment subPageFragment = getSubpageWithClass(subPage.subPageClass);
            if (subPageFragment != null) {
                updateSegmentForPage(subPageFragment);
            }
        }
        LogManager.performanceLog("resetSubPagesToHome after updateSegmentForPage loop");

        saveLastSelectedPage(mLastSelectedPageClass);
        restoreLastSelectedPage();
        LogManager.performanceLog("resetSubPagesToHome END");
    }

    /**
     * For an existing page, this refreshes its tab and selects it. Otherwise it constructs,
     * appends, tabs and selects a new page. The second argument is passed through as
     * notifyListener: the page is selected either way. Returns the page's list index, or
     * SUBPAGE_INDEX_NOT_FOUND.
     */
    public int addRegisterSubPage(Class<? extends RegisterSubPageFragment> subPageClass, boolean selectSubpage) {
        int selectedSubPageIndex = getSubPageIndexWithClass(subPageClass);
        if (selectedSubPageIndex != RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            RegisterSubPageFragment targetSubPage = getSubPages().get(selectedSubPageIndex);
            updateSegmentForPage(targetSubPage);
            selectSubPageType(subPageClass, selectSubpage);
            return selectedSubPageIndex;
        }

        // A null class gives SUBPAGE_INDEX_NOT_FOUND from the lookup above and ends up here.
        if (subPageClass == null) {
            LogManager.log("Invalid Register subpage requested!");
            return RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND;
        }

        RegisterSubPageFragment subPageFragment;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any exception it
            // throws is logged and reported as not found.
            subPageFragment = subPageClass.newInstance();
        } catch (Exception e) {
            LogManager.log(e);
            return RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND;
        }

        addPageToContainer(subPageFragment);
        updateSegmentForPage(subPageFragment);
        selectSubPageType(subPageClass, selectSubpage);

        // The new page was appended, so its index is the last one.
        return getSubPages().size() - 1;
    }

    public int addRegisterSubPage(Class<? extends RegisterSubPageFragment> subPageClass) {
        return addRegisterSubPage(subPageClass, true);
    }

    /**
     * No tab is made without an activity or for an untitled page.
     */
    private void updateSegmentForPage(RegisterSubPageFragment targetSubPage) {
        if (getActivity() == null) {
            return;
        }

        if (targetSubPage.getTitleResId() == 0) {
            return;
        }

        // Starts with the tab at the position equal to the count of available types, if one
        // exists, as a candidate. A tab already tagged with this page's index takes precedence
        // over it. Example: with 5 available types, 7 tabs and page index 3 untagged, the tab at
        // position 5 is retagged 3 and retitled.
        int currentItemPosition = RegisterSubPageFragment.SubPage.getAllAvailable().size();
        TabLayout.Tab currentItem = mSectionTabLayout.getTabCount() > currentItemPosition
                ? mSectionTabLayout.getTabAt(currentItemPosition)
                : null;
        int subpageIndex = getSubPageIndexWithClass(targetSubPage.getClass());

        for (int i = 0; i < mSectionTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSectionTabLayout.getTabAt(i);
            if (tab != null && Objects.equals(tab.getTag(), subpageIndex)) {
                currentItem = tab;
                break;
            }
        }

        // A new tab uses the badge layout, so updateTabBadge can find badge1.
        if (currentItem == null) {
            currentItem = mSectionTabLayout.newTab();
            currentItem.setCustomView(R.layout.item_tab_icon_with_badge);
            currentItem.setTag(subpageIndex);

            mSectionTabLayout.addTab(currentItem);
        }

        currentItem.setTag(subpageIndex);
        currentItem.setText(targetSubPage.getTitleResId());

        // Also runs for reused tabs, so the badge reflects the page's current count.
        int badgesCount = targetSubPage.getBadgesCount();
        updateTabBadge(currentItem, badgesCount);
    }

    /**
     * The previous count is kept in the badge's tag. Example: going from 2 to 3 shakes the badge,
     * while going from 3 to 1 only updates the text. A count of 0 hides the badge.
     */
    private void updateTabBadge(TabLayout.Tab tab, int badgesCount) {
        if (tab.getCustomView() == null) {
            return;
        }

        TextView badge1 = (TextView)tab.getCustomView().findViewById(R.id.badge1);
        if (badge1 == null) {
            return;
        }

        badge1.setVisibility(badgesCount == 0 ? View.GONE : View.VISIBLE);

        Object previousBadgeCountObj = badge1.getTag();
        int previousBadgeCount = previousBadgeCountObj != null ? (int)previousBadgeCountObj : 0;

        if (badgesCount > previousBadgeCount) {
            badge1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
        }

        badge1.setText(String.valueOf(badgesCount));
        badge1.setTag(badgesCount);
    }

    /**
     * Indexes the list with the pager position and throws if no page has been added yet.
     */
    public RegisterSubPageFragment getCurrentSubPage() {
        return getSubPages().get(mViewPager.getCurrentItem());
    }

    /**
     * The offscreen limit equals the page count, so the pager keeps every page attached instead of
     * destroying pages beyond its default window of one.
     */
    private void addPageToContainer(RegisterSubPageFragment subPageFragment) {
        getSubPages().add(subPageFragment);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(getSubPages().size());
    }

    @Override
    public void onCustomerDetailsRequested(DBCustomer customer) {
        onCustomerDetailsRequested(customer, null);
    }

    /**
     * Selects the customers page, notifying the listener, before asking it to show details. The
     * page is not created if it is missing.
     */
    public void onCustomerDetailsRequested(DBCustomer customer, CustomerDetailFragment.Subpage targetSubpage) {
        selectSubPageType(RegisterCustomersListContainerFragment.class);

        RegisterCustomersListContainerFragment customersListSubPage =
            (RegisterCustomersListContainerFragment) getSubpageWithClass(RegisterCustomersListContainerFragment.class);

        if (customersListSubPage != null) {
            customersListSubPage.showCustomerDetails(customer, targetSubpage);
        }
    }

    @Override
    public void onCustomerSelected(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onCustomerSelected(customer);
        }
    }

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
        if (getListener() != null) {
            getListener().onOrderItemCreated(customer, orderItem);
        }
    }

    @Override
    public void onCustomerDeselected() {
        if (getListener() != null) {
            getListener().onCustomerDeselected();
        }
    }

    /**
     * Forwards false, the flag, and true as the listener's last three arguments.
     */
    @Override
    public void onProductServiceSelected(DBProductService productService, DBEmployee master, DBCustomer customer, boolean isPrintLabelOnly) {
        if (getListener() != null) {
            getListener().onProductServiceSelected(productService, master, customer, false, isPrintLabelOnly, true);
        }
    }

    @Override
    public void onProductServiceSelected(DBProductService productService, boolean isPrintLabelOnly) {
        onProductServiceSelected(productService, null, null, isPrintLabelOnly);
    }

    /**
     * Tips, installments and shipping changes each reach the parent as onOrderChanged.
     */
    @Override
    public void onTipsDataDidChange() {
        if (getListener() != null) {
            getListener().onOrderChanged();
        }
    }

    @Override
    public void onInstallmentsDataDidChange() {
        if (getListener() != null) {
            getListener().onOrderChanged();
        }
    }

    @Override
    public void onGiftCardCashOut(String cardNumber, double amount) {
        if (getListener() != null) {
            getListener().onGiftCardCashOut(cardNumber, amount);
        }
    }

    /**
     * Untitled pages have no tab, so their badge counts are dropped here.
     */
    @Override
    public void onBadgeCountChanged(RegisterSubPageFragment targetSubPage, int badgesCount) {
        int subpageIndex = getSubPageIndexWithClass(targetSubPage.getClass());
        if (subpageIndex == RegisterSubPageFragment.SUBPAGE_INDEX_NOT_FOUND) {
            return;
        }

        TabLayout.Tab targetTab = getTabByPageIndex(subpageIndex);
        if (targetTab != null) {
            updateTabBadge(targetTab, badgesCount);
        }
    }

    private TabLayout.Tab getTabByPageIndex(int pageIndex) {
        for (int i = 0; i < mSectionTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSectionTabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null && Objects.equals(tab.getTag(), pageIndex)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Closing the attributes page goes back to the last chosen page. Closing any other page
     * rebuilds all tabs first.
     */
    @Override
    public void onSubPageClosed(RegisterSubPageFragment subPageFragment) {
        if (getListener() != null) {
            getListener().onSubPageClosed();
        }

        if (subPageFragment.getClass() == ProductAttributesContainerFragment.class) {
            restoreLastSelectedPage();
        } else {
            resetSubPagesToHome();
        }
    }

    @Override
    public void onOrderItemAttributesChanged(DBOrderItem orderItem) {
        if (getListener() != null) {
            getListener().onOrderItemAttributesChanged(orderItem);
        }
    }

    @Override
    public void onOrderItemDeleteRequest(DBOrderItem orderItem) {
        if (getListener() != null) {
            getListener().onOrderItemDeleteRequest(orderItem);
        }
    }

    @Override
    public void onOrderItemApplySalesPersonToAllItems(DBEmployee employee, boolean onPositiveButtonClick) {
        if (getListener() != null) {
            getListener().onOrderItemApplySalesPersonToAllItems(employee, onPositiveButtonClick);
        }
    }

    @Override
    public void onOrderItemApplyTaxCategoryToAllItems(DBTaxCategory taxCategory, boolean onPositiveButtonClick) {
        if (getListener() != null) {
            getListener().onOrderItemApplyTaxCategoryToAllItems(taxCategory, onPositiveButtonClick);
        }
    }

    @Override
    public void onEditAppointmentDone(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onEditAppointmentDone(customer);
        }
    }

    @Override
    public void onSearchProductInOtherLocations(String searchQuery) {
        searchInOtherStores(searchQuery);
    }

    @Override
    public void onOrderShippingDidChange(DBOrder order) {
        if (getListener() != null) {
            getListener().onOrderChanged();
        }
    }

    /**
     * Forwarded to every page, not only the one showing.
     */
    public void didAppear() {
        for (RegisterSubPageFragment subpage : getSubPages()) {
            subpage.didAppear();
        }
    }

    /**
     * Items are the existing instances in mSubPages, not fragments created on demand. saveState
     * returns null, so the adapter saves no fragment state for later restoring.
     */
    final class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getSubPages().get(position);
        }

        @Override
        public int getCount() {
            return getSubPages().size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
