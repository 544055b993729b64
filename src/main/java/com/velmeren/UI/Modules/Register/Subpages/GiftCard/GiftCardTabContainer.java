/*
 * Hosts the gift card balance and cash-out screens as tabs over a view pager. The cash-out tab
 * appears only when the current company's gift card provider supports refunds. Both page fragments
 * are created once in onCreate and kept in mSubPages in Subpage enum order, so each enum ordinal
 * is also its index in that list. Each tab carries its Subpage as a tag, and both tab selection
 * and the pager adapter map positions back through those tags. A cash-out from the cash-out page
 * is forwarded to this container's listener, and then the current page is reset and the container
 * closes. Visibility, reset, close and activation events are passed on to whichever page the pager
 * currently shows.
 */
package com.velmeren.UI.Modules.Register.Subpages.GiftCard;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCardTabContainer extends RegisterSubPageFragment implements GiftCardCashOutFragment.CashOutGiftCardListener {

    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onGiftCardCashOut(String giftCardNumber, double refundAmount);
    }

    public enum Subpage {
        Balance,
        CashOut,
    }

    private ICViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Index equals Subpage ordinal: Balance at 0 and CashOut at 1. This holds only because
     * onCreate adds the pages in that order.
     */
    private List<GiftCardBalanceFragment> mSubPages = new ArrayList<>();
    public List<GiftCardBalanceFragment> getSubPages() {
        return mSubPages;
    }

    public GiftCardTabContainer() {
        setTitleResId(R.string.ic_card_giftcard);
    }

    @Override
    public GiftCardTabContainer.EventListener getListener() {
        return (GiftCardTabContainer.EventListener) super.getListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GiftCardCashOutFragment cashOutFragment = new GiftCardCashOutFragment();
        // The container listens for cash-outs so it can forward them and then close itself.
        cashOutFragment.setCashOutGiftCardListener(this);

        getSubPages().add(new GiftCardBalanceFragment());
        getSubPages().add(cashOutFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_gift_card_tabs, container, false);

        mTabLayout = view.findViewById(com.velmeren.R.id.gift_card_tab_layout);
        mViewPager = view.findViewById(com.velmeren.R.id.pager);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // initTab never adds a tab without a custom view, so this and the null tag check
                // only guard against tabs added elsewhere.
                if (tab.getCustomView() == null) {
                    return;
                }
                Subpage subpage = (Subpage)tab.getTag();
                if (subpage == null) {
                    return;
                }
                // The tag's ordinal is used as the pager position, for example CashOut gives 1.
                // This matches the tab index because CashOut is only ever added as the second tab.
                int position = subpage.ordinal();
                if (mViewPager.getCurrentItem() == position) {
                    return;
                }

                hideKeyboard();
                mViewPager.setCurrentItem(position, false);
                // The newly shown page is reset so it never shows leftovers from an earlier visit.
                getSubPages().get(position).resetToInitialState();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection re-marks the custom view as selected and reruns onTabSelected. That
                // call returns early when the pager is already on that position.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setSelected(true);
                }
                onTabSelected(tab);
            }
        });

        updateTabsSettings();

        return view;
    }

    private void updateTabsSettings() {
        if (mTabLayout == null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // A missing company counts as no refund support, which leaves only the balance tab.
        boolean refundSupported = company != null && company.getGiftCardProvider().isRefundSupported();

        // The old adapter is detached before the tabs are rebuilt, so the new adapter is built
        // from the final tab list.
        mViewPager.setAdapter(null);
        mTabLayout.removeAllTabs();
        initTab(Subpage.Balance, LocalizationManager.getString(com.velmeren.R.string.gift_card_check_balance));
        if (refundSupported) {
            initTab(Subpage.CashOut, LocalizationManager.getString(com.velmeren.R.string.gift_card_cash_out));
        }

        // With only the balance tab, the tab strip is hidden and the pager shows that single page.
        mTabLayout.setVisibility(refundSupported ? View.VISIBLE : View.GONE);

        //initializing the viewpager after the tabs are populated
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
    }

    protected void initTab(Subpage subpage, String tabName) {
        TabLayout.Tab tab = mTabLayout.newTab();
        // The custom layout supplies the tab_name text view. If no view is produced, the tab is
        // not added at all.
        tab.setCustomView(com.velmeren.R.layout.tab_gift_card);
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }

        TextView tabTextView = tabView.findViewById(com.velmeren.R.id.tab_name);
        tabTextView.setText(tabName);
        tab.setTag(subpage);

        mTabLayout.addTab(tab);
    }

    /**
     * Pages are resolved through tab tags instead of raw positions, and the page count follows the
     * current tab count.
     */
    final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab == null) {
                return null;
            }

            Subpage subpage = (Subpage) tab.getTag();
            if (subpage == null) {
                return null;
            }

            // The position is replaced by the tag's ordinal to index mSubPages.
            position = subpage.ordinal();
            return getSubPages().get(position);
        }

        @Override
        public int getCount() {
            return mTabLayout.getTabCount();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no saved state for its pages.
            return null;
        }
    }

    @Override
    public void onGiftCardCashOut(String giftCardNumber, double refundAmount) {
        // The outer listener hears about the cash-out first, and only then is the current page
        // reset and the container closed.
        if (getListener() != null) {
            getListener().onGiftCardCashOut(giftCardNumber, refundAmount);
        }
        GiftCardBalanceFragment currentPage = getCurrentFragment();
        if (currentPage == null) {
            // If the pager has no view yet there is no current page, and the close notification is
            // skipped.
            return;
        }
        currentPage.resetToInitialState();
        notifyListenerOnCloseEvent();
    }

    public GiftCardBalanceFragment getCurrentFragment() {
        // Returns null before onCreateView has set up the pager, or when the pager position falls
        // outside mSubPages.
        if (mViewPager == null) { return null; }

        List<GiftCardBalanceFragment> subpages = getSubPages();
        int position = mViewPager.getCurrentItem();

        if (position >= 0 && position < subpages.size()) {
            return subpages.get(position);
        }

        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the container becomes visible, the current page is reset through didAppear.
        if (isVisibleToUser) {
            didAppear();
        }
    }

    @Override
    public void resetToInitialState() {
        super.resetToInitialState();
        didAppear();
    }

    @Override
    protected void notifyListenerOnCloseEvent() {
        super.notifyListenerOnCloseEvent();
        // Closing also resets the current page, so reopening starts clean.
        didAppear();
    }

    @Override
    public void didAppear() {
        GiftCardBalanceFragment currentPage = getCurrentFragment();
        if (currentPage == null) {
            return;
        }
        currentPage.resetToInitialState();
    }

    @Override
    public void activated() {
        GiftCardBalanceFragment currentPage = getCurrentFragment();
        if (currentPage == null) {
            return;
        }
        currentPage.activated();
    }
}
