/*
 * A form page that shows one product's modifier choices in an expandable attributes item and
 * returns the chosen values, grouped by attribute.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;

import java.util.List;
import java.util.Map;

public class ItemModifiersFragment extends FormFragment {
    private DBProductService mProductService;
    private ExpandableProductAttributesFormItem mModifiersItem;

    /**
     * Must be called before onCreateView: the service is handed to the form item only when the
     * view is built, so a later call does not reach it.
     */
    public void setProductService(DBProductService productService) {
        mProductService = productService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_checkout_item_modifiers, container, false);
        mModifiersItem = view.findViewById(R.id.product_modifiers_item);
        mModifiersItem.setProductService(mProductService);

        return view;
    }

    /**
     * Reads the form item, so it needs the view to have been created; before that mModifiersItem
     * is null.
     */
    public Map<DBProductAttributes, List<DBProductAttributesMap>> getValue() { return mModifiersItem.getValue(); }
}
