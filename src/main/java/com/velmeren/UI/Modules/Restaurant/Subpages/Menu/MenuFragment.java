/*
 * Two-pane menu browser: a list of top-level menus sits in a navigation container with its bar
 * hidden, next to the items of the chosen menu. It listens to both child fragments. A chosen menu
 * goes to the items pane only in Menu mode, and a chosen item becomes a DBProductService passed to
 * this fragment's listener. Both children are created with the fragment, so filters and reset
 * calls can be made before the view exists.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.R;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.MenuItemsFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.TopLevelMenusFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class MenuFragment extends ICFragment implements TopLevelMenusFragment.EventListener, MenuItemsFragment.EventListener {

    public interface EventListener extends ICFragment.EventListener {
        void onProductSelected(DBProductService product);
    }

    /**
     * Cached root view; it is reused when the view is created again.
     */
    private View view;

    private final TopLevelMenusFragment mTopLevelMenuFragment = new TopLevelMenusFragment();
    private final MenuItemsFragment mMenuInventoryFragment = new MenuItemsFragment();

    private MenuFragment.EventListener mEventListener;

    public MenuFragment() {
        super();
    }

    private enum  Mode {
        Menu,
        Search
    }

    /**
     * In Search mode, menu selections no longer change the items pane.
     */
    private Mode mMode = Mode.Menu;

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void resetSelection() {
        mTopLevelMenuFragment.resetSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips the inflate and the child transaction, so the child
        // fragments are added only once per instance.
        if (this.view != null) {
            return this.view;
        }

        this.view = inflater.inflate(R.layout.fragment_menu, container, false);

        NavigationFragment topLevelMenusContainer = new NavigationFragment();
        topLevelMenusContainer.pushFragmentAnimated(mTopLevelMenuFragment, false);
        topLevelMenusContainer.setNavigationBarHiddenAnimated(true, false);
        // Listeners are wired before the transaction commits, so the first selection from either
        // child reaches this fragment.
        mTopLevelMenuFragment.setListener(this);
        mMenuInventoryFragment.setListener(this);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.menu_container, topLevelMenusContainer)
                .replace(R.id.inventory_container, mMenuInventoryFragment)
                .commit();

        return this.view;
    }

    @Override
    public void onItemSelected(DBMenuProduct.MenuProductItem item) {

        // The conversion runs even without a listener; the result is then simply dropped.
        DBProductService productService = DBProductService.createFromMenuProductItem(item);

        if (mEventListener != null) {
            mEventListener.onProductSelected(productService);
        }
    }

    @Override
    public void onMenuSelected(DBMenu menu) {
        if (getMode() != Mode.Menu) {
            return;
        }

        // Replaces the items pane's contents with the chosen menu's products.
        mMenuInventoryFragment.setMenu(menu);
    }

    /**
     * Forwarded directly; the items pane applies it to the products it shows.
     */
    public void setProductAvailabilityFilter(DBMenuProduct.AvailabilityFilter filter) {
        mMenuInventoryFragment.setProductAvailabilityFilter(filter);
    }

    public void setEventListener(MenuFragment.EventListener listener) {
        mEventListener = listener;
    }
}
