/*
 * Base for the register's side pages, holding a title resource, the current order and a badge
 * count that is reported to the EventListener when it changes. The SubPage enum maps each page
 * kind to its fragment class and name, filters pages by device type and company, and picks the
 * home page from settings.
 */
package com.velmeren.UI.Modules.Register.Subpages;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Customer.RegisterCustomersListContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.WalkInRegisterSubpage;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class RegisterSubPageFragment extends ICFragment {

    public static final int SUBPAGE_INDEX_NOT_FOUND = -1;
    private int mTitleResId;
    private int mBadgesCount = 0;
    private DBOrder mOrder;

    /**
     * Receives page-closed events and badge-count changes from the page.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSubPageClosed(RegisterSubPageFragment subPage);
        void onBadgeCountChanged(RegisterSubPageFragment subPage, int newCount);
    }

    /**
     * These hooks do nothing here and are left for subclasses to override.
     */
    public void activated() {}
    public void selected() {}
    public void didAppear() {}

    public enum SubPage {
        Customers(RegisterCustomersListContainerFragment.class, R.string.app_name_customers),
        Products(InventoryFragment.class, R.string.register_subpage_inventory) {
            @Override
            public boolean isAvailable() {
                return ICDevice.isTablet();
            }
        },
        Walkin(WalkInRegisterSubpage.class, R.string.app_name_walk_in) {
            @Override
            public boolean isAvailable() {
                return DBWalkIn.isAvailableInCurrentCompany();
            }
        },
        /**
         * Ends the constant list so the shared constructor, fields and methods can follow.
         */
        ;

        SubPage(Class<? extends RegisterSubPageFragment> subPageClass, int pageNameResId) {
            this.subPageClass = subPageClass;
            this.pageNameResId = pageNameResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(pageNameResId);
        }

        /**
         * Pages are available by default; Products needs a tablet and Walkin needs walk-ins
         * enabled for the current company.
         */
        public boolean isAvailable() { return true; }
        public final Class<? extends RegisterSubPageFragment> subPageClass;
        public final int pageNameResId;

        /**
         * Keeps declaration order, so Customers, when present, comes first.
         */
        public static List<SubPage> getAllAvailable() {
            List<SubPage> availablePages = new ArrayList<>();
            for (SubPage subPage : values()) {
                if (subPage.isAvailable()) availablePages.add(subPage);
            }
            return availablePages;
        }

        /**
         * Matches only the exact class, compared by identity, so a subclass of a listed fragment
         * returns null.
         */
        public static SubPage getSubPageForClass(Class<? extends RegisterSubPageFragment> subPageClass) {
            for (SubPage subPage : values()) {
                if (subPage.subPageClass == subPageClass) {
                    return subPage;
                }
            }

            return null;
        }

        public static SubPage getDefaultHomePage() {
            return ICDevice.isTablet() ? Products : Customers;
        }

        public static SubPage getAvailableHomePage() {
            SubPage result = getDefaultHomePage();
            // The setting holds a constant name. An unavailable stored page falls back to the
            // default, so "Products" on a phone gives Customers, and a name matching no constant
            // makes valueOf throw.
            String settingsStr = Settings.getString("REGISTER_HOME_PAGE", result.name());
            SubPage actualPage = SubPage.valueOf(settingsStr);
            if (actualPage.isAvailable()) {
                result = actualPage;
            }
            return result;
        }
    }

    public void setBadgesCount(int count) {
        int previousCount = mBadgesCount;
        mBadgesCount = count;

        // Listeners hear only real changes, so setting the same count again is silent.
        if (previousCount != count && getListener() != null) {
            getListener().onBadgeCountChanged(this, getBadgesCount());
        }
    }

    public int getBadgesCount() {
        return mBadgesCount;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public void setTitleResId(int titleResId) {
        mTitleResId = titleResId;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    @Override
    public RegisterSubPageFragment.EventListener getListener() {
        // The cast assumes the registered listener implements this EventListener.
        return (RegisterSubPageFragment.EventListener) super.getListener();
    }

    public void resetToInitialState() {}

    protected void notifyListenerOnCloseEvent() {
        // The keyboard is hidden before listeners are told, even if no listener is set.
        hideKeyboard();

        if (getListener() != null) {
            getListener().onSubPageClosed(this);
        }
    }
}
