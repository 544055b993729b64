/*
 * Adds attribute selection to the base self-ordering product details page. saveItemState takes a
 * snapshot of the order item's attributes. modelToForm loads that snapshot into the expandable
 * attributes item when the product has attributes; otherwise it hides the item and shows plain
 * product info. Edits are written back in invalidateItemState and formToModel, resetItemState
 * restores the snapshot, and each selection change recomputes the total.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu.Retail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseProductDetailsFragment;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;

import java.util.List;
import java.util.Map;

public class SelfOrderingProductAttributesFragment extends BaseProductDetailsFragment
        implements ExpandableProductAttributesFormItem.EventListener {

    private ExpandableProductAttributesFormItem mAttributesItem;
    /**
     * Snapshot taken by saveItemState, used both to fill the form and to undo edits; it stays null
     * until saveItemState runs.
     */
    private Map<DBProductAttributes, List<DBProductAttributesMap>> mOriginalAttributes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_so_product_attributes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout must contain product_attributes_item; the listener routes selection changes
        // to onSelectionChanged.
        mAttributesItem = view.findViewById(R.id.product_attributes_item);
        mAttributesItem.setListener(this);

        return view;
    }

    @Override
    protected boolean modelToForm() {
        // If the base class cannot fill the form, the attribute part is skipped as well.
        if (!super.modelToForm()) {
            return false;
        }

        boolean hasAttributes = mProductService.hasAttributes();

        if (hasAttributes) {
            //noinspection ConstantConditions
            mAttributesItem.setProductService(mProductService);
            // The form gets the snapshot, not the item's live attributes, so saveItemState must
            // run before modelToForm for the form to show the current selection.
            mAttributesItem.setValue(mOriginalAttributes);
        } else {
            bindProductInfo(mProductService);
        }

        mAttributesItem.setHidden(!hasAttributes);

        return true;
    }

    @Override
    protected void saveItemState() {
        mOriginalAttributes = mOrderItem.getAttributes();
    }

    @Override
    protected void invalidateItemState() {
        super.invalidateItemState();

        // The null check covers calls made before onCreateView; products without attributes keep
        // their order item attributes as they are.
        if (mAttributesItem != null && mProductService.hasAttributes()) {
            mOrderItem.setAttributes(mAttributesItem.getValue());
        }
    }

    @Override
    protected void resetItemState() {
        super.resetItemState();
        // Puts back the snapshot, discarding any selections made since saveItemState.
        mOrderItem.setAttributes(mOriginalAttributes);
    }

    @Override
    public DBOrderItem formToModel() {
        DBOrderItem orderItem = super.formToModel();
        // The base result may be null, and is then returned without attributes being set.
        if (orderItem != null && mAttributesItem != null && mProductService.hasAttributes()) {
            orderItem.setAttributes(mAttributesItem.getValue());
        }

        return orderItem;
    }

    @Override
    public void onSelectionChanged() {
        // attributes selection is changed
        invalidateTotal();
    }
}
