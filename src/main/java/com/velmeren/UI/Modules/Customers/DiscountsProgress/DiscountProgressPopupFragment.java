/*
 * Shows a popup, 60% of the display wide and 80% tall, that holds a DiscountProgressFragment
 * inside a navigation container. The popup is titled with the discount's name and has a cancel
 * button that dismisses it. setDiscount must be called before the view is created, because
 * onCreateView reads mDiscount. setCustomerSales supplies the SKU-to-quantity map for that
 * discount. onCreateView gathers SKUs from both the discount's applied products and the sales map,
 * loads the matching products from the database, and hands products and sales to the child
 * fragment before attaching it.
 */
package com.velmeren.UI.Modules.Customers.DiscountsProgress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountProgressPopupFragment extends PopupFragment {
    private DBDiscount mDiscount;
    /**
     * Created with the popup and configured in onCreateView before it has a view, so its setters
     * only store data and its own onViewCreated does the first load.
     */
    private DiscountProgressFragment mDiscountProgressFragment = new DiscountProgressFragment();
    private Map<String, Double> mCustomerSales = new HashMap<>();

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    public void setDiscount(DBDiscount discount) {
        mDiscount = discount;
    }

    /**
     * May receive null, since DiscountsProgressFragment passes a per-discount map that can be
     * absent; getCustomerSales then substitutes an empty map.
     */
    public void setCustomerSales(Map<String, Double> mCustomerSales) {
        this.mCustomerSales = mCustomerSales;
    }

    /**
     * Replaces a null map with an empty one, so the key-set read and the child's setter never get
     * null.
     */
    private Map<String, Double> getCustomerSales() {
        if (mCustomerSales == null) {
            mCustomerSales = new HashMap<>();
        }
        return mCustomerSales;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_customer_discount_progress_popup, container, false);

        final NavigationFragment navigationFragment = new NavigationFragment();

        // Built in code with the kit's cancel-button style attribute rather than inflated from the
        // layout.
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(),
                null,
                com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The localized format string receives the discount name as its only argument.
        mDiscountProgressFragment.getNavigationItem().setTitle(String.format(LocalizationManager.getString(R.string.discount_product_sales), mDiscount.getName()));
        mDiscountProgressFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mDiscountProgressFragment.getNavigationItem().setLeftButton(cancelButton);

        navigationFragment.pushFragmentAnimated(mDiscountProgressFragment, false);

        // Collects the SKU of each product the discount applies to, from the values of its
        // applied-products map.
        List<String> skuList =
                ListHelper.select(new ArrayList<>(mDiscount.getAppliedProducts().values()),
                        new ListHelper.ItemDelegate<DBDiscountAppliedToProductService, String>() {
                            @Override
                            public String getItem(DBDiscountAppliedToProductService model) {
                                return model.productSku;
                            }
                        });
        // Adds every SKU the customer bought, so sold products outside the applied list also get a
        // row; a SKU present in both lists appears twice in the array sent to the query.
        skuList.addAll(Arrays.asList(getCustomerSales().keySet().toArray(new String[0])));

        String[] skuArray = skuList.toArray(new String[0]);
        List<DBProductService> products = DBProductService.findBySkuList(skuArray, "");

        mDiscountProgressFragment.setDiscountProducts(products);
        // Hands over the same map instance held here, not a copy.
        mDiscountProgressFragment.setCustomerSales(getCustomerSales());

        // Places the navigation fragment into the popup layout's container; the child fragments
        // get their views only after this transaction runs.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        return contentView;
    }
}
