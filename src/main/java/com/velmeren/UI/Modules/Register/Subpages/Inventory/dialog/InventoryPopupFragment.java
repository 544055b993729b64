/*
 * Shows a popup where the user picks a product for an order. It embeds a menu browser for
 * restaurant businesses and an inventory browser for all others as a child fragment. The static
 * show method stores the order and listener before the popup is displayed, so onCreateView can
 * hand the order to the inventory child. Selections from either child are forwarded to the popup's
 * EventListener. In restaurant mode the title is hidden and a search field and availability filter
 * are shown, with filter changes pushed into the menu child.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.MenuFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;

public class InventoryPopupFragment extends PopupFragment {
    /**
     * Both children are created along with the popup, so order, listeners and filter can be set on
     * them before either is attached, but only one is ever placed in the container.
     */
    private final InventoryFragment mInventoryFragment = new InventoryFragment();
    private final MenuFragment mMenuFragment = new MenuFragment();

    private TextView mTitleView;
    private ScannerSearchView mSearchView;
    private OptionFormItem mProductFilterOptionItem;

    private DBOrder mOrder;

    private EventListener mEventListener;

    /**
     * Order and listener are set before show, because onCreateView reads the order and the
     * forwarding listeners call getEventListener without a null check.
     */
    public static InventoryPopupFragment show(FragmentManager fragmentManager, DBOrder order, EventListener listener) {
        InventoryPopupFragment fragment = new InventoryPopupFragment();
        fragment.setOrder(order);
        fragment.setEventListener(listener);
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
        return fragment;
    }

    public interface EventListener extends ICFragment.EventListener {
        void onProductServiceSelected(DBProductService product, boolean uiUpdated);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_popup, container, false);
        mSearchView = view.findViewById(R.id.search_view);
        mProductFilterOptionItem = view.findViewById(R.id.product_filter_option_item);
        mTitleView = view.findViewById(R.id.title_text_view);

        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> InventoryPopupFragment.this.dismiss());

        // The inventory child gets the order even when the menu child is the one displayed; the
        // menu child never receives it.
        mInventoryFragment.setOrder(getOrder());
        mInventoryFragment.setListener(getInventoryListener());

        mMenuFragment.setEventListener(getMenuListener());

        // The business type decides which child fills the container, and the same check is
        // repeated in onViewCreated and both invalidate methods, so they agree only if the type
        // stays the same while the popup is open.
        ICFragment fragment = DBCompany.getCurrentBusinessType().isRestaurant() ? mMenuFragment : mInventoryFragment;

        // replace removes any child already in the container, so only one browser is shown at a
        // time.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();

        // In restaurant mode the title is hidden, and the search field and availability filter are
        // shown instead.
        mTitleView.setVisibility(isRestaurant ? View.GONE : View.VISIBLE);

        invalidateSearchView();
        invalidateProductFilterView();
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    private void invalidateSearchView() {
        final boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        // The search field is shown only for restaurants and gets focus immediately, so the user
        // can search without tapping it first.
        mSearchView.setVisibility(isRestaurant ? View.VISIBLE : View.GONE);
        if (isRestaurant) {
            mSearchView.focusOnSearch();
        }
    }

    private void invalidateProductFilterView() {
        final boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();

        mProductFilterOptionItem.setVisibility(isRestaurant ? View.VISIBLE : View.GONE);

        if (!isRestaurant) {
            return;
        }

        // The default filter is applied to the menu child before the option item is set up, and
        // the option item is given the same default below, so the list and the displayed value
        // start out matching.
        mMenuFragment.setProductAvailabilityFilter(DBMenuProduct.AvailabilityFilter.getDefaultFilterType());

        // Values that are not an AvailabilityFilter get a null label; filter values display their
        // title.
        mProductFilterOptionItem.setItemTextConverter(obj -> {
            if (!(obj instanceof DBMenuProduct.AvailabilityFilter)) {
                return null;
            }

            return ((DBMenuProduct.AvailabilityFilter) obj).getTitle();
        });

        mProductFilterOptionItem.setAccessoryViewHidden(false);
        // Every AvailabilityFilter constant is offered as a choice, in declaration order.
        mProductFilterOptionItem.setOptionsModels(Arrays.asList(DBMenuProduct.AvailabilityFilter.values()));
        mProductFilterOptionItem.setValue(DBMenuProduct.AvailabilityFilter.getDefaultFilterType());
        mProductFilterOptionItem.setListener(new FormItem.EventListener() {
            @Override
            public void onFormItemStartEditing(FormItem formItem) {
            }

            @Override
            public void onFormItemEndEditing(FormItem formItem) {
            }

            @Override
            public void onFormItemValueChanged(FormItem formItem, Object value) {
                // Only AvailabilityFilter values are passed on to the menu; any other value type
                // is ignored.
                if (!(value instanceof DBMenuProduct.AvailabilityFilter)) {
                    return;
                }

                mMenuFragment.setProductAvailabilityFilter((DBMenuProduct.AvailabilityFilter) value);
            }

            @Override
            public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {
            }
        });
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    /**
     * Only product selection is forwarded; badge-count and close events from the inventory child
     * are dropped, since the popup closes through its own button.
     */
    private InventoryFragment.EventListener getInventoryListener() {
        return new InventoryFragment.EventListener() {
            @Override
            public void onBadgeCountChanged(RegisterSubPageFragment fragment, int badgeCount) {
            }

            @Override
            public void onProductServiceSelected(DBProductService product, boolean uiUpdated) {
                // The child's uiUpdated flag is passed through unchanged, whereas menu selections
                // below always report false.
                getEventListener().onProductServiceSelected(product, uiUpdated);
            }

            @Override
            public void onSubPageClosed(RegisterSubPageFragment fragment) {
            }
        };
    }

    private MenuFragment.EventListener getMenuListener() {
        return product -> getEventListener().onProductServiceSelected(product, false);
    }
}
