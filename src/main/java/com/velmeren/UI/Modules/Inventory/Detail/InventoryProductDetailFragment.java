/*
 * Shows one inventory product's details in sectioned two-column forms, or an empty-state view when
 * no product is set. setProduct stores the product, starts background fetches for GL code maps and
 * vendor maps, and redraws; each fetch redraws again on the UI thread when it finishes, if the
 * fragment still has a view and an activity. invalidateView is the single redraw path: it fills
 * the header and every section, then applies form-field settings that hide fields and rebalance
 * the columns. Editing and creating both pass a pincode permission dialog before reaching a lazily
 * built ProductEditFormHelper, and the host listener is told when editing starts and finishes,
 * whether the edit is saved or canceled. Vendors are listed in a RecyclerView whose first row is
 * always a header.
 */
package com.velmeren.UI.Modules.Inventory.Detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBFormFieldSettings.ProductFormField;
import com.velmeren.DB.Models.DBGLCode;
import com.velmeren.DB.Models.DBGLCodeProductMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductVendorMap;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.DB.Models.DBVendor;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements EditProductDoneListener so the edit form helper can hand the saved product back
 * through onProductEditDone. mProduct is the only source the views are drawn from.
 */
public class InventoryProductDetailFragment extends ICFragment implements ProductEditFormHelper.EditProductDoneListener {
    /**
     * Formats sale dates as abbreviated month, two-digit day and four-digit year, always with
     * English month names whatever the device locale is.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Resolved once when the class loads, so the yes/no labels keep the text that was current at
     * that moment.
     */
    private static final String YES = LocalizationManager.getString(R.string.app_general_yes);
    private static final String NO = LocalizationManager.getString(R.string.app_general_no);

    /**
     * The host receives these callbacks only if its listener implements this interface;
     * getDetailListener returns null otherwise.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onProductEditStarted();
        void onProductEditFinished(DBProductService product);
    }

    /**
     * Null means no product is selected, and invalidateView then shows the empty-state view
     * instead of the content.
     */
    private DBProductService mProduct;
    /**
     * Created on first use by getProductEditFormHelper and then reused for every later edit or
     * create.
     */
    private ProductEditFormHelper mProductEditFormHelper;

    private View mView;
    private View mNoProductSelectedView;
    private View mProductContentView;
    private ImageTextPlaceholderView mProductImageView;
    private TextView mProductNameTextView;
    private TextView mProductPriceTextView;
    private TextView mProductSkuTextView;
    private TextView mProductCategoryTextView;
    private ImageButton mEditProductButton;

    private TextViewFormItem mNameItem;
    private TextViewFormItem mSkuItem;
    private TextViewFormItem mProductCodeItem;
    private TextViewFormItem mCategoryItem;
    private TextViewFormItem mBrandItem;
    private TextViewFormItem mShortDescriptionItem;
    private TextViewFormItem mKeywordsItem;
    private TextViewFormItem mTagsItem;

    private TextViewFormItem mEbtQualifiedItem;
    private TextViewFormItem mTaxCategoryItem;
    private TextViewFormItem mAgeRestrictionItem;
    private TextViewFormItem mEnableSubscriptionItem;
    private TextViewFormItem mShowSmartShelfItem;
    private TextViewFormItem mSpecialReceiptTextItem;
    private TextViewFormItem mUseVendorSkuItem;
    private TextViewFormItem mEnableSerialNumberItem;
    private TextViewFormItem mDownloadUrlItem;
    private TextViewFormItem mWaiverItem;
    private TextViewFormItem mEligibleManualDiscountItem;
    private TextViewFormItem mEligibleAutoDiscountItem;
    private TextViewFormItem mCustomerFavoriteItem;

    private TextViewFormItem mPriceItem;
    private TextViewFormItem mMemberPriceItem;
    private TextViewFormItem mCostItem;
    private TextViewFormItem mSalePriceItem;
    private TextViewFormItem mSaleStartDateItem;
    private TextViewFormItem mSaleEndDateItem;
    private TextViewFormItem mPriceUnitItem;
    private TextViewFormItem mUseMaterialPriceItem;
    private TextViewFormItem mPayByMembershipItem;
    private TextViewFormItem mAllowPriceOverrideItem;

    private TextViewFormItem mStockQuantityItem;
    private TextViewFormItem mTrackInventoryItem;
    private TextViewFormItem mMinReorderPointItem;
    private TextViewFormItem mMaxReorderPointItem;
    private TextViewFormItem mAisleBinNumberItem;
    private TextViewFormItem mTareWeightItem;
    private TextViewFormItem mNotForSaleItem;
    private TextViewFormItem mDiscontinuedItem;

    private LinearLayout mAccountingSectionLayout;
    private TextViewFormItem mRevenueAccountCodeItem;
    private TextViewFormItem mCogsAccountCodeItem;
    private TextViewFormItem mInventoryAccountCodeItem;
    private TextView mAccountingPlaceholderText;

    private LinearLayout mVendorsSectionLayout;
    private RecyclerView mVendorsRecyclerView;
    private TextView mVendorsPlaceholderText;
    private VendorsAdapter mVendorsAdapter;

    /**
     * Returns null when no listener is set or the listener is only the base type, so every caller
     * null-checks the result.
     */
    private EventListener getDetailListener() {
        final ICFragment.EventListener listener = getListener();
        return listener instanceof EventListener ? (EventListener) listener : null;
    }

    public DBProductService getProduct() {
        return mProduct;
    }

    /**
     * The fetches are started before the redraw, so the screen first shows local data and then
     * redraws again after each fetch ends. If this is called before the view exists,
     * invalidateView returns early and onViewCreated draws the product later.
     */
    public void setProduct(DBProductService product) {
        mProduct = product;
        syncGLCodesForProduct();
        syncVendorsForProduct();
        invalidateView();
    }

    /**
     * Runs with the standard sync params only. When the task ends, the redraw makes
     * updateVendorsSection read vendor maps again.
     */
    private void syncVendorsForProduct() {
        final Map params = ICSyncScenario.getStandardParams();
        new StandardGetTask("catalog/product/vendors", params, DBProductVendorMap.class) {
            @Override
            protected void notifyListenerOfFinish() {
                // The base finish handling runs first, and the redraw follows it.
                super.notifyListenerOfFinish();
                // Skips the redraw once the fragment has lost its view or activity. The redraw is
                // posted because view changes must happen on the UI thread.
                if (getView() != null && getActivity() != null) {
                    ThreadsHelper.runOnUiThread(() -> invalidateView());
                }
            }
        }.execute();
    }

    private void syncGLCodesForProduct() {
        final Map params = ICSyncScenario.getStandardParams();
        // These two params narrow the fetch to product-type GL codes assigned to products.
        params.put("codeType", "product");
        params.put("assignedTo", "product");
        new StandardGetTask("catalog/glcode/maps", params, DBGLCodeProductMap.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                if (getView() != null && getActivity() != null) {
                    ThreadsHelper.runOnUiThread(() -> invalidateView());
                }
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before the setup calls, because those use the recycler view and edit
        // button it looks up.
        mView = inflater.inflate(R.layout.fragment_inventory_product_detail, container, false);
        bindViews();
        setupVendorsRecyclerView();
        setupActionButtons();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First draw once the view exists; this covers a product that was set before the view was
        // created.
        invalidateView();
    }

    /**
     * Each field is looked up once. distributeIntoColumns later moves these same view objects
     * between columns, so the references stay valid after reparenting.
     */
    private void bindViews() {
        mNoProductSelectedView = mView.findViewById(R.id.noProductSelectedView);
        mProductContentView = mView.findViewById(R.id.productContentView);
        mProductImageView = mView.findViewById(R.id.productImageView);
        mProductNameTextView = mView.findViewById(R.id.productNameTextView);
        mProductPriceTextView = mView.findViewById(R.id.productPriceTextView);
        mProductSkuTextView = mView.findViewById(R.id.productSkuTextView);
        mProductCategoryTextView = mView.findViewById(R.id.productCategoryTextView);
        mNameItem = mView.findViewById(R.id.nameItem);
        mSkuItem = mView.findViewById(R.id.skuItem);
        mProductCodeItem = mView.findViewById(R.id.productCodeItem);
        mCategoryItem = mView.findViewById(R.id.categoryItem);
        mBrandItem = mView.findViewById(R.id.brandItem);
        mShortDescriptionItem = mView.findViewById(R.id.shortDescriptionItem);
        mKeywordsItem = mView.findViewById(R.id.keywordsItem);
        mTagsItem = mView.findViewById(R.id.tagsItem);

        mEbtQualifiedItem = mView.findViewById(R.id.ebtQualifiedItem);
        mTaxCategoryItem = mView.findViewById(R.id.taxCategoryItem);
        mAgeRestrictionItem = mView.findViewById(R.id.ageRestrictionItem);
        mEnableSubscriptionItem = mView.findViewById(R.id.enableSubscriptionItem);
        mShowSmartShelfItem = mView.findViewById(R.id.showSmartShelfItem);
        mSpecialReceiptTextItem = mView.findViewById(R.id.specialReceiptTextItem);
        mUseVendorSkuItem = mView.findViewById(R.id.useVendorSkuItem);
        mEnableSerialNumberItem = mView.findViewById(R.id.enableSerialNumberItem);
        mDownloadUrlItem = mView.findViewById(R.id.downloadUrlItem);
        mWaiverItem = mView.findViewById(R.id.waiverItem);
        mEligibleManualDiscountItem = mView.findViewById(R.id.eligibleManualDiscountItem);
        mEligibleAutoDiscountItem = mView.findViewById(R.id.eligibleAutoDiscountItem);
        mCustomerFavoriteItem = mView.findViewById(R.id.customerFavoriteItem);

        mPriceItem = mView.findViewById(R.id.priceItem);
        mMemberPriceItem = mView.findViewById(R.id.memberPriceItem);
        mCostItem = mView.findViewById(R.id.costItem);
        mSalePriceItem = mView.findViewById(R.id.salePriceItem);
        mSaleStartDateItem = mView.findViewById(R.id.saleStartDateItem);
        mSaleEndDateItem = mView.findViewById(R.id.saleEndDateItem);
        mPriceUnitItem = mView.findViewById(R.id.priceUnitItem);
        mUseMaterialPriceItem = mView.findViewById(R.id.useMaterialPriceItem);
        mPayByMembershipItem = mView.findViewById(R.id.payByMembershipItem);
        mAllowPriceOverrideItem = mView.findViewById(R.id.allowPriceOverrideItem);

        mStockQuantityItem = mView.findViewById(R.id.stockQuantityItem);
        mTrackInventoryItem = mView.findViewById(R.id.trackInventoryItem);
        mMinReorderPointItem = mView.findViewById(R.id.minReorderPointItem);
        mMaxReorderPointItem = mView.findViewById(R.id.maxReorderPointItem);
        mAisleBinNumberItem = mView.findViewById(R.id.aisleBinNumberItem);
        mTareWeightItem = mView.findViewById(R.id.tareWeightItem);
        mNotForSaleItem = mView.findViewById(R.id.notForSaleItem);
        mDiscontinuedItem = mView.findViewById(R.id.discontinuedItem);

        mAccountingSectionLayout = mView.findViewById(R.id.accountingSection);
        mRevenueAccountCodeItem = mView.findViewById(R.id.revenueAccountCodeItem);
        mCogsAccountCodeItem = mView.findViewById(R.id.cogsAccountCodeItem);
        mInventoryAccountCodeItem = mView.findViewById(R.id.inventoryAccountCodeItem);
        mAccountingPlaceholderText = mView.findViewById(R.id.accountingPlaceholderText);

        mVendorsSectionLayout = mView.findViewById(R.id.vendorsSection);
        mVendorsRecyclerView = mView.findViewById(R.id.vendorsRecyclerView);
        mVendorsPlaceholderText = mView.findViewById(R.id.vendorsPlaceholderText);

        mEditProductButton = mView.findViewById(R.id.editProductButton);
    }

    private void setupVendorsRecyclerView() {
        mVendorsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Size is not fixed because the row count changes with the vendor count. Nested scrolling
        // is off so the list does not take part in nested scrolling with its parents.
        mVendorsRecyclerView.setHasFixedSize(false);
        mVendorsRecyclerView.setNestedScrollingEnabled(false);
        final DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // If the divider resource resolves to null, the decoration keeps its default drawable.
        final Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), com.velmeren.isskit.R.drawable.divider_vertical_light);

        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable);
        }
        mVendorsRecyclerView.addItemDecoration(divider);

        // One adapter lives for the whole view; updateVendorsSection replaces its contents with
        // submit.
        mVendorsAdapter = new VendorsAdapter();
        mVendorsRecyclerView.setAdapter(mVendorsAdapter);
    }

    private void setupActionButtons() {
        // The edit button may be absent from the layout, which is why both this method and
        // invalidateView null-check it.
        if (mEditProductButton != null) {
            mEditProductButton.setOnClickListener(v -> openProductEditor());
        }
    }

    /**
     * Needs an activity, then asks PincodeDialog to run the edit under a permission check for the
     * current user, with the dialog shown on the child fragment manager. On success it shows the
     * form for mProduct, and the listener hears onProductEditStarted only if the helper reports
     * that the form was shown.
     */
    private void openProductEditor() {
        if (getActivity() == null) {
            LogManager.log("Cannot open product editor — no NavigationFragment");
            return;
        }

        PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                42,
                R.string.enter_managers_pincode_to_update_product,
                R.string.user_has_no_permissions_to_update_product,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        final ProductEditFormHelper editFormHelper = getProductEditFormHelper();
                        if (editFormHelper == null) {
                            LogManager.log("Cannot open product editor — no NavigationFragment");
                            return;
                        }
                        if (editFormHelper.showEditFormForProduct(getActivity(), mProduct)) {
                            EventListener listener = getDetailListener();
                            if (listener != null) {
                                listener.onProductEditStarted();
                            }
                        }
                    }
                },
                getChildFragmentManager());
    }

    /**
     * Public entry for adding a product. It follows the same flow as openProductEditor with a
     * different permission and different prompt strings, calls createNewProduct instead, and does
     * not need a current product.
     */
    public void openCreateProductEditor() {
        if (getActivity() == null) {
            LogManager.log("Cannot open product editor — no Activity");
            return;
        }

        PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                1049,
                R.string.enter_managers_pincode_to_add_products,
                R.string.user_has_no_permissions_to_add_products,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        final ProductEditFormHelper editFormHelper = getProductEditFormHelper();
                        if (editFormHelper == null) {
                            LogManager.log("Cannot open product editor — no NavigationFragment");
                            return;
                        }
                        if (editFormHelper.createNewProduct(getActivity())) {
                            EventListener listener = getDetailListener();
                            if (listener != null) {
                                listener.onProductEditStarted();
                            }
                        }
                    }
                },
                getChildFragmentManager());
    }

    /**
     * Returns the cached helper, or builds one from the navigation fragment. When there is no
     * navigation fragment it returns null without caching, so a later call tries again.
     */
    private ProductEditFormHelper getProductEditFormHelper() {
        if (mProductEditFormHelper != null) {
            return mProductEditFormHelper;
        }

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment == null) {
            return null;
        }
        mProductEditFormHelper = new ProductEditFormHelper(navigationFragment, this);
        // A cancel reports mProduct as it is at cancel time, so the host receives
        // onProductEditFinished both for a cancel and for a save.
        mProductEditFormHelper.setOnEditCanceledAction(() -> {
            EventListener listener = getDetailListener();
            if (listener != null) {
                listener.onProductEditFinished(mProduct);
            }
        });
        return mProductEditFormHelper;
    }

    /**
     * The saved product replaces mProduct, so after a create the new product becomes the one
     * displayed. The redraw comes before the host is notified. Unlike setProduct, no GL code or
     * vendor fetch is started here.
     */
    @Override
    public void onProductEditDone(DBProductService product) {
        mProduct = product;
        invalidateView();
        EventListener listener = getDetailListener();
        if (listener != null) {
            listener.onProductEditFinished(product);
        }
    }

    /**
     * Returns early until the view exists. It switches between the empty-state and content views,
     * then fills every part from the current product.
     */
    private void invalidateView() {
        if (mView == null) {
            return;
        }

        DBProductService product = getProduct();
        boolean hasProduct = product != null;

        mNoProductSelectedView.setVisibility(hasProduct ? View.GONE : View.VISIBLE);
        mProductContentView.setVisibility(hasProduct ? View.VISIBLE : View.GONE);
        if (mEditProductButton != null) {
            mEditProductButton.setVisibility(hasProduct ? View.VISIBLE : View.GONE);
        }

        if (!hasProduct) {
            return;
        }

        mProductNameTextView.setText(product.name);
        // A null price hides the header price line instead of showing an empty one.
        if (product.price != null) {
            mProductPriceTextView.setText(Money.formatCurrency(product.price));
            mProductPriceTextView.setVisibility(View.VISIBLE);
        } else {
            mProductPriceTextView.setVisibility(View.GONE);
        }

        // A SKU of "A12" becomes "SKU: A12"; an empty or null SKU leaves an empty string, which
        // hides the line.
        String sku = TextUtils.isEmpty(product.sku) ? "" : "SKU: " + product.sku;
        mProductSkuTextView.setText(sku);
        mProductSkuTextView.setVisibility(TextUtils.isEmpty(sku) ? View.GONE : View.VISIBLE);

        String categoryPath = getCategoryFullPath(product);
        mProductCategoryTextView.setText(categoryPath);
        mProductCategoryTextView.setVisibility(TextUtils.isEmpty(categoryPath) ? View.GONE : View.VISIBLE);

        // The product name is the placeholder text. A null URL clears any image still shown from a
        // previously displayed product.
        mProductImageView.setPlaceholderText(product.name);
        if (TextUtils.isEmpty(product.imageUrl)) {
            mProductImageView.getImageView().setImageUrl(null, null);
        } else {
            mProductImageView.getImageView().setImageUrl(product.imageUrl, ImageLoadingManager.getImageLoader());
        }

        // The sections are filled first and the field-settings pass runs last, because that pass
        // moves and hides the views the sections have just filled.
        updateProductDetailsSection(product);
        updateGeneralSection(product);
        updatePriceCostSection(product);
        updateStockSection(product);
        updateAccountingSection(product);
        updateVendorsSection(product);
        applyFieldSettingsVisibility();
    }

    /**
     * The price-unit row is shown only for units other than Each. Every section is then laid out
     * again: entries with a null form field are always placed, and the others are placed only if
     * their settings do not hide them. Entries are placed in the order listed.
     */
    private void applyFieldSettingsVisibility() {
        DBProductService product = getProduct();
        DBStockUnit.InventoryUnit priceUnit = product != null
                ? DBStockUnit.InventoryUnit.fromId(product.priceUnit)
                : DBStockUnit.InventoryUnit.Each;
        // A null product falls back to Each, which hides the row; invalidateView only calls this
        // when a product is set.
        mPriceUnitItem.setVisibility(priceUnit != DBStockUnit.InventoryUnit.Each ? View.VISIBLE : View.GONE);

        // The list order decides placement. When both columns start empty, the first visible field
        // goes left, the next goes right, and so on alternately.
        distributeIntoColumns(R.id.productDetailsLeftColumn, R.id.productDetailsRightColumn,
            pairOf(mNameItem, ProductFormField.Name),
            pairOf(mSkuItem, ProductFormField.SKU),
            pairOf(mProductCodeItem, ProductFormField.Code),
            pairOf(mKeywordsItem, ProductFormField.Keywords),
            pairOf(mCategoryItem, ProductFormField.Category),
            pairOf(mBrandItem, ProductFormField.Brand),
            pairOf(mTagsItem, ProductFormField.Tags),
            pairOf(mShortDescriptionItem, ProductFormField.ShortDescription)
        );

        distributeIntoColumns(R.id.generalLeftColumn, R.id.generalRightColumn,
            pairOf(mEbtQualifiedItem, null),
            pairOf(mDownloadUrlItem, null),
            pairOf(mTaxCategoryItem, ProductFormField.TaxCategory),
            pairOf(mAgeRestrictionItem, null),
            pairOf(mSpecialReceiptTextItem, null),
            pairOf(mCustomerFavoriteItem, ProductFormField.IsCustomerFavorite),
            pairOf(mEnableSubscriptionItem, null),
            pairOf(mShowSmartShelfItem, null),
            pairOf(mEnableSerialNumberItem, ProductFormField.SerialNumber),
            pairOf(mUseVendorSkuItem, null),
            pairOf(mEligibleManualDiscountItem, null),
            pairOf(mEligibleAutoDiscountItem, null),
            pairOf(mWaiverItem, null)
        );

        distributeIntoColumns(R.id.priceCostLeftColumn, R.id.priceCostRightColumn,
            pairOf(mPriceItem, ProductFormField.Price),
            pairOf(mMemberPriceItem, null),
            pairOf(mCostItem, ProductFormField.Cost),
            pairOf(mSalePriceItem, null),
            pairOf(mSaleStartDateItem, null),
            pairOf(mSaleEndDateItem, null),
            pairOf(mUseMaterialPriceItem, null),
            pairOf(mPayByMembershipItem, ProductFormField.PayByMembership),
            pairOf(mAllowPriceOverrideItem, ProductFormField.AllowPriceOverride),
            pairOf(mPriceUnitItem, null)
        );

        distributeIntoColumns(R.id.stockLeftColumn, R.id.stockRightColumn,
            pairOf(mStockQuantityItem, null),
            pairOf(mTrackInventoryItem, null),
            pairOf(mMinReorderPointItem, null),
            pairOf(mMaxReorderPointItem, null),
            pairOf(mAisleBinNumberItem, ProductFormField.BinAisleNumber),
            pairOf(mNotForSaleItem, ProductFormField.NotForSale),
            pairOf(mDiscontinuedItem, null),
            pairOf(mTareWeightItem, null)
        );

        distributeIntoColumns(R.id.accountingLeftColumn, R.id.accountingRightColumn,
            pairOf(mRevenueAccountCodeItem, null),
            pairOf(mCogsAccountCodeItem, null),
            pairOf(mInventoryAccountCodeItem, null)
        );
    }

    /**
     * A null field means the entry is never checked against the form-field settings.
     */
    private FieldEntry pairOf(View view, ProductFormField field) {
        return new FieldEntry(view, field);
    }

    // Moves each visible field into whichever of the two columns currently has fewer children.
    private void distributeIntoColumns(int leftColumnId, int rightColumnId, FieldEntry... fieldEntries) {
        // Nothing can be placed before the view is inflated.
        if (mView == null) {
            return;
        }
        LinearLayout leftColumn = mView.findViewById(leftColumnId);
        LinearLayout rightColumn = mView.findViewById(rightColumnId);
        // If the layout lacks either column id, the whole section is left as it is.
        if (leftColumn == null || rightColumn == null) {
            return;
        }

        for (FieldEntry entry : fieldEntries) {
            if (entry.view == null) {
                continue;
            }
            // Hidden fields are skipped, so they are not moved and stay in their current parent.
            boolean fieldHidden = entry.field != null && isFieldHidden(entry.field);
            if (fieldHidden) {
                continue;
            }

            // A View can have only one parent, and addView throws IllegalStateException if it
            // already has one. Removing it first also lowers that column's child count before the
            // comparison below.
            ViewGroup parent = (ViewGroup) entry.view.getParent();
            if (parent != null) {
                parent.removeView(entry.view);
            }

            // Ties go to the left column. getChildCount includes GONE children, so a GONE row such
            // as the price-unit row still counts toward the balance. Example with the three
            // accounting items and empty columns: revenue goes left (0 <= 0), COGS goes right (1 >
            // 0), and inventory goes left (1 <= 1).
            LinearLayout targetColumn = leftColumn.getChildCount() <= rightColumn.getChildCount() ? leftColumn : rightColumn;
            // New layout params replace whatever the view had, giving full column width and
            // natural height.
            targetColumn.addView(entry.view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Pairs a view with the form-field setting that may hide it; a null field means the view is
     * never hidden by settings.
     */
    private static class FieldEntry {
        final View view;
        final ProductFormField field;

        FieldEntry(View view, ProductFormField field) {
            this.view = view;
            this.field = field;
        }
    }

    /**
     * Uses the category's toString as the displayed path, or an empty string when the product has
     * no category.
     */
    private String getCategoryFullPath(DBProductService product) {
        DBCategory category = product.getCategory();
        return category != null ? category.toString() : "";
    }

    private void updateProductDetailsSection(DBProductService product) {
        mNameItem.setValue(product.name);
        mSkuItem.setValue(product.sku);
        mProductCodeItem.setValue(product.productCode);
        mShortDescriptionItem.setValue(product.productShortDescription);
        mKeywordsItem.setValue(product.keywords);
        mTagsItem.setValue(product.tags);
        mCategoryItem.setValue(getCategoryFullPath(product));

        // An empty or null brand name shows as an empty string.
        String brandName = product.getBrandName();
        mBrandItem.setValue(TextUtils.isEmpty(brandName) ? "" : brandName);
    }

    private void updateGeneralSection(DBProductService product) {
        String taxCategoryName = product.getTaxCategoryName();
        int ageRestriction = product.getAgeRestriction();
        String productWaiver = product.getShortWaiverName();

        mShowSmartShelfItem.setValue(product.quickCheckout ? YES : NO);
        mEbtQualifiedItem.setValue(product.ebtQualified ? YES : NO);
        mCustomerFavoriteItem.setValue(product.isCustomerFavorite ? YES : NO);

        mTaxCategoryItem.setValue(TextUtils.isEmpty(taxCategoryName) ? "" : taxCategoryName);
        // An age of 18 shows "18+"; zero or a negative value shows the localized "none" string.
        mAgeRestrictionItem.setValue(ageRestriction > 0 ? ageRestriction + "+" : LocalizationManager.getString(R.string.none));
        mEnableSubscriptionItem.setValue(product.enableSubscription ? YES : NO);
        mSpecialReceiptTextItem.setValue(product.specialReceiptText);

        mUseVendorSkuItem.setValue(product.useVendorInfoForFrequentFeeder ? YES : NO);
        mEnableSerialNumberItem.setValue(product.enableSerialNumber ? YES : NO);
        mDownloadUrlItem.setValue(product.downloadurl);

        mWaiverItem.setValue(TextUtils.isEmpty(productWaiver) ? "" : productWaiver);
        mEligibleManualDiscountItem.setValue(product.isAffectedByManualDiscounts ? YES : NO);
        mEligibleAutoDiscountItem.setValue(product.isAffectedByAutomatedDiscounts ? YES : NO);
    }

    private void updatePriceCostSection(DBProductService product) {
        mPriceItem.setValue(formatCurrency(product.price));
        mMemberPriceItem.setValue(formatCurrency(product.memberPrice));
        mCostItem.setValue(formatCurrency(product.cost));
        mSalePriceItem.setValue(formatCurrency(product.salePrice));
        mSaleStartDateItem.setValue(product.saleStartDate != null ? DATE_FORMAT.format(product.saleStartDate) : "");
        mSaleEndDateItem.setValue(product.saleEndDate != null ? DATE_FORMAT.format(product.saleEndDate) : "");
        mUseMaterialPriceItem.setValue(product.useIngredientCost ? YES : NO);
        mPayByMembershipItem.setValue(product.enablePayingByMembership ? YES : NO);
        mAllowPriceOverrideItem.setValue(product.priceCanBeFree ? YES : NO);

        // INVISIBLE rather than GONE keeps the cost row's space, so the two-column layout keeps
        // its shape for users without this permission. The value is still set above.
        boolean showCost = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_PRODUCTS_SERVICES_COST);
        mCostItem.setVisibility(showCost ? View.VISIBLE : View.INVISIBLE);

        // Each shows an empty unit; any other unit shows its title.
        DBStockUnit.InventoryUnit priceUnit = DBStockUnit.InventoryUnit.fromId(product.priceUnit);
        mPriceUnitItem.setValue(priceUnit != DBStockUnit.InventoryUnit.Each ? priceUnit.getTitle() : "");
    }

    private void updateStockSection(DBProductService product) {
        Double stockQuantity = product.stock;
        DBStockUnit.InventoryUnit priceUnit = DBStockUnit.InventoryUnit.fromId(product.priceUnit);
        // Non-Each units show the quantity as a decimal followed by a space and the unit's
        // measurement text, so 2.5 gives "2.5" plus the measurement, and a null stock gives "0.0"
        // plus the measurement. Each truncates to a whole number, so 3.7 shows "3" and a null
        // stock shows "0".
        if (priceUnit != DBStockUnit.InventoryUnit.Each) {
            double qty = stockQuantity != null ? stockQuantity : 0;
            mStockQuantityItem.setValue(qty + " " + priceUnit.getUnitMeasurement());
        } else {
            mStockQuantityItem.setValue(stockQuantity != null ? String.valueOf(stockQuantity.intValue()) : "0");
        }

        mTrackInventoryItem.setValue(product.trackInventory ? YES : NO);
        mMinReorderPointItem.setValue(product.reorderPoint != null ? String.valueOf(product.reorderPoint) : "");
        mMaxReorderPointItem.setValue(product.maxReorderPoint != null ? String.valueOf(product.maxReorderPoint) : "");
        mAisleBinNumberItem.setValue(product.binNumber != null ? product.binNumber : "");
        mTareWeightItem.setValue(product.tareWeight != null ? String.valueOf(product.tareWeight) : "");
        mNotForSaleItem.setValue(product.isNotForSale ? YES : NO);
        mDiscontinuedItem.setValue(product.isDiscontinued ? YES : NO);

        // As with cost, INVISIBLE keeps the row's space when the user may not see stock quantity.
        boolean showStock = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);
        mStockQuantityItem.setVisibility(showStock ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateAccountingSection(DBProductService product) {
        // When GL codes are disabled for the company, the whole accounting section is hidden and
        // no mappings are read.
        if (!DBCompany.isGlCodesEnabled()) {
            mAccountingSectionLayout.setVisibility(View.GONE);
            return;
        }

        // Mappings are looked up by the product's serverId, so the redraw after
        // syncGLCodesForProduct finishes reads them again.
        final List<DBGLCodeProductMap> maps = DBGLCodeProductMap.getMappingsForProduct(product.serverId);
        mAccountingSectionLayout.setVisibility(View.VISIBLE);

        String revenueDisplay = getGLCodeDisplayForProduct(maps, DBGLCodeProductMap.GlCodeType.Revenue);
        String cogsDisplay = getGLCodeDisplayForProduct(maps, DBGLCodeProductMap.GlCodeType.Cogs);
        String inventoryDisplay = getGLCodeDisplayForProduct(maps, DBGLCodeProductMap.GlCodeType.Inventory);

        mRevenueAccountCodeItem.setValue(revenueDisplay);
        mCogsAccountCodeItem.setValue(cogsDisplay);
        mInventoryAccountCodeItem.setValue(inventoryDisplay);

        // The placeholder appears only when all three code types are empty.
        boolean hasAnyMapping = !revenueDisplay.isEmpty() || !cogsDisplay.isEmpty() || !inventoryDisplay.isEmpty();
        mAccountingPlaceholderText.setVisibility(hasAnyMapping ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a comma-separated list of the GL codes mapped to the product for one code type. Maps
     * of other types and maps whose GL code cannot be resolved are skipped, and a null list gives
     * "". Example: two revenue maps whose codes display as A and B give "A, B".
     */
    private String getGLCodeDisplayForProduct(List<DBGLCodeProductMap> maps, DBGLCodeProductMap.GlCodeType type) {
        if (maps == null) {
            return "";
        }

        // When the type has no default id, no code is marked as the default.
        Integer defaultGlCodeId = type.getDefaultGlCodeId();
        final StringBuilder summaryBuilder = new StringBuilder();
        for (DBGLCodeProductMap map: maps) {
            // Objects.equals tolerates a null type id on either side.
            if (!Objects.equals(type.getValue(), map.glAccountCodeTypeId)) {
                continue;
            }
            final DBGLCode glAccountCode = map.getGLCode();
            if (glAccountCode == null) {
                continue;
            }

            if (summaryBuilder.length() > 0) {
                summaryBuilder.append(", ");
            }
            boolean isDefault = defaultGlCodeId != null && defaultGlCodeId.equals(glAccountCode.serverId);
            summaryBuilder.append(glAccountCode.getDisplayName(isDefault));
        }
        return summaryBuilder.toString();
    }

    /**
     * Hides the section when the product has no vendors. Otherwise it joins the product's vendor
     * maps to the vendor records by vendor id to build the rows.
     */
    private void updateVendorsSection(DBProductService product) {
        final List<DBVendor> vendors = DBVendor.getProductVendorsForProductId(product.serverId);
        if (vendors.isEmpty()) {
            mVendorsSectionLayout.setVisibility(View.GONE);
            return;
        }
        mVendorsSectionLayout.setVisibility(View.VISIBLE);

        final List<DBProductVendorMap> vendorMaps = DBProductVendorMap.getVendorsForProduct(product.serverId);
        // The vendors are indexed by id so each map resolves in one lookup; vendors with a null id
        // can never be matched.
        final Map<Integer, DBVendor> vendorById = new HashMap<>();
        final List<VendorsAdapter.UIVendorModel> uiVendors = new ArrayList<>();

        for (DBVendor vendor : vendors) {
            if (vendor.serverId != null) {
                vendorById.put(vendor.serverId, vendor);
            }
        }

        // One row is built per map, not per vendor, so a vendor with two maps appears twice. Maps
        // with a null vendor id, or pointing to a vendor missing from the list, are dropped.
        for (DBProductVendorMap vendorMap : vendorMaps) {
            if (vendorMap.vendorId == null) {
                continue;
            }
            final DBVendor vendor = vendorById.get(vendorMap.vendorId);
            if (vendor == null) {
                continue;
            }
            // A vendor is marked primary when its id equals the product's manufacturerId.
            final boolean isPrimary = product.manufacturerId != null && product.manufacturerId.equals(vendorMap.vendorId);

            uiVendors.add(new VendorsAdapter.UIVendorModel(
                    vendorMap.vendorId,
                    vendor.name,
                    isPrimary,
                    vendorMap.purchasingUnitId,
                    vendorMap.purchasingQty,
                    vendorMap.purchasingSku,
                    vendorMap.msrp,
                    vendorMap.cost
            ));
        }

        // Vendors exist but no map matched, so the placeholder replaces the list. The adapter
        // keeps its previous rows in this case, but the list is hidden.
        if (uiVendors.isEmpty()) {
            mVendorsRecyclerView.setVisibility(View.GONE);
            mVendorsPlaceholderText.setVisibility(View.VISIBLE);
        } else {
            mVendorsRecyclerView.setVisibility(View.VISIBLE);
            mVendorsPlaceholderText.setVisibility(View.GONE);
            mVendorsAdapter.submit(uiVendors);
        }
    }

    /**
     * A field counts as hidden only when a settings row exists and its show flag is false; with no
     * settings row the field is shown.
     */
    private boolean isFieldHidden(ProductFormField field) {
        final DBFormFieldSettings settings = DBFormFieldSettings.findProductFieldByDescriptorId(field.getDescriptorId());
        return settings != null && !settings.show;
    }

    /**
     * A null amount shows as an empty string instead of a formatted zero.
     */
    private String formatCurrency(Double value) {
        return value != null ? Money.formatCurrency(value) : "";
    }

    /**
     * Static so the static adapter can call it. A null id or an id with no stored stock unit gives
     * an empty string.
     */
    private static String getPurchasingUnitName(Integer purchasingUnitId) {
        if(purchasingUnitId == null) {
            return "";
        }

        final DBStockUnit unitModel = SyncableEntity.findById(DBStockUnit.class, purchasingUnitId);
        return unitModel != null ? unitModel.getUnit().getTitle() : "";
    }

    /**
     * The header row has a fixed layout with no data to bind.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the column text views of one vendor row, looked up once when the row is created.
     */
    static class VendorViewHolder extends RecyclerView.ViewHolder {
        final TextView primaryTextView;
        final TextView vendorNameTextView;
        final TextView vendorSkuTextView;
        final TextView msrpTextView;
        final TextView costTextView;
        final TextView stockUnitTextView;
        final TextView purchasingQtyTextView;

        VendorViewHolder(View view) {
            super(view);
            primaryTextView = view.findViewById(R.id.primaryTextView);
            vendorNameTextView = view.findViewById(R.id.vendorNameTextView);
            vendorSkuTextView = view.findViewById(R.id.vendorSkuTextView);
            msrpTextView = view.findViewById(R.id.msrpTextView);
            costTextView = view.findViewById(R.id.costTextView);
            stockUnitTextView = view.findViewById(R.id.stockUnitTextView);
            purchasingQtyTextView = view.findViewById(R.id.purchasingQtyTextView);
        }
    }

    /**
     * Position 0 is always the header, and each later position p shows mVendors at index p - 1.
     */
    private static class VendorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Owned by the adapter: submit copies the caller's items into it, so later changes to the
         * caller's list do not affect the rows.
         */
        private final List<UIVendorModel> mVendors = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                final View view = inflater.inflate(R.layout.header_inventory_vendor, parent, false);
                return new HeaderViewHolder(view);
            }
            final View view = inflater.inflate(R.layout.item_inventory_vendor, parent, false);
            return new VendorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows have nothing to bind.
            if (!(holder instanceof VendorViewHolder)) {
                return;
            }

            VendorViewHolder itemHolder = (VendorViewHolder) holder;
            // Position 0 is the header row
            final UIVendorModel vendor = mVendors.get(position - 1);
            itemHolder.primaryTextView.setText(vendor.isPrimary() ? YES : NO);
            itemHolder.vendorNameTextView.setText(vendor.name() != null ? vendor.name() : "");
            itemHolder.vendorSkuTextView.setText(vendor.purchasingSku != null ? vendor.purchasingSku : "");
            itemHolder.msrpTextView.setText(vendor.msrp() != null ? Money.formatCurrency(vendor.msrp()) : "");
            itemHolder.costTextView.setText(vendor.cost() != null ? Money.formatCurrency(vendor.cost()) : "");
            itemHolder.stockUnitTextView.setText(getPurchasingUnitName(vendor.purchasingUnitId()));
            // The quantity is a Double, so 12 shows as "12.0".
            itemHolder.purchasingQtyTextView.setText(vendor.purchasingQty() != null ? String.valueOf(vendor.purchasingQty()) : "");
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header alone.
            return mVendors.size() + 1;
        }

        /**
         * Replaces all rows; a null list clears them.
         */
        public void submit(List<UIVendorModel> vendors) {
            mVendors.clear();
            if (vendors != null) {
                mVendors.addAll(vendors);
            }
            // Rebinds every row, including the header.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        /**
         * One vendor row, built from a vendor-map entry and the name of the vendor it points to.
         */
        public record UIVendorModel(
            Integer vendorId,
            String name,
            boolean isPrimary,
            Integer purchasingUnitId,
            Double purchasingQty,
            String purchasingSku,
            Double msrp,
            Double cost
        ) {}
    }
}
