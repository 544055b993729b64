/*
 * Form for one special-order item, filled either by picking a catalog product from an embedded
 * search list or by typing a name and SKU by hand. mProductService records whether a catalog
 * product is linked. invalidateView uses it to lock the name and SKU fields, show the clear button
 * and toggle price permission checks. Picking a product or pressing clear updates mItem and reruns
 * modelToForm and invalidateView. The hosting dialog calls validateItemValues, then
 * checkSkuAndProceed, then formToModel, which builds the item either from the linked product or
 * from the typed fields.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Inventory.List.InventoryProductListFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SpecialOrderItemEditFragment extends FormFragment implements InventoryProductListFragment.EventListener {

    private DBSpecialOrderItem mItem;
    /**
     * Non-null means a catalog product is linked; this decides whether fields are editable and
     * which branch formToModel takes.
     */
    private DBProductService mProductService = null;

    private TextInputFormItem mNameItem;
    private TextInputFormItem mSkuItem;
    private QuantityFormItem mQuantityFormItem;
    private PriceFormItem mPriceFormItem;

    public void setItem(DBSpecialOrderItem item) {
        mItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_special_order_item, container, false);

        mNameItem = view.findViewById(R.id.name_item);
        mSkuItem = view.findViewById(R.id.sku_item);
        mQuantityFormItem = view.findViewById(R.id.qty_item);
        mPriceFormItem = view.findViewById(R.id.price_item);

        // setup must run first: it creates mItem when none was set and loads mProductService, and
        // both modelToForm and invalidateView read them.
        setup();
        modelToForm();
        invalidateView();

        return view;
    }

    protected void setup() {
        final Context context = mNameItem.getContext();

        // Trash-glyph button placed as the name row's action view with 24dp side margins; pressing
        // it unlinks the catalog product.
        final MaterialGlyphButton actionButton = new MaterialGlyphButton(ActivityManagerBase.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int spacing = ViewHelper.dpToPx(24);

        params.setMargins(spacing, 0, spacing, 0);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.fixed_extra_large_font_size));
        actionButton.setTextColor(ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_accent_color));
        actionButton.setLayoutParams(params);
        actionButton.setIcon(com.velmeren.isskit.R.string.ic_delete);
        actionButton.setOnClickListener(view -> onClearProductPressed());

        mNameItem.setActionView(actionButton);

        FragmentManager fragmentManager = getChildFragmentManager();
        mQuantityFormItem.setFragmentManager(fragmentManager);
        mPriceFormItem.setFragmentManager(fragmentManager);

        CustomerEditFormHelper.setItemValidator(mNameItem, new NonEmptyStringValidator());
        CustomerEditFormHelper.setItemValidator(mSkuItem, new NonEmptyStringValidator());

        mQuantityFormItem.invalidateSettings();
        mPriceFormItem.invalidateSettings();

        // Price and quantity validators are reset here; only quantity gets new ones below, while
        // name and SKU keep their non-empty validators.
        mPriceFormItem.resetValidators();
        mQuantityFormItem.resetValidators();

        if (mItem == null) {
            mItem = new DBSpecialOrderItem();
        }

        // The product is looked up only for a valid id; if the lookup finds nothing,
        // mProductService stays null and the form behaves as manual entry.
        if (SyncableEntity.isValidEntityId(mItem.productId)) {
            mProductService = SyncableEntity.findById(DBProductService.class, mItem.productId);
        }

        // Price permission checks apply only to a linked product whose price cannot be free;
        // invalidateView recomputes the same flag.
        final boolean shouldValidateAccessPermissions = mProductService != null && !mProductService.priceCanBeFree;
        mPriceFormItem.setShouldValidateAccessPermissions(shouldValidateAccessPermissions);

        // This default is replaced straight away, because onCreateView calls modelToForm, which
        // writes mItem's quantity into the field.
        mQuantityFormItem.setValue(1);
        // Accepts quantities from 1 to 9999 inclusive.
        mQuantityFormItem.addValidator(new NumberValidator(1.0, 9999.0));
        mQuantityFormItem.addValidator(new NonZeroValidator());

        setupProductSearchFragment();
    }

    protected void modelToForm() {
        CustomerEditFormHelper.setItemValue(mNameItem, mItem.productName);
        CustomerEditFormHelper.setItemValue(mSkuItem, mItem.sku);

        CustomerEditFormHelper.setItemValue(mQuantityFormItem, mItem.getQuantity());
        CustomerEditFormHelper.setItemValue(mPriceFormItem, mItem.getPrice());
    }

    protected void invalidateView() {
        boolean catalogUsed = mProductService != null;
        mNameItem.showActionView(catalogUsed);
        mNameItem.setInEditableState(!catalogUsed);
        mSkuItem.setInEditableState(!catalogUsed);
        // The && short-circuits, so priceCanBeFree is read only when a product is linked.
        mPriceFormItem.setShouldValidateAccessPermissions(catalogUsed && !mProductService.priceCanBeFree);
    }

    private void setupProductSearchFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        SpecialOrderProductListFragment fragment = (SpecialOrderProductListFragment)
                fragmentManager.findFragmentById(R.id.product_search_fragment_container);

        // A list fragment already in the container is reused; a new one is added only when none is
        // there.
        if (fragment == null) {
            fragment = new SpecialOrderProductListFragment();
            fragmentManager.beginTransaction().replace(R.id.product_search_fragment_container, fragment).commitAllowingStateLoss();
        }

        // Don't autofocus search bar on product list fragment in dialogs.
        fragment.setAutoFocusEnabled(false);

        // The listener is set on both the reused and the new fragment, so product picks always
        // reach onProductListProductSelected.
        fragment.setListener(this);
    }

    @Override
    public void onProductListProductSelected(InventoryProductListFragment productListFragment, DBProductService product) {
        // After a pick, the search text is cleared and the bar loses focus, then the form is
        // refilled from the item updated by setProduct.
        mProductService = product;
        mItem.setProduct(product);

        if (productListFragment.getView() != null) {
            ScannerSearchBar searchBar = productListFragment.getView().findViewById(R.id.scannerSearchBar);
            if (searchBar != null) {
                searchBar.setText("");
                searchBar.clearFocus();
            }
        }

        modelToForm();
        invalidateView();
    }

    private void onClearProductPressed() {
        // Unlinks the product; modelToForm then shows whatever setProduct(null) left on the item,
        // and invalidateView makes name and SKU editable again.
        mItem.setProduct(null);
        mProductService = null;
        modelToForm();
        invalidateView();
    }

    public DBSpecialOrderItem formToModel() {
        // A linked product supplies name and SKU through setProduct; otherwise the typed values
        // are used.
        if (mProductService != null) {
            mItem.setProduct(mProductService);
        } else {
            mItem.productName = CustomerEditFormHelper.getItemValue(mNameItem);
            mItem.sku = CustomerEditFormHelper.getItemValue(mSkuItem);
        }

        mItem.price = mPriceFormItem.getValue();
        mItem.total = mItem.getPrice();
        // The quantity is truncated and raised to at least 1, so 2.7 becomes 2 and 0 becomes 1.
        // With price 5.0 and quantity 3, the total is 15.0.
        int quantity = mQuantityFormItem.getValue().intValue();
        mItem.quantity = Math.max(quantity, 1);
        mItem.total = mItem.getPrice() * mItem.quantity;

        return mItem;
    }

    /**
     * With a linked product the callback runs at once. Otherwise the typed SKU is looked up. If no
     * product has that SKU, the callback also runs at once. If one does, an alert is shown, and
     * its handler links that product before running the callback, so formToModel then takes the
     * catalog branch.
     */
    public void checkSkuAndProceed(Runnable callback) {
        if (mProductService != null) {
            callback.run();
            return;
        }

        final DBProductService product = DBProductService.findBySku(CustomerEditFormHelper.getItemValue(mSkuItem), null);

        if (product == null) {
            callback.run();
        } else {
            ICAlertDialog.alert(
                    LocalizationManager.getString(R.string.sku_already_exists),
                    LocalizationManager.getString(R.string.special_order_item_will_be_replaced),
                    null,
                    R.string.app_general_ok,
                    null,
                    null,
                    (dialog, which) -> {
                        mProductService = product;
                        callback.run();
                    },
                    null
            );
        }
    }
}
