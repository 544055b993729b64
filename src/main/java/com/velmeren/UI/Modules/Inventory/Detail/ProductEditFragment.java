/*
 * Edits one product, or creates one, in a form screen. It can start from a SKU search that checks
 * the local database, then a remote product search, then optionally the master catalog, before
 * falling back to a blank new product. Per-field settings and employee permissions decide each
 * field's visibility, title, mandatory marker, order and section; initFields collects items into a
 * section map that createForm renders, and onViewCreated then loads option lists and fills values
 * from the product. Saving copies form values into the product, stores it locally and pushes it,
 * then writes and pushes GL code and vendor mappings in that order. Vendor rows are edited in
 * memory through a nested popup, and closing prompts to save while the form is dirty.
 */
package com.velmeren.UI.Modules.Inventory.Detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGLCode;
import com.velmeren.DB.Models.DBGLCodeProductMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBProductVendorMap;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBVendor;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.MasterCatalogCreateCategoryTask;
import com.velmeren.Syncronization.Specific.MasterCatalogSearchTask;
import com.velmeren.Syncronization.Specific.ProductGlCodeMapsPutTask;
import com.velmeren.Syncronization.Specific.ProductPutTask;
import com.velmeren.Syncronization.Specific.ProductVendorMapsPutTask;
import com.velmeren.Syncronization.Specific.ProductsSearchTask;
import com.velmeren.UI.Shared.Components.CustomerInfoSection;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.ColorFormItem;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The scanner search bar listener lets typed or scanned SKUs reach processScannerInput, and the
 * camera callback routes a captured photo's path through the same search.
 */
public class ProductEditFragment extends FormFragment implements ScannerSearchBar.ScannerSearchBarListener, FranposCamera.CameraCallback {
    /**
     * onProductSaved fires only after the product put and both relation pushes succeed.
     * onProductEditCancelled fires from navigateBack, so it is called both after discarding
     * changes and after leaving an unchanged form.
     */
    public interface EventListener {
        void onProductSaved(DBProductService product);
        void onProductEditCancelled();
    }

    /**
     * HTML appended to titles of mandatory fields: a non-breaking space, then a red asterisk. The
     * non-breaking space keeps the asterisk on the same line as the last word, and the colour only
     * shows where the title view renders HTML markup.
     */
    private static final String REQUIRED_MARKUP = "\u00A0<font color='#FF0000'>*</font>";
    /**
     * When false, setupNavigationButtons creates no buttons and refreshNavigationItem hides the
     * navigation item, so saving and closing depend on the host calling saveProduct or
     * requestClose.
     */
    private boolean mShowNavigationButtons = true;

    private ProductEditFragment.EventListener mEventListener;
    /**
     * The product being edited. It is replaced whenever a search result rebinds the screen and
     * again after a successful put, so callers should not keep an older reference from getProduct.
     */
    private DBProductService mProduct;
    /**
     * True when setProduct received null. It picks insert or update marking on save, the
     * navigation title, and whether onDestroy may delete an unsynced local row.
     */
    private boolean mIsNewProduct;
    /**
     * Supplied to requestClose. It runs once after a successful save or after navigating back, and
     * it is dropped when the user cancels the save prompt.
     */
    private Runnable mPendingCloseAction;
    /**
     * Both this flag and the initial SKU are read only in onViewCreated, and only for a new
     * product, so they must be set before the view is created.
     */
    private boolean mStartsWithSkuSearch;
    private String mInitialSkuSearch;
    /**
     * Server id of the vendor row flagged primary. syncPrimaryVendorState keeps it in step with
     * mVendorItems, and formToModel copies it into the product's manufacturerId.
     */
    private Integer mSelectedPrimaryVendorId;
    /**
     * Master catalog category id that has no local category yet. While it is set and the editor is
     * showing, the use-master-category button is offered so the category can be matched or created
     * on the server.
     */
    private String mPendingMasterCategoryId;
    private String mPendingMasterCategoryName;
    /**
     * Remote image URL from a master catalog hit. updateImagePreview uses it only while the
     * product has no imageUrl of its own, which lasts until downloadMasterCatalogImage stores a
     * local file path on the product.
     */
    private String mMasterCatalogPreviewImageUrl;

    private LinearLayout mEssentialsContainer;
    private View mSkuSearchContainer;
    private ScannerSearchBar mSkuSearchBar;
    private Button mSearchSkuButton;
    private Button mAddNewProductButton;
    private Button mSearchMasterCatalogButton;
    private Button mUseMasterCategoryButton;
    private ScrollView mScrollView;
    private BarcodeScanner mBarcodeScanner;

    private ImageTextPlaceholderView mProductImagePreview;

    /**
     * True while the search container is shown. In this state the Done button is removed, the
     * master category action is hidden, and requestClose leaves without asking to save.
     */
    private boolean mIsInSkuSearchState;

    /**
     * Vertical container that receives one CustomerInfoSection per form section, followed by the
     * accounting and vendor sections.
     */
    private LinearLayout mContentLayout;

    private FontRobotoMediumGlyphButton mNavigationCancelButton;
    private FontRobotoMediumGlyphButton mNavigationDoneButton;

    // form items
    private TextInputFormItem mNameItem;
    private TextInputFormItem mSkuItem;
    private TextInputFormItem mCodeItem;
    private OptionFormItem mCategoryItem;
    private OptionFormItem mTaxCategoryItem;
    private OptionFormItem mBrandItem;
    private TextInputFormItem mDescriptionItem;
    private TextInputFormItem mShortDescriptionItem;
    private TextInputFormItem mEcommerceNameItem;
    private TextInputFormItem mKeywordsItem;
    private TextInputFormItem mTagsItem;
    private TextInputFormItem mBinAisleNumberItem;
    private OptionFormItem mUnitsOfMeasureItem;
    private NumberInputFormItem mPriceItem;
    private FinancialFormItem mCashPriceItem;
    private NumberInputFormItem mCostItem;
    private NumberInputFormItem mStockQuantityItem;
    private SwitchFormItem mTrackInventoryItem;
    private SwitchFormItem mAllowPriceOverrideItem;
    private SwitchFormItem mPayByMembershipItem;
    private SwitchFormItem mSerialNumberItem;
    private SwitchFormItem mNotForSaleItem;
    private SwitchFormItem mIsCustomerFavoriteItem;
    private SwitchFormItem mNeedsPreparationItem;
    private SwitchFormItem mSellOnlineItem;
    private SwitchFormItem mShowSmartShelfItem;
    private SwitchFormItem mEligibleManualDiscountItem;
    private SwitchFormItem mEligibleAutoDiscountItem;
    private SwitchFormItem mDiscontinuedItem;
    /**
     * Reorder points, sale fields and button colour are built in code rather than from field
     * settings, so permissions and settings do not hide them.
     */
    private NumberInputFormItem mMinReorderPointItem;
    private NumberInputFormItem mMaxReorderPointItem;
    private FinancialFormItem mSalePriceItem;
    private DateFormItem mSaleStartDateItem;
    private DateFormItem mSaleEndDateItem;
    private ColorFormItem mButtonColorItem;
    /**
     * These items exist only when GL codes are enabled for the company. Every GL method returns
     * early on a null item, so a company without GL codes skips that whole path.
     */
    private OptionFormItem mInventoryGlCodeItem;
    private OptionFormItem mRevenueGlCodeItem;
    private OptionFormItem mCogsGlCodeItem;
    /**
     * validateVendorSection gives this button focus when a vendor is required but no row has one.
     */
    private View mAddVendorButton;
    private RecyclerView mVendorsRecyclerView;
    /**
     * Stays null when the Vendor field is hidden. formToModel and persistLocalVendorMappings check
     * it, so with no vendor section manufacturerId and the stored vendor maps are left as they
     * are.
     */
    private EditVendorsAdapter mVendorsAdapter;
    private CustomerInfoSection mVendorSection;
    /**
     * These validators are kept as fields so refreshGlCodeRequirements can add the same instance
     * back after resetValidators whenever a requirement turns on.
     */
    private final NonEmptyObjectValidator mRevenueGlCodeRequiredValidator = new NonEmptyObjectValidator();
    private final NonEmptyObjectValidator mCogsGlCodeRequiredValidator = new NonEmptyObjectValidator();
    private final NonEmptyObjectValidator mInventoryGlCodeRequiredValidator = new NonEmptyObjectValidator();
    /**
     * Working copy of the product's vendor maps. Edits stay here until persistLocalVendorMappings
     * writes them after the product sync succeeds. The adapter keeps its own list, refilled from
     * this one on each submit.
     */
    private final List<EditVendorItem> mVendorItems = new ArrayList<>();

    /**
     * Maps a section title to its form items. initFields fills it and createForm reads it. Because
     * it is a HashMap, sections other than the four fixed ones render in no set order.
     */
    private final Map<String, List<FormFieldItem>> mSectionsMap = new HashMap<>();

    public void setEventListener(ProductEditFragment.EventListener listener) {
        mEventListener = listener;
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created to have any effect.
     */
    public void setStartsWithSkuSearch(boolean startsWithSkuSearch) {
        mStartsWithSkuSearch = startsWithSkuSearch;
    }

    public void setInitialSkuSearch(String initialSkuSearch) {
        mInitialSkuSearch = initialSkuSearch;
    }

    /**
     * setupNavigationButtons reads this once during onCreateView, so it must be set before the
     * view is created.
     */
    public void setShowNavigationButtons(boolean showNavigationButtons) {
        mShowNavigationButtons = showNavigationButtons;
    }

    /**
     * navigateBack also calls this, so the listener hears about a cancel after a discard and after
     * leaving a clean form.
     */
    public void notifyEditCancelled() {
        if (mEventListener != null) {
            mEventListener.onProductEditCancelled();
        }
    }

    /**
     * A null product starts a new draft. The random mobileId lets discardUnsyncedNewProduct find
     * the draft's local row later, and isInserted plus the current company id prepare the draft
     * for an insert. Existing products are used as given. Both paths then apply the company's
     * default tax category, but only when the product has none.
     */
    public void setProduct(@Nullable DBProductService product) {
        mIsNewProduct = (product == null);

        if (mIsNewProduct) {
            mProduct = new DBProductService();
            mProduct.mobileId = SyncableEntity.getRandomNumber();
            mProduct.isInserted = true;
            mProduct.companyId = UserSession.getInstance().getCurrentCompanyId();
        } else {
            mProduct = product;
        }

        applyDefaultTaxCategoryIfNeeded();
    }

    /**
     * Leaves any tax category already set. With no current company, the product keeps a null tax
     * category.
     */
    private void applyDefaultTaxCategoryIfNeeded() {
        if (mProduct == null || mProduct.taxCategoryId != null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            mProduct.taxCategoryId = company.productsDefaultTaxCategoryId;
        }
    }

    /**
     * Returns the live object. This becomes a different instance after a search rebinds the screen
     * or after a save refreshes it from the database.
     */
    public DBProductService getProduct() {
        return mProduct;
    }

    /**
     * The steps run in a required order. The form must be set before initFields, because every
     * item uses getForm as its listener. initFields must fill the section map before createForm
     * renders it. The essentials header and the master category button need the items that
     * initFields created. Values are filled later, in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_product_edit, container, false);

        mSkuSearchContainer = layout.findViewById(R.id.skuSearchContainer);
        mSkuSearchBar = layout.findViewById(R.id.skuSearchBar);
        mSearchSkuButton = layout.findViewById(R.id.searchSkuButton);
        mAddNewProductButton = layout.findViewById(R.id.addNewProductButton);
        mSearchMasterCatalogButton = layout.findViewById(R.id.searchMasterCatalogButton);
        mScrollView = layout.findViewById(R.id.scroll_view);

        mContentLayout = layout.findViewById(R.id.mainContentLayout);
        mEssentialsContainer = layout.findViewById(R.id.essentialsContainer);

        setForm((Form) layout.findViewById(R.id.form));

        mProductImagePreview = layout.findViewById(R.id.productImagePreview);
        View changeImageButton = layout.findViewById(R.id.changeImageButton);
        // Without a camera, the image cannot be changed at all, including from the gallery,
        // because both entry points open showImageSourceChooser.
        if (FranposCamera.isAvailable(getActivity())) {
            changeImageButton.setOnClickListener(v -> showImageSourceChooser());
            mProductImagePreview.setOnClickListener(v -> showImageSourceChooser());
        } else {
            changeImageButton.setVisibility(View.GONE);
            mProductImagePreview.setClickable(false);
        }

        applyTabletHeaderLayout(layout);

        bindSkuSearchViews();
        setupNavigationButtons();

        initFields();

        createForm();
        populateEssentialsHeader();
        setupMasterCategoryActionButton();

        Form form = getForm();
        if (form != null) {
            form.invalidateItems();
        }

        return layout;
    }

    /**
     * With buttons hidden, the navigation item is still refreshed so its title and hidden state
     * are set, and both button fields stay null.
     */
    private void setupNavigationButtons() {
        if (!mShowNavigationButtons) {
            refreshNavigationItem();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        mNavigationCancelButton = new FontRobotoMediumGlyphButton(activity, null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        mNavigationDoneButton = new FontRobotoMediumGlyphButton(activity, null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        mNavigationCancelButton.setOnClickListener(v -> showSaveOrDiscardDialog());
        mNavigationDoneButton.setOnClickListener(v -> saveProduct());

        refreshNavigationItem();
    }

    /**
     * setupForm loads the dropdown options before populateFormFromProduct runs, because selecting
     * the product's category, tax category, brand and GL codes searches those options. A new
     * product started with SKU search opens on the search screen. Otherwise the editor shows and
     * the form is marked clean, so the prefilled values do not trigger the save prompt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupForm();
        populateFormFromProduct();
        updateImagePreview();
        invalidateVisibilitySections();

        if (mIsNewProduct && mStartsWithSkuSearch) {
            showSkuSearchState();
        } else {
            showEditorState();
            Form form = getForm();
            if (form != null) {
                form.setDirty(false);
            }
        }
    }

    /**
     * Runs whether or not the user saved. Only a new product whose stored row still has no server
     * id and is flagged inserted is removed, so a row that was synced survives.
     */
    @Override
    public void onDestroy() {
        discardUnsyncedNewProduct();
        super.onDestroy();
    }

    /**
     * Looks the row up by mobileId so the check uses the stored serverId and isInserted values,
     * not those of the in-memory object.
     */
    private void discardUnsyncedNewProduct() {
        if (!mIsNewProduct || mProduct == null || mProduct.mobileId == null) {
            return;
        }

        DBProductService localProduct = SyncableEntity.findByMobileId(DBProductService.class, mProduct.mobileId);
        if (localProduct != null && localProduct.serverId == null && localProduct.isInserted) {
            LogManager.log("Discarding new product that failed to sync with the server: %s", localProduct);
            localProduct.deleteWithRelations();
        }
    }

    /**
     * Search looks up the typed SKU, then edits the product or creates a new one. Add-new skips
     * the lookup and starts a draft carrying the typed SKU. The master catalog button does the
     * same lookup but sends an unknown SKU to the master catalog.
     */
    private void bindSkuSearchViews() {
        if (mSearchSkuButton != null) {
            mSearchSkuButton.setOnClickListener((v) -> performSkuLookup());
        }

        if (mAddNewProductButton != null) {
            mAddNewProductButton.setOnClickListener((v) -> beginCreateProductFlow(getEnteredSkuSearchValue()));
        }

        if (mSearchMasterCatalogButton != null) {
            mSearchMasterCatalogButton.setOnClickListener((v) -> onMasterCatalogSearchPressed());
        }

        if (mSkuSearchBar != null) {
            mSkuSearchBar.setScannerSearchBarListener(this);
            TextView searchTextView = mSkuSearchBar.getSearchTextView();
            if (searchTextView != null) {
                searchTextView.setHint(LocalizationManager.getString(R.string.product_search_sku_hint));
            }
        }
    }

    /**
     * Called after every state change. The Done button is dropped in search state, so saving is
     * only possible from the editor. The title follows mIsNewProduct, which changes when a search
     * result replaces the product.
     */
    public void refreshNavigationItem() {
        getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        getNavigationItem().setTitle(LocalizationManager.getString(mIsNewProduct ? R.string.create_product : R.string.edit_product));
        getNavigationItem().setLeftButton(mNavigationCancelButton);
        getNavigationItem().setRightButton(mIsInSkuSearchState ? null : mNavigationDoneButton);
        getNavigationItem().setVisible(mShowNavigationButtons);
    }

    /**
     * Swaps the scroll view for the search container and prefills the search bar with
     * mInitialSkuSearch, or an empty string when it is null. The search bar itself delays the
     * focus request.
     */
    private void showSkuSearchState() {
        mIsInSkuSearchState = true;
        setSkuSearchInputEnabled(true);

        if (mSkuSearchContainer != null) {
            mSkuSearchContainer.setVisibility(View.VISIBLE);
        }

        if (mScrollView != null) {
            mScrollView.setVisibility(View.GONE);
        }

        if (mSkuSearchBar != null) {
            mSkuSearchBar.setText(mInitialSkuSearch == null ? "" : mInitialSkuSearch);
            mSkuSearchBar.focusOnSearchWithDelay();
        }

        refreshCategoryUiState();

        refreshNavigationItem();
    }

    /**
     * Hides the search container and shows the form. The posted step repeats the disabling on a
     * later UI pass, and it is skipped if search state was entered again before it runs.
     */
    private void showEditorState() {
        mIsInSkuSearchState = false;
        setSkuSearchInputEnabled(false);

        if (mSkuSearchContainer != null) {
            mSkuSearchContainer.setVisibility(View.GONE);
        }

        if (mScrollView != null) {
            mScrollView.setVisibility(View.VISIBLE);
        }

        refreshCategoryUiState();

        refreshNavigationItem();

        if (mSkuSearchContainer == null) {
            return;
        }

        mSkuSearchContainer.post(() -> {
            if (!mIsInSkuSearchState) {
                setSkuSearchInputEnabled(false);
            }
        });
    }

    /**
     * Switches every input path together: enabled, focusable, focus in touch mode, click, long
     * click and cursor. When disabling, it also clears focus, so the hidden search text view
     * cannot keep or regain focus.
     */
    private void setSkuSearchInputEnabled(boolean enabled) {
        if (mSkuSearchBar == null) {
            return;
        }

        TextView searchTextView = mSkuSearchBar.getSearchTextView();
        if (searchTextView == null) {
            return;
        }

        searchTextView.setEnabled(enabled);
        searchTextView.setFocusable(enabled);
        searchTextView.setFocusableInTouchMode(enabled);
        searchTextView.setClickable(enabled);
        searchTextView.setLongClickable(enabled);
        searchTextView.setCursorVisible(enabled);

        if (!enabled) {
            searchTextView.clearFocus();
            mSkuSearchBar.focusOnSearch(false);
        }
    }

    /**
     * An empty or whitespace-only entry shows an error and stops. A found product is bound for
     * editing, an unknown SKU starts a new product carrying that SKU, and a lookup error shows a
     * toast and stays on the search screen.
     */
    private void performSkuLookup() {
        String sku = getEnteredSkuSearchValue();
        if (TextUtils.isEmpty(sku)) {
            ICAlertDialog.toastError(R.string.product_search_sku_required);
            return;
        }

        lookupProductBySku(sku, new SkuLookupListener() {
            @Override
            public void onProductFound(DBProductService product) {
                bindProductForEditing(product);
            }

            @Override
            public void onProductNotFound() {
                beginCreateProductFlow(sku);
            }

            @Override
            public void onLookupError(String errorMessage) {
                ICAlertDialog.toastError(TextUtils.isEmpty(errorMessage) ? LocalizationManager.getString(R.string.error_unknown) : errorMessage);
            }
        });
    }

    /**
     * Returns the trimmed text, or an empty string when the bar or its text view is missing. For
     * example, "  123 " becomes "123".
     */
    private String getEnteredSkuSearchValue() {
        TextView searchTextView = mSkuSearchBar != null ? mSkuSearchBar.getSearchTextView() : null;
        return searchTextView != null && searchTextView.getText() != null ? searchTextView.getText().toString().trim() : "";
    }

    /**
     * Checks the local database first and only searches remotely on a miss. After the remote task,
     * the hit is read back from the local database with the same findBySku query, so only what the
     * task stored locally counts as found.
     */
    private void lookupProductBySku(final String sku, final SkuLookupListener listener) {
        DBProductService localProduct = DBProductService.findBySku(sku, null);
        if (localProduct != null) {
            listener.onProductFound(localProduct);
            return;
        }

        ICProgressDialog.show(R.string.please_wait, R.string.register_inventory_remote_searching);
        new ProductsSearchTask(sku, (success, errorMessage) -> ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();

                    // The fragment may have been detached while the task ran. The progress dialog
                    // is still dismissed first, but no listener callback runs.
                    if (getActivity() == null) {
                        return;
                    }

                    if (!success) {
                        listener.onLookupError(errorMessage);
                        return;
                    }

                    DBProductService foundProduct = DBProductService.findBySku(sku, null);
                    if (foundProduct != null) {
                        listener.onProductFound(foundProduct);
                    } else {
                        listener.onProductNotFound();
                    }
                }))
                .execute();
    }

    /**
     * Clears any pending master category and preview image from an earlier catalog search before
     * replacing the product, so they do not carry over into the new draft. An empty SKU is stored
     * as null.
     */
    private void beginCreateProductFlow(String sku) {
        clearPendingMasterCategory();
        mMasterCatalogPreviewImageUrl = null;
        setProduct(null);
        if (mProduct != null) {
            mProduct.sku = TextUtils.isEmpty(sku) ? null : sku;
        }

        bindProductToForm();
        showEditorState();
    }

    /**
     * Performs the same reset as creating a product but keeps the found product; setProduct sets
     * mIsNewProduct to false for it.
     */
    private void bindProductForEditing(DBProductService product) {
        clearPendingMasterCategory();
        mMasterCatalogPreviewImageUrl = null;
        setProduct(product);
        bindProductToForm();
        showEditorState();
    }

    /**
     * Refreshes everything that depends on the current product after setProduct replaced it.
     * Vendor rows and GL selections are reloaded for the new product's server id before values are
     * filled, and the form is marked clean afterwards. setupMasterCategoryActionButton returns at
     * once when the button already exists.
     */
    private void bindProductToForm() {
        setupMasterCategoryActionButton();
        setupVendorList();
        setupGlCodeDropdowns();

        populateFormFromProduct();
        updateImagePreview();
        refreshGlCodeRequirements();
        invalidateVisibilitySections();

        Form form = getForm();
        if (form != null) {
            form.setDirty(false);
            form.invalidateItems();
        }

        refreshCategoryUiState();
    }

    /**
     * Adds a borderless text button directly below the category item in the item's parent layout.
     * No button is added when that parent is not a LinearLayout, or when the button already
     * exists. The button starts hidden; refreshCategoryUiState decides when it shows.
     */
    private void setupMasterCategoryActionButton() {
        if (mUseMasterCategoryButton != null || mCategoryItem == null || getActivity() == null) {
            return;
        }

        ViewParent parent = mCategoryItem.getParent();
        if (!(parent instanceof LinearLayout)) {
            return;
        }

        LinearLayout categoryLayout = (LinearLayout) parent;
        Button button = new Button(getActivity(), null, android.R.attr.borderlessButtonStyle);
        button.setAllCaps(false);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setTextColor(ContextCompat.getColor(getActivity(), com.velmeren.isskit.R.color.ic_theme_accent_color));
        button.setText(LocalizationManager.getString(R.string.use_master_category));
        button.setVisibility(View.GONE);
        button.setOnClickListener(v -> useMasterCategory());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inserting at indexOfChild plus one places the button right after the category item.
        categoryLayout.addView(button, categoryLayout.indexOfChild(mCategoryItem) + 1, params);
        mUseMasterCategoryButton = button;
        refreshCategoryUiState();
    }

    private boolean hasPendingMasterCategory() {
        return !TextUtils.isEmpty(mPendingMasterCategoryId);
    }

    /**
     * Unhides the category item unless settings or permissions hide it. The action button shows
     * only for a pending master category outside search state. Section visibility and the form
     * items are refreshed on every call, even when no button exists.
     */
    private void refreshCategoryUiState() {
        if (mCategoryItem != null && !isFieldHidden(DBFormFieldSettings.ProductFormField.Category)) {
            mCategoryItem.setHidden(false);
        }

        if (mUseMasterCategoryButton == null) {
            invalidateVisibilitySections();

            Form form = getForm();
            if (form != null) {
                form.invalidateItems();
            }
            return;
        }

        boolean showAction = hasPendingMasterCategory() && !mIsInSkuSearchState;
        mUseMasterCategoryButton.setVisibility(showAction ? View.VISIBLE : View.GONE);

        if (showAction) {
            // For example, a pending name "Food >> Snacks" gives the localized label followed by
            // ": Food >> Snacks"; an empty name shows the label alone.
            String title = LocalizationManager.getString(R.string.use_master_category);
            if (!TextUtils.isEmpty(mPendingMasterCategoryName)) {
                title += ": " + mPendingMasterCategoryName;
            }
            mUseMasterCategoryButton.setText(title);
            mUseMasterCategoryButton.setEnabled(true);
            mUseMasterCategoryButton.setAlpha(1.0f);
        }

        invalidateVisibilitySections();

        Form form = getForm();
        if (form != null) {
            form.invalidateItems();
        }
    }

    private void clearPendingMasterCategory() {
        mPendingMasterCategoryId = null;
        mPendingMasterCategoryName = null;
        refreshCategoryUiState();
    }

    private void setPendingMasterCategory(@NonNull MasterCatalogSearchTask.MasterCatalogProduct masterProduct) {
        LogManager.logWithPrefix("ProductEditFragment", "Setting pending master category. MasterCategoryId: " + masterProduct.masterCategoryId + ", MasterCategoryName: " + masterProduct.masterCategoryName);
        mPendingMasterCategoryId = masterProduct.masterCategoryId;
        mPendingMasterCategoryName = masterProduct.masterCategoryName;
        refreshCategoryUiState();
    }

    /**
     * Returns a local category's server id, or null. It first tries the master product's existing
     * category id, accepted only if that category is active and not deleted. It then tries the
     * master category name through findMatchingCategory. An empty name with no usable existing id
     * returns null.
     */
    @Nullable
    private Integer resolveCategoryId(@NonNull MasterCatalogSearchTask.MasterCatalogProduct masterProduct) {
        if (masterProduct.existingCategoryId != null) {
            DBCategory existingCategory = SyncableEntity.findById(DBCategory.class, masterProduct.existingCategoryId);

            if (existingCategory != null && existingCategory.isActive && !existingCategory.isDeleted) {
                return existingCategory.serverId;
            }
        }

        if (TextUtils.isEmpty(masterProduct.masterCategoryName)) {
            return null;
        }

        DBCategory matchingCategory = findMatchingCategory(masterProduct.masterCategoryName);
        return matchingCategory != null ? matchingCategory.serverId : null;
    }

    /**
     * Tries three matches in order: the exact breadcrumb column, then each active category's
     * toString, then the last path segment against the plain name. For example, "Food >> Snacks >>
     * Chips" first tries the full string and then a category named "Chips". executeSingle returns
     * a single row even when several categories share that name.
     */
    private DBCategory findMatchingCategory(@NonNull String masterCategoryName) {
        DBCategory exactMatch = new Select().from(DBCategory.class)
                .where("isDeleted = 0")
                .and("isActive = 1")
                .and("breadCrumb = ?", masterCategoryName)
                .executeSingle();
        if (exactMatch != null) {
            return exactMatch;
        }

        List<DBCategory> activeCategories = DBCategory.getAllActiveCategories();
        for (DBCategory category : activeCategories) {
            if (masterCategoryName.equals(category.toString())) {
                return category;
            }
        }

        String categoryName = masterCategoryName;
        // The separator " >> " is four characters long, hence the offset of four past its start. A
        // name without the separator is used whole.
        int separatorIndex = categoryName.lastIndexOf(" >> ");
        if (separatorIndex >= 0) {
            categoryName = categoryName.substring(separatorIndex + 4).trim();
        }

        return new Select().from(DBCategory.class)
                .where("isDeleted = 0")
                .and("isActive = 1")
                .and("name = ?", categoryName)
                .executeSingle();
    }

    /**
     * When a local category already matches, it is applied at once without any server call.
     * Otherwise the category is created on the server from the pending master id. The button stays
     * disabled until the follow-up category sync finishes or fails.
     */
    private void useMasterCategory() {
        if (TextUtils.isEmpty(mPendingMasterCategoryId)) {
            return;
        }

        Integer existingCategoryId = resolvePendingMasterCategoryId();
        if (existingCategoryId != null) {
            if (mProduct != null) {
                mProduct.categoryId = existingCategoryId;
            }
            clearPendingMasterCategory();

            // Reloads the options before selecting, because selectCategory only finds categories
            // already in the dropdown.
            setupCategoryDropdown();
            selectCategory(existingCategoryId);
            // Only the category is changed, so other unsaved edits stay in the form.
            markFormDirty();
            return;
        }

        ICProgressDialog.show(R.string.please_wait, R.string.master_catalog_creating_category);
        setMasterCategoryActionEnabled(false);

        new MasterCatalogCreateCategoryTask(mPendingMasterCategoryId, (success, errorMessage, category) ->
                ThreadsHelper.runOnUiThread(() -> {
                    if (!success) {
                        ICProgressDialog.dismiss();
                        setMasterCategoryActionEnabled(true);
                        ICAlertDialog.toastError(TextUtils.isEmpty(errorMessage) ? LocalizationManager.getString(R.string.master_catalog_category_create_failed) : errorMessage);
                        return;
                    }

                    syncCategoriesAfterMasterCategoryCreated(category, null);
                })).execute();
    }

    /**
     * Pulls the category list so a newly created category exists locally and can be selected. It
     * prefers the created category's server id if that row is now stored, active and not deleted;
     * otherwise it retries name matching. If both fail, the dropdown is reloaded, an error is
     * shown and the pending category stays set. The only caller passes null for onCompleted, so
     * the success toast shows.
     */
    private void syncCategoriesAfterMasterCategoryCreated(@Nullable DBCategory createdCategory, @Nullable Runnable onCompleted) {
        new StandardGetTask("catalog/categories", ICSyncScenario.getStandardParams(), DBCategory.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();

                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    setMasterCategoryActionEnabled(true);

                    Integer resolvedCategoryId = createdCategory != null ? createdCategory.serverId : null;
                    if (resolvedCategoryId != null) {
                        DBCategory localCategory = SyncableEntity.findById(DBCategory.class, resolvedCategoryId);
                        if (localCategory == null || localCategory.isDeleted || !localCategory.isActive) {
                            resolvedCategoryId = null;
                        }
                    }

                    if (resolvedCategoryId == null) {
                        resolvedCategoryId = resolvePendingMasterCategoryId();
                    }

                    if (resolvedCategoryId == null) {
                        setupCategoryDropdown();
                        refreshCategoryUiState();
                        ICAlertDialog.toastError(LocalizationManager.getString(R.string.master_catalog_category_create_failed));
                        return;
                    }

                    if (mProduct != null) {
                        mProduct.categoryId = resolvedCategoryId;
                    }

                    clearPendingMasterCategory();
                    setupCategoryDropdown();
                    selectCategory(resolvedCategoryId);

                    // Only the category is changed, so other unsaved edits stay in the form. The
                    // form is marked dirty, or closing would skip the save prompt and drop the new
                    // category.
                    Form form = getForm();
                    if (form != null) {
                        form.setDirty(true);
                    }

                    if (onCompleted != null) {
                        onCompleted.run();
                    } else {
                        ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.master_catalog_category_created));
                    }
                });
            }

            // The button is re-enabled so the user can retry. The pending category stays set, and
            // the exception message is shown when it has one.
            @Override
            protected void notifyListenerOfError(java.lang.Exception e) {
                super.notifyListenerOfError(e);

                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    setMasterCategoryActionEnabled(true);
                    ICAlertDialog.toastError(TextUtils.isEmpty(e.getMessage()) ? LocalizationManager.getString(R.string.master_catalog_category_create_failed) : e.getMessage());
                });
            }
        }.execute();
    }

    /**
     * Builds a temporary master product with no existing category id, so only name matching in
     * resolveCategoryId can succeed. A pending id with an empty name therefore returns null.
     */
    @Nullable
    private Integer resolvePendingMasterCategoryId() {
        if (mPendingMasterCategoryId == null && TextUtils.isEmpty(mPendingMasterCategoryName)) {
            return null;
        }

        MasterCatalogSearchTask.MasterCatalogProduct masterProduct = new MasterCatalogSearchTask.MasterCatalogProduct();
        masterProduct.existingCategoryId = null;
        masterProduct.masterCategoryId = mPendingMasterCategoryId;
        masterProduct.masterCategoryName = mPendingMasterCategoryName;
        return resolveCategoryId(masterProduct);
    }

    /**
     * Half opacity marks the button as disabled while the create request and category sync run.
     */
    private void setMasterCategoryActionEnabled(boolean enabled) {
        if (mUseMasterCategoryButton == null) {
            return;
        }

        mUseMasterCategoryButton.setEnabled(enabled);
        mUseMasterCategoryButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private DBFormFieldSettings getFieldSettings(DBFormFieldSettings.ProductFormField field) {
        return DBFormFieldSettings.findProductFieldByDescriptorId(field.getDescriptorId());
    }

    /**
     * A field is hidden when the user lacks its edit permission or its settings row has show set
     * to false. A field with no settings row is shown.
     */
    private boolean isFieldHidden(DBFormFieldSettings.ProductFormField field) {
        if (!hasFieldEditPermission(field)) {
            return true;
        }

        DBFormFieldSettings settings = getFieldSettings(field);
        return settings != null && !settings.show;
    }

    /**
     * Fields that map to no rule id can be edited by anyone.
     */
    private boolean hasFieldEditPermission(DBFormFieldSettings.ProductFormField field) {
        Integer permissionRuleId = getFieldEditPermissionRuleId(field);
        return permissionRuleId == null || DBEmployee.hasPermissionForCurrentUser(permissionRuleId);
    }

    // Permission rule ids required to edit each field; null means no restriction.
    @Nullable
    private Integer getFieldEditPermissionRuleId(DBFormFieldSettings.ProductFormField field) {
        // Fourteen fields are gated here; every other field falls to the default and has no
        // restriction.
        switch (field) {
            case Name:
                return 180;
            case SKU:
                return 181;
            case Code:
                return 182;
            case Category:
                return 187;
            case TaxCategory:
                return 179;
            case AllowPriceOverride:
                return 183;
            case Price:
                return 43;
            case Cost:
                return 376;
            case SerialNumber:
                return 190;
            case NotForSale:
                return 191;
            case Brand:
                return 331;
            case Description:
                return 384;
            case Tags:
                return 1073;
            case SellOnline:
                return 196;
            default:
                return null;
        }
    }

    /**
     * SKU, Name and Category are always mandatory, whatever the settings say. Any other field is
     * mandatory only when its settings row is both shown and flagged mandatory.
     */
    private boolean isFieldMandatory(DBFormFieldSettings.ProductFormField field) {
        if (field == DBFormFieldSettings.ProductFormField.SKU
                || field == DBFormFieldSettings.ProductFormField.Name
                || field == DBFormFieldSettings.ProductFormField.Category) {
            return true;
        }

        DBFormFieldSettings settings = getFieldSettings(field);
        return settings != null && settings.show && settings.isMandatory;
    }

    /**
     * For example, a Name field whose display name is "Name" gets the red asterisk markup
     * appended, because Name is always mandatory.
     */
    private String getFormItemTitle(DBFormFieldSettings.ProductFormField field) {
        String title = getFormFieldDisplayName(field);
        return isFieldMandatory(field) ? title + REQUIRED_MARKUP : title;
    }

    /**
     * Falls back in three steps: the settings row found by descriptor id, then the best named row
     * from getFieldSettingsForTitle, then the enum name split at case changes.
     */
    private String getFormFieldDisplayName(DBFormFieldSettings.ProductFormField field) {
        DBFormFieldSettings settings = getFieldSettings(field);
        if (settings != null && !TextUtils.isEmpty(settings.name)) {
            return settings.name;
        }

        DBFormFieldSettings localizedSettings = getFieldSettingsForTitle(field);
        if (localizedSettings != null && !TextUtils.isEmpty(localizedSettings.name)) {
            return localizedSettings.name;
        }

        return humanizeFieldName(field.name());
    }

    // Prefers company-specific settings, then non-deleted ones.
    @Nullable
    private DBFormFieldSettings getFieldSettingsForTitle(DBFormFieldSettings.ProductFormField field) {
        // Rows without a name are ignored. A row with a company replaces one without. Between rows
        // of the same kind, a non-deleted row replaces a deleted one; otherwise the first row
        // found stays.
        DBFormFieldSettings resolved = null;
        List<DBFormFieldSettings> candidates = new Select().from(DBFormFieldSettings.class)
                .where("entity = ?", 2)
                .and("fieldSettingDescriptorId = ?", field.getDescriptorId())
                .execute();
        for (DBFormFieldSettings settings : candidates) {
            if (settings == null || TextUtils.isEmpty(settings.name)) {
                continue;
            }

            if (resolved == null) {
                resolved = settings;
                continue;
            }

            boolean candidateHasCompany = settings.companyId != null;
            boolean resolvedHasCompany = resolved.companyId != null;
            if (candidateHasCompany && !resolvedHasCompany
                    || (candidateHasCompany == resolvedHasCompany && !settings.isDeleted && resolved.isDeleted)) {
                resolved = settings;
            }
        }

        return resolved;
    }

    /**
     * Inserts a space only between a lowercase letter and the uppercase letter that follows it, so
     * "BinAisleNumber" becomes "Bin Aisle Number" while "SKU" stays "SKU".
     */
    private static String humanizeFieldName(String fieldName) {
        return fieldName.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /**
     * Null when there is no settings row; FormFieldItem then sorts the item after every ordered
     * item.
     */
    private Integer getDisplayOrder(DBFormFieldSettings.ProductFormField field) {
        DBFormFieldSettings settings = getFieldSettings(field);
        return settings != null ? settings.displayOrder : null;
    }

    private String getSectionName(DBFormFieldSettings.ProductFormField field) {
        DBFormFieldSettings settings = getFieldSettings(field);
        return settings != null ? settings.section : null;
    }

    /**
     * A section from settings wins. Otherwise each field gets a fixed default section, and fields
     * not listed go to General. These localized titles match the four titles createForm renders
     * first.
     */
    private String getEffectiveSectionName(DBFormFieldSettings.ProductFormField field) {
        String section = getSectionName(field);
        if (!TextUtils.isEmpty(section)) {
            return section;
        }

        switch (field) {
            case Name:
            case SKU:
            case Code:
            case Category:
            case Brand:
            case Tags:
            case ShortDescription:
            case Keywords:
                return LocalizationManager.getString(R.string.inventory_product_details);
            case AllowPriceOverride:
            case Price:
            case Cost:
            case PayByMembership:
            case PurchasingStockUnit:
                return LocalizationManager.getString(R.string.inventory_price_cost);
            case NotForSale:
            case BinAisleNumber:
            case NeedsPreparation:
                return LocalizationManager.getString(R.string.inventory_stock);
            default:
                return LocalizationManager.getString(R.string.inventory_general);
        }
    }

    /**
     * Vendor and PurchasingStockUnit are skipped because they have custom UI: the vendor list
     * section and initUnitOfMeasureField. SKU and Price are kept out of the sections so
     * populateEssentialsHeader can place them. The casts rely on each field's input type producing
     * the matching item class, and a field whose type produces no item is skipped.
     */
    private void initFields() {
        for (DBFormFieldSettings.ProductFormField field : DBFormFieldSettings.ProductFormField.values()) {
            if (field == DBFormFieldSettings.ProductFormField.Vendor || field == DBFormFieldSettings.ProductFormField.PurchasingStockUnit) {
                continue;
            }

            if (isFieldHidden(field)) {
                continue;
            }

            final TitleValueFormItem item = createFormItem(field.getInputType(), field, getFormItemTitle(field));
            if (item == null) {
                continue;
            }

            if (!isEssentialsHeaderField(field)) {
                setupSectionMap(new FormFieldItem(item, getDisplayOrder(field)), getEffectiveSectionName(field));
            }

            switch (field) {
                case Name:
                    mNameItem = (TextInputFormItem)item;
                    // Capitalizes each word of the name as it is typed.
                    mNameItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    break;
                case SKU:
                    mSkuItem = (TextInputFormItem)item;
                    break;
                case AllowPriceOverride:
                    mAllowPriceOverrideItem = (SwitchFormItem)item;
                    break;
                case Cost:
                    mCostItem = (NumberInputFormItem)item;
                    break;
                case Code:
                    mCodeItem = (TextInputFormItem)item;
                    break;
                case Category:
                    mCategoryItem = (OptionFormItem)item;
                    break;
                case TaxCategory:
                    mTaxCategoryItem = (OptionFormItem)item;
                    break;
                case Price:
                    mPriceItem = (NumberInputFormItem)item;
                    break;
                case SerialNumber:
                    mSerialNumberItem = (SwitchFormItem)item;
                    break;
                case NotForSale:
                    mNotForSaleItem = (SwitchFormItem)item;
                    break;
                case Brand:
                    mBrandItem = (OptionFormItem)item;
                    break;
                case Description:
                    mDescriptionItem = (TextInputFormItem)item;
                    break;
                case Tags:
                    mTagsItem = (TextInputFormItem)item;
                    break;
                case SellOnline:
                    mSellOnlineItem = (SwitchFormItem)item;
                    break;
                case ShortDescription:
                    mShortDescriptionItem = (TextInputFormItem)item;
                    break;
                case Keywords:
                    mKeywordsItem = (TextInputFormItem)item;
                    break;
                case PayByMembership:
                    mPayByMembershipItem = (SwitchFormItem)item;
                    break;
                case PurchasingStockUnit:
                    mUnitsOfMeasureItem = (OptionFormItem)item;
                    break;
                case BinAisleNumber:
                    mBinAisleNumberItem = (TextInputFormItem)item;
                    break;
                case NeedsPreparation:
                    mNeedsPreparationItem = (SwitchFormItem)item;
                    break;
                case IsCustomerFavorite:
                    mIsCustomerFavoriteItem = (SwitchFormItem)item;
                    break;
                case EcommerceName:
                    mEcommerceNameItem = (TextInputFormItem)item;
                    break;
                default:
                    break;
            }
        }

        // The remaining items do not come from field settings. Each init method returns early when
        // its item already exists, so repeated calls add nothing.
        initTrackInventoryField();
        initStockQuantityField();
        initCashPriceField();
        initUnitOfMeasureField();
        initGeneralToggleFields();
        initReorderPointFields();
        initSaleFields();
        initButtonColorField();
    }

    /**
     * Built separately from initFields, without an empty option, and preselected to Each by
     * setupUnitOfMeasureDropdown. Its fixed display order sorts it among the stock section's
     * settings-ordered items.
     */
    private void initUnitOfMeasureField() {
        if (mUnitsOfMeasureItem != null) {
            return;
        }

        if (isFieldHidden(DBFormFieldSettings.ProductFormField.PurchasingStockUnit)) {
            return;
        }

        TitleValueFormItem item = createFormItem(DBFormFieldSettings.INPUT_TYPE_OPTION, null, LocalizationManager.getString(R.string.product_unit_of_measure));
        if (!(item instanceof OptionFormItem)) {
            return;
        }

        OptionFormItem optionItem = (OptionFormItem)item;
        optionItem.setAlwaysShowEmptyValue(false);
        mUnitsOfMeasureItem = optionItem;

        setupUnitOfMeasureDropdown();
        setupSectionMap(new FormFieldItem(item, 13), LocalizationManager.getString(R.string.inventory_stock));
    }

    /**
     * Each uses the quantity numpad with no fractional digits. Any other unit switches to a
     * decimal numpad with three fractional digits and adds the unit to the title, giving the base
     * title followed by the unit measurement in parentheses.
     */
    private void applyUnitToStockField(DBStockUnit.InventoryUnit unit) {
        if (mStockQuantityItem == null) {
            return;
        }

        String baseTitle = LocalizationManager.getString(R.string.inventory_stock_quantity);
        if (unit == DBStockUnit.InventoryUnit.Each) {
            mStockQuantityItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);
            mStockQuantityItem.setFractionalPartLength(null);
            mStockQuantityItem.setTitle(baseTitle);
        } else {
            mStockQuantityItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
            mStockQuantityItem.setFractionalPartLength(3);
            mStockQuantityItem.setTitle(String.format("%s (%s)", baseTitle, unit.getUnitMeasurement()));
        }
    }

    /**
     * These two items go into the essentials header beside the image instead of into a section.
     */
    private boolean isEssentialsHeaderField(DBFormFieldSettings.ProductFormField field) {
        return field == DBFormFieldSettings.ProductFormField.SKU
                || field == DBFormFieldSettings.ProductFormField.Price;
    }

    /**
     * Created only when the company has the CDP discount setting and the user may change product
     * prices. The cash price is never stored on the product: it is derived from the price and kept
     * in step by recalculateCdpPrices.
     */
    private void initCashPriceField() {
        if (mCashPriceItem != null) {
            return;
        }

        if (!DBCompany.isCdpDiscount() || getActivity() == null) {
            return;
        }

        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_CHANGE_PRODUCT_SERVICES_PRICE)) {
            return;
        }

        FinancialFormItem item = new FinancialFormItem(getActivity(), null);
        item.setFragmentManager(getChildFragmentManager());
        item.setTitle(LocalizationManager.getString(R.string.product_price_cash));
        item.setListener(getForm());
        item.setTitleColor(ContextCompat.getColor(getActivity(), R.color.text_title_light));
        mCashPriceItem = item;
    }

    /**
     * Only users with the stock quantity permission get this item, so for everyone else
     * formToModel leaves the product's stock untouched.
     */
    private void initStockQuantityField() {
        if (mStockQuantityItem != null) {
            return;
        }

        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_EDIT_STOCK_QUANTITY)) {
            return;
        }

        TitleValueFormItem item = createFormItem(DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX, null, LocalizationManager.getString(R.string.inventory_stock_quantity));
        if (!(item instanceof NumberInputFormItem)) {
            return;
        }

        mStockQuantityItem = (NumberInputFormItem)item;
        setupSectionMap(new FormFieldItem(item, 14), LocalizationManager.getString(R.string.inventory_stock));
    }

    /**
     * Created for every user, and read by isCogsOrInventoryGlRequired to decide the GL
     * requirements live.
     */
    private void initTrackInventoryField() {
        if (mTrackInventoryItem != null) {
            return;
        }

        TitleValueFormItem item = createFormItem(DBFormFieldSettings.INPUT_TYPE_SWITCH, null, LocalizationManager.getString(R.string.inventory_track_inventory));
        if (!(item instanceof SwitchFormItem)) {
            return;
        }

        mTrackInventoryItem = (SwitchFormItem)item;
        setupSectionMap(new FormFieldItem(item, 13), LocalizationManager.getString(R.string.inventory_stock));
    }

    /**
     * Gives the item Integer.MAX_VALUE as its display order, so it sorts after every
     * settings-ordered item. Among such items insertion order is kept, because List.sort is
     * stable.
     */
    private SwitchFormItem addSwitchField(int localizedTitleRes, String sectionName) {
        TitleValueFormItem item = createFormItem(DBFormFieldSettings.INPUT_TYPE_SWITCH, null, LocalizationManager.getString(localizedTitleRes));
        if (!(item instanceof SwitchFormItem)) {
            return null;
        }

        SwitchFormItem switchItem = (SwitchFormItem)item;
        setupSectionMap(new FormFieldItem(item, Integer.MAX_VALUE), sectionName);
        return switchItem;
    }

    private void initGeneralToggleFields() {
        String generalSection = LocalizationManager.getString(R.string.inventory_general);
        if (mShowSmartShelfItem == null) {
            mShowSmartShelfItem = addSwitchField(R.string.inventory_show_smart_shelf, generalSection);
        }
        if (mEligibleManualDiscountItem == null) {
            mEligibleManualDiscountItem = addSwitchField(R.string.inventory_eligible_manual_discount, generalSection);
        }
        if (mEligibleAutoDiscountItem == null) {
            mEligibleAutoDiscountItem = addSwitchField(R.string.inventory_eligible_auto_discount, generalSection);
        }
        if (mDiscontinuedItem == null) {
            mDiscontinuedItem = addSwitchField(R.string.inventory_discontinued, LocalizationManager.getString(R.string.inventory_stock));
        }
    }

    private void initReorderPointFields() {
        String stockSection = LocalizationManager.getString(R.string.inventory_stock);
        if (mMinReorderPointItem == null) {
            mMinReorderPointItem = addReorderPointField(R.string.inventory_min_reorder_point, stockSection);
        }
        if (mMaxReorderPointItem == null) {
            mMaxReorderPointItem = addReorderPointField(R.string.inventory_max_reorder_point, stockSection);
        }
    }

    /**
     * Uses a decimal numpad. formToModel saves a value of zero or less as null.
     */
    private NumberInputFormItem addReorderPointField(int localizedTitleRes, String sectionName) {
        TitleValueFormItem item = createFormItem(DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX, null, LocalizationManager.getString(localizedTitleRes));
        if (!(item instanceof NumberInputFormItem)) {
            return null;
        }

        NumberInputFormItem numberItem = (NumberInputFormItem)item;
        numberItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        setupSectionMap(new FormFieldItem(item, Integer.MAX_VALUE), sectionName);
        return numberItem;
    }

    /**
     * The sale price and both dates go to the price and cost section. The sale price is saved as
     * null unless it is positive, and saveProduct rejects an end date that falls before the start
     * date.
     */
    private void initSaleFields() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String priceCostSection = LocalizationManager.getString(R.string.inventory_price_cost);
        if (mSalePriceItem == null) {
            FinancialFormItem item = new FinancialFormItem(activity, null);
            item.setFragmentManager(getChildFragmentManager());
            item.setTitle(LocalizationManager.getString(R.string.inventory_sale_price));
            item.setListener(getForm());
            item.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));
            mSalePriceItem = item;
            setupSectionMap(new FormFieldItem(item, Integer.MAX_VALUE), priceCostSection);
        }

        if (mSaleStartDateItem == null) {
            mSaleStartDateItem = createSaleDateItem(R.string.inventory_sale_start_date, priceCostSection);
        }

        if (mSaleEndDateItem == null) {
            mSaleEndDateItem = createSaleDateItem(R.string.inventory_sale_end_date, priceCostSection);
        }
    }

    /**
     * Date-only picker without hours. Delete mode lets the user clear the value, which formToModel
     * then saves as a null date. Returns null without an activity.
     */
    private DateFormItem createSaleDateItem(int localizedTitleRes, String sectionName) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        DateFormItem item = new DateFormItem(activity, null);
        item.setFragmentManager(getChildFragmentManager());
        item.setTitle(LocalizationManager.getString(localizedTitleRes));
        item.setListener(getForm());
        item.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));
        item.setShowHours(false);
        item.setSelectOnlyDate(true);
        item.setAgeMode(false);
        item.setDeleteMode(true, () -> item.setValue(null));
        setupSectionMap(new FormFieldItem(item, Integer.MAX_VALUE), sectionName);
        return item;
    }

    private void initButtonColorField() {
        FragmentActivity activity = getActivity();
        if (mButtonColorItem != null || activity == null) {
            return;
        }

        ColorFormItem item = new ColorFormItem(activity, null);
        item.setTitle(LocalizationManager.getString(R.string.inventory_button_color));
        item.setListener(getForm());
        item.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));
        mButtonColorItem = item;
        setupSectionMap(new FormFieldItem(item, Integer.MAX_VALUE), LocalizationManager.getString(R.string.inventory_general));
    }

    // Form item types: 1 text, 2 switch, 3 option, 6 number.
    public TitleValueFormItem createFormItem(int formItemType, Object tag, String localizedTitle) {
        // Returns null for any other input type. Price and Cost use the financial item, which
        // extends the number item, so the following cast still holds. Option items show a None
        // entry so a selection can be cleared.
        TitleValueFormItem formItem = null;
        final FragmentActivity activity = getActivity();

        if (formItemType == DBFormFieldSettings.INPUT_TYPE_TEXT) {
            formItem = new TextInputFormItem(activity, null);
            ((TextInputFormItem)formItem).getEditText().setBackground(ContextCompat.getDrawable(activity, androidx.appcompat.R.drawable.abc_edit_text_material));
        } else if (formItemType == DBFormFieldSettings.INPUT_TYPE_NUMERIC_TEXT_BOX) {
            // The tag is compared by identity with the field enum; the extra fields pass null and
            // get the plain number item.
            if (tag == DBFormFieldSettings.ProductFormField.Price || tag == DBFormFieldSettings.ProductFormField.Cost) {
                formItem = new FinancialFormItem(activity, null);
            } else {
                formItem = new NumberInputFormItem(activity, null);
            }
            ((NumberInputFormItem)formItem).setFragmentManager(getChildFragmentManager());
        } else if (formItemType == DBFormFieldSettings.INPUT_TYPE_SWITCH) {
            formItem = new SwitchFormItem(activity, null);
        } else if (formItemType == DBFormFieldSettings.INPUT_TYPE_OPTION) {
            formItem = new OptionFormItem(activity, null);
            ((OptionFormItem)formItem).setFragmentManager(getChildFragmentManager());
            ((OptionFormItem)formItem).setAlwaysShowEmptyValue(true);
            ((OptionFormItem)formItem).setEmptyValueText(LocalizationManager.getString(R.string.none));
        }

        if (formItem == null) {
            return null;
        }

        // The field enum becomes the view tag when one is given.
        if (tag != null) {
            formItem.setTag(tag);
        }

        if (localizedTitle != null) {
            formItem.setTitle(localizedTitle);
        }

        formItem.setListener(getForm());
        formItem.setTitleColor(ContextCompat.getColor(activity, R.color.text_title_light));
        return formItem;
    }

    /**
     * An empty section name falls into General. Each call appends to the section's list, creating
     * the list on first use.
     */
    private void setupSectionMap(FormFieldItem ff, String sectionName) {
        if (TextUtils.isEmpty(sectionName)) {
            sectionName = LocalizationManager.getString(R.string.inventory_general);
        }

        List<FormFieldItem> values;
        if (mSectionsMap.containsKey(sectionName)) {
            values = mSectionsMap.get(sectionName);
        } else {
            values = new ArrayList<>();
            mSectionsMap.put(sectionName, values);
        }

        if (values != null) {
            values.add(ff);
        }
    }

    /**
     * Renders the four fixed sections first in a set order, then every other section name from
     * settings. Items in each section are sorted by display order, and the GL code and vendor
     * sections come last. Nothing removes earlier sections, so each call adds a full new set.
     */
    private void createForm() {
        if (mContentLayout == null || mSectionsMap.isEmpty()) {
            return;
        }

        String[] groupTitles = new String[] {
                LocalizationManager.getString(R.string.inventory_product_details),
                LocalizationManager.getString(R.string.inventory_general),
                LocalizationManager.getString(R.string.inventory_price_cost),
                LocalizationManager.getString(R.string.inventory_stock),
        };

        for (int i = 0; i < groupTitles.length; i++) {
            String title = groupTitles[i];
            List<FormFieldItem> values = mSectionsMap.get(title);
            if (values == null || values.isEmpty()) {
                continue;
            }

            final CustomerInfoSection infoSection = (CustomerInfoSection) LayoutInflater.from(getActivity()).inflate(R.layout.customer_info_section, mContentLayout, false);
            infoSection.setTitle(title);
            infoSection.setTag(infoSection);

            // getDisplayOrder already maps null to Integer.MAX_VALUE, so compareTo never receives
            // null.
            values.sort((a, b) -> a.getDisplayOrder().compareTo(b.getDisplayOrder()));
            for (FormFieldItem item : values) {
                infoSection.addItem(item.getFormItem());
            }

            mContentLayout.addView(infoSection);
        }

        // Any section key that is not one of the four fixed titles comes from a settings section
        // name; HashMap iteration decides the order of these sections.
        for (Map.Entry<String, List<FormFieldItem>> entry : mSectionsMap.entrySet()) {
            boolean alreadyRendered = false;
            for (String groupTitle : groupTitles) {
                if (groupTitle.equals(entry.getKey())) {
                    alreadyRendered = true;
                    break;
                }
            }

            if (alreadyRendered) {
                continue;
            }

            List<FormFieldItem> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                continue;
            }

            final CustomerInfoSection infoSection = (CustomerInfoSection) LayoutInflater.from(getActivity()).inflate(R.layout.customer_info_section, mContentLayout, false);
            infoSection.setTitle(entry.getKey());
            infoSection.setTag(infoSection);

            values.sort(Comparator.comparing(FormFieldItem::getDisplayOrder));

            for (FormFieldItem item : values) {
                infoSection.addItem(item.getFormItem());
            }

            mContentLayout.addView(infoSection);
        }

        addGlCodeSection();
        addVendorSection();
    }

    /**
     * Clears the container first so repeated calls do not duplicate items. A null item, such as a
     * hidden SKU or a missing cash price, is skipped.
     */
    private void populateEssentialsHeader() {
        if (mEssentialsContainer == null) {
            return;
        }

        mEssentialsContainer.removeAllViews();
        addEssentialsHeaderItem(mSkuItem);
        addEssentialsHeaderItem(mPriceItem);
        addEssentialsHeaderItem(mCashPriceItem);
    }

    private void addEssentialsHeaderItem(TitleValueFormItem item) {
        if (item == null || mEssentialsContainer == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mEssentialsContainer.addView(item, params);
    }

    /**
     * On tablets, the image column and the essentials container sit side by side with equal
     * weight, and the preview is fixed at 120dp square. Phones keep the layout from XML.
     */
    private void applyTabletHeaderLayout(@NonNull View layout) {
        if (!ICDevice.isTablet()) {
            return;
        }

        LinearLayout imageSection = layout.findViewById(R.id.imageSection);
        View imageColumn = layout.findViewById(R.id.imageColumn);
        if (imageSection == null || imageColumn == null || mEssentialsContainer == null) {
            return;
        }

        imageSection.setOrientation(LinearLayout.HORIZONTAL);
        imageSection.setBaselineAligned(false);

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)imageColumn.getLayoutParams();
        imageParams.width = 0;
        imageParams.weight = 1.0f;
        imageColumn.setLayoutParams(imageParams);

        LinearLayout.LayoutParams essentialsParams = (LinearLayout.LayoutParams)mEssentialsContainer.getLayoutParams();
        essentialsParams.width = 0;
        essentialsParams.weight = 1.0f;
        essentialsParams.topMargin = 0;
        essentialsParams.gravity = Gravity.CENTER_VERTICAL;
        mEssentialsContainer.setLayoutParams(essentialsParams);

        if (mProductImagePreview != null) {
            int size = ViewHelper.dpToPx(120);
            ViewGroup.LayoutParams previewParams = mProductImagePreview.getLayoutParams();
            previewParams.width = size;
            previewParams.height = size;
            mProductImagePreview.setLayoutParams(previewParams);
        }
    }

    /**
     * Requirements are refreshed first so the GL validators match the current track inventory
     * switch. Both checks always run, so a vendor error appears even when form fields also fail.
     */
    @Override
    public boolean validateItemValues(boolean showError) {
        refreshGlCodeRequirements();
        Form form = getForm();
        if (form != null) {
            form.invalidateItems();
        }

        boolean formValid = super.validateItemValues(showError);
        boolean vendorValid = validateVendorSection(showError);
        return formValid && vendorValid;
    }

    /**
     * Passes when vendors are not mandatory or any row has a vendor id. On failure with showError,
     * it focuses the add button and scrolls to the section after the next layout pass, using post.
     */
    private boolean validateVendorSection(boolean showError) {
        if (!isFieldMandatory(DBFormFieldSettings.ProductFormField.Vendor)) {
            return true;
        }

        for (EditVendorItem vendorItem : mVendorItems) {
            if (vendorItem.vendorId != null) {
                return true;
            }
        }

        if (showError) {
            if (mAddVendorButton != null) {
                mAddVendorButton.requestFocus();
            }

            if (mScrollView != null && mVendorSection != null) {
                mScrollView.post(() -> mScrollView.smoothScrollTo(0, mVendorSection.getTop()));
            }

            ICAlertDialog.toastError(R.string.vendor_required_message);
        }

        return false;
    }

    /**
     * Hides each section whose items are all hidden, for example when settings or permissions
     * removed every field in it, and shows it again once an item is visible.
     */
    private void invalidateVisibilitySections() {
        if (mContentLayout == null) {
            return;
        }

        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            View view = mContentLayout.getChildAt(i);
            if (view instanceof CustomerInfoSection) {
                CustomerInfoSection section = (CustomerInfoSection)view;
                section.setVisibility(section.hasVisibleItems() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Builds the accounting section with its three option items. setupGlCodeDropdowns fills their
     * selections later.
     */
    private void addGlCodeSection() {
        if (mContentLayout == null || !DBCompany.isGlCodesEnabled()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final CustomerInfoSection infoSection = (CustomerInfoSection) LayoutInflater.from(activity)
                .inflate(R.layout.customer_info_section, mContentLayout, false);
        infoSection.setTitle(LocalizationManager.getString(R.string.inventory_accounting));
        infoSection.setTag(infoSection);

        mRevenueGlCodeItem = createGlCodeOptionItem(activity, DBGLCodeProductMap.GlCodeType.Revenue, LocalizationManager.getString(R.string.revenue_gl_code));
        mCogsGlCodeItem = createGlCodeOptionItem(activity, DBGLCodeProductMap.GlCodeType.Cogs, LocalizationManager.getString(R.string.cogs_gl_code));
        mInventoryGlCodeItem = createGlCodeOptionItem(activity, DBGLCodeProductMap.GlCodeType.Inventory, LocalizationManager.getString(R.string.inventory_gl_code));

        infoSection.addItem(mRevenueGlCodeItem);
        infoSection.addItem(mCogsGlCodeItem);
        infoSection.addItem(mInventoryGlCodeItem);

        refreshGlCodeRequirements();
        mContentLayout.addView(infoSection);
    }

    private OptionFormItem createGlCodeOptionItem(Context context, DBGLCodeProductMap.GlCodeType type, String title) {
        OptionFormItem item = new OptionFormItem(context, null);
        item.setFragmentManager(getChildFragmentManager());
        item.setAlwaysShowEmptyValue(true);
        item.setEmptyValueText(LocalizationManager.getString(R.string.none));
        item.setTitle(title);
        item.setListener(getForm());
        item.setTitleColor(ContextCompat.getColor(context, R.color.text_title_light));
        item.setOptionsModels(getGlCodeOptions(type));
        return item;
    }

    /**
     * Flags the type's default code so its label can mark it; the flag only changes the display
     * name.
     */
    private List<GlCodeDisplayItem> getGlCodeOptions(DBGLCodeProductMap.GlCodeType type) {
        List<GlCodeDisplayItem> options = new ArrayList<>();
        Integer defaultGlCodeId = type.getDefaultGlCodeId();

        for (DBGLCode glCode : DBGLCode.getAllActiveForType(type)) {
            boolean isDefault = defaultGlCodeId != null && defaultGlCodeId.equals(glCode.serverId);
            options.add(new GlCodeDisplayItem(glCode, isDefault));
        }

        return options;
    }

    /**
     * Reads the live switch when it exists, so toggling track inventory changes the requirements
     * before saving; otherwise it uses the product's flag. The company's GL inventory tracking
     * setting makes both codes required regardless of the switch.
     */
    private boolean isCogsOrInventoryGlRequired() {
        boolean trackInventory = mTrackInventoryItem != null
                ? Boolean.TRUE.equals(mTrackInventoryItem.getValue())
                : (mProduct != null && mProduct.trackInventory);

        return trackInventory || DBCompany.isGlInventoryTrackingEnabled();
    }

    /**
     * Revenue is always required. COGS and inventory are required together whenever
     * isCogsOrInventoryGlRequired returns true.
     */
    private void refreshGlCodeRequirements() {
        updateGlCodeRequirementState(mRevenueGlCodeItem, LocalizationManager.getString(R.string.revenue_gl_code), true, mRevenueGlCodeRequiredValidator);

        boolean cogsOrInventoryRequired = isCogsOrInventoryGlRequired();
        updateGlCodeRequirementState(mCogsGlCodeItem, LocalizationManager.getString(R.string.cogs_gl_code), cogsOrInventoryRequired, mCogsGlCodeRequiredValidator);
        updateGlCodeRequirementState(mInventoryGlCodeItem, LocalizationManager.getString(R.string.inventory_gl_code), cogsOrInventoryRequired, mInventoryGlCodeRequiredValidator);
    }

    /**
     * Validators are reset before the required one is re-added, so repeated calls do not stack
     * validators. The title is rebuilt from the plain title each time.
     */
    private void updateGlCodeRequirementState(OptionFormItem item, String title, boolean required, NonEmptyObjectValidator requiredValidator) {
        if (item == null) {
            return;
        }

        item.resetValidators();
        item.setTitle(required ? title + REQUIRED_MARKUP : title);

        if (required) {
            item.addValidator(requiredValidator);
        }
    }

    /**
     * For an existing product, selects the saved mappings first, then fills each still-empty item
     * with its type's default. A new product has no server id, so only defaults apply.
     */
    private void setupGlCodeDropdowns() {
        if (!DBCompany.isGlCodesEnabled()) {
            return;
        }

        if (mProduct != null && mProduct.serverId != null) {
            for (DBGLCodeProductMap mapping : DBGLCodeProductMap.getMappingsForProduct(mProduct.serverId)) {
                DBGLCode glCode = mapping.getGLCode();
                if (glCode == null || mapping.glAccountCodeTypeId == null) {
                    continue;
                }

                if (mapping.glAccountCodeTypeId == DBGLCodeProductMap.GlCodeType.Revenue.getValue()) {
                    selectGlCodeOption(mRevenueGlCodeItem, glCode);
                } else if (mapping.glAccountCodeTypeId == DBGLCodeProductMap.GlCodeType.Cogs.getValue()) {
                    selectGlCodeOption(mCogsGlCodeItem, glCode);
                } else if (mapping.glAccountCodeTypeId == DBGLCodeProductMap.GlCodeType.Inventory.getValue()) {
                    selectGlCodeOption(mInventoryGlCodeItem, glCode);
                }
            }
        }

        prePopulateGlCodeDefault(mRevenueGlCodeItem, DBGLCodeProductMap.GlCodeType.Revenue);
        prePopulateGlCodeDefault(mCogsGlCodeItem, DBGLCodeProductMap.GlCodeType.Cogs);
        prePopulateGlCodeDefault(mInventoryGlCodeItem, DBGLCodeProductMap.GlCodeType.Inventory);
    }

    /**
     * Skipped when the item already has a value, so saved mappings take priority over defaults.
     */
    private void prePopulateGlCodeDefault(OptionFormItem item, DBGLCodeProductMap.GlCodeType type) {
        if (item == null || item.getValue() != null) {
            return;
        }

        DBGLCode defaultGlCode = DBGLCode.getDefault(type);
        if (defaultGlCode != null) {
            selectGlCodeOption(item, defaultGlCode);
        }
    }

    /**
     * Matches by server id against the loaded options. A code that is not among the active options
     * for its type leaves the item unchanged.
     */
    private void selectGlCodeOption(OptionFormItem item, DBGLCode glCode) {
        if (item == null) {
            return;
        }

        for (Object optionModel : item.getOptionModels()) {
            if (!(optionModel instanceof GlCodeDisplayItem)) {
                continue;
            }

            GlCodeDisplayItem displayItem = (GlCodeDisplayItem) optionModel;
            if (displayItem.glCode.serverId != null && displayItem.glCode.serverId.equals(glCode.serverId)) {
                item.setValue(displayItem);
                return;
            }
        }
    }

    /**
     * Accepts either the display wrapper or a raw DBGLCode as the value; anything else counts as
     * no selection.
     */
    @Nullable
    private DBGLCode getSelectedGlCode(OptionFormItem item) {
        if (item == null) {
            return null;
        }

        Object value = item.getValue();
        if (value instanceof GlCodeDisplayItem) {
            return ((GlCodeDisplayItem) value).glCode;
        }

        return value instanceof DBGLCode ? (DBGLCode) value : null;
    }

    /**
     * Prefers the product's own company and falls back to the current company's server id. The
     * result goes into mapping rows and filters vendor and unit options.
     */
    @Nullable
    private Integer getEffectiveCompanyId() {
        if (mProduct != null && mProduct.companyId != null) {
            return mProduct.companyId;
        }

        DBCompany company = DBCompany.currentCompany();
        return company != null ? company.serverId : null;
    }

    /**
     * When the Vendor field is hidden, no section and no adapter are created, and vendor data is
     * left alone on save. The title gets the required marker when the Vendor field is mandatory.
     */
    private void addVendorSection() {
        if (mContentLayout == null || getActivity() == null) {
            return;
        }

        if (isFieldHidden(DBFormFieldSettings.ProductFormField.Vendor)) {
            return;
        }

        final FragmentActivity activity = getActivity();
        final CustomerInfoSection infoSection = (CustomerInfoSection) LayoutInflater.from(activity)
                .inflate(R.layout.customer_info_section, mContentLayout, false);
        String title = LocalizationManager.getString(R.string.inventory_vendors);
        infoSection.setTitle(isFieldMandatory(DBFormFieldSettings.ProductFormField.Vendor) ? title + REQUIRED_MARKUP : title);
        infoSection.setTag(infoSection);
        mVendorSection = infoSection;

        mVendorsRecyclerView = new RecyclerView(activity);
        mVendorsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mVendorsRecyclerView.setHasFixedSize(false);
        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        mVendorsRecyclerView.setNestedScrollingEnabled(false);

        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(activity, com.velmeren.isskit.R.drawable.divider_vertical_light);
        if (divider != null) {
            decoration.setDrawable(divider);
        }
        mVendorsRecyclerView.addItemDecoration(decoration);

        mVendorsAdapter = new EditVendorsAdapter(new EditVendorsAdapter.EventListener() {
            @Override
            public void onPrimaryVendorClicked(int position) {
                setPrimaryVendor(position);
            }

            @Override
            public void onVendorEditClicked(int position) {
                showVendorEditor(position);
            }
        });
        mVendorsRecyclerView.setAdapter(mVendorsAdapter);

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(mVendorsRecyclerView);

        Button addVendorButton = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        addVendorButton.setText(LocalizationManager.getString(R.string.add_vendor));
        addVendorButton.setTextColor(ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
        // Position -1 opens the editor for a new vendor row.
        addVendorButton.setOnClickListener(v -> showVendorEditor(-1));
        container.addView(addVendorButton);
        mAddVendorButton = addVendorButton;

        infoSection.addFullWidthItem(container);
        mContentLayout.addView(infoSection);
    }

    /**
     * Rebuilds the rows from the product's stored vendor maps, with the primary flag taken from
     * manufacturerId. A map whose vendor is not stored locally gets a null name. A product without
     * a server id gets an empty list.
     */
    private void setupVendorList() {
        if (mVendorsAdapter == null || mProduct == null) {
            return;
        }

        mSelectedPrimaryVendorId = mProduct.manufacturerId;
        mVendorItems.clear();

        if (mProduct.serverId != null) {
            List<DBProductVendorMap> vendorMaps = DBProductVendorMap.getVendorsForProduct(mProduct.serverId);
            List<DBVendor> vendors = DBVendor.getProductVendorsForProductId(mProduct.serverId);

            // Indexes vendors by server id so each map finds its vendor in one lookup. Vendors
            // without a server id are skipped because no map can refer to them.
            Map<Integer, DBVendor> vendorById = new HashMap<>();
            for (DBVendor vendor : vendors) {
                if (vendor.serverId == null) {
                    continue;
                }
                vendorById.put(vendor.serverId, vendor);
            }

            for (DBProductVendorMap vendorMap : vendorMaps) {
                DBVendor vendor = vendorMap.vendorId != null ? vendorById.get(vendorMap.vendorId) : null;
                mVendorItems.add(new EditVendorItem(
                        vendorMap.vendorId,
                        vendor != null ? vendor.name : null,
                        mSelectedPrimaryVendorId != null && mSelectedPrimaryVendorId.equals(vendorMap.vendorId),
                        vendorMap.purchasingUnitId,
                        vendorMap.purchasingQty,
                        vendorMap.purchasingSku,
                        vendorMap.msrp,
                        vendorMap.cost
                ));
            }
        }

        syncPrimaryVendorState();
        mVendorsAdapter.submit(mVendorItems);
    }

    /**
     * Passes a copy, so popup edits reach the list only when onVendorEditorSaved accepts them. Any
     * out-of-range position, including -1, opens a blank item. setTargetFragment is how the popup
     * finds this fragment to deliver the result.
     */
    private void showVendorEditor(int position) {
        FragmentManager fragmentManager = getParentFragmentManager();
        EditVendorItem item = position >= 0 && position < mVendorItems.size()
                ? mVendorItems.get(position).copy()
                : new EditVendorItem(null, null, false, null, null, null, null, null);

        ProductVendorEditPopup popup = ProductVendorEditPopup.newInstance(
                position,
                item,
                getAssignedVendorIds(),
                getEffectiveCompanyId()
        );
        popup.setTargetFragment(this, 0);
        PopupFragment.show(fragmentManager, popup);
    }

    /**
     * Collects the vendor ids already used by rows, so the editor can leave them out of its
     * choices.
     */
    @NonNull
    private ArrayList<Integer> getAssignedVendorIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (EditVendorItem vendorItem : mVendorItems) {
            if (vendorItem.vendorId != null) {
                ids.add(vendorItem.vendorId);
            }
        }
        return ids;
    }

    /**
     * Returns false, which keeps the popup open, when another row already uses the vendor. The
     * first vendor added to an empty list becomes primary, and saving a primary row clears the
     * flag on all others first. For example, adding vendor 7 to an empty list makes it primary and
     * sets mSelectedPrimaryVendorId to 7.
     */
    private boolean onVendorEditorSaved(int position, @NonNull EditVendorItem item) {
        boolean isNewItem = position < 0 || position >= mVendorItems.size();
        if (isVendorAlreadyAssigned(item.vendorId, isNewItem ? -1 : position)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.vendor_already_added));
            return false;
        }

        if (isNewItem && mVendorItems.isEmpty()) {
            item.isPrimary = true;
        }

        if (item.isPrimary) {
            clearPrimaryVendorSelection();
        }

        if (isNewItem) {
            mVendorItems.add(item);
        } else {
            mVendorItems.set(position, item);
        }

        syncPrimaryVendorState();
        mVendorsAdapter.submit(mVendorItems);
        markFormDirty();
        return true;
    }

    /**
     * Lists the company's non-deleted vendors by name, leaving out those used by other rows; the
     * row's own vendor stays selectable. If the row's vendor is missing from the query result, it
     * is inserted first so the current selection still shows. With a null companyId, vendors from
     * every company are listed.
     */
    @NonNull
    private static List<VendorDisplayItem> getVendorOptions(@NonNull EditVendorItem editItem,
                                                             @Nullable Integer companyId,
                                                             @NonNull List<Integer> assignedVendorIds) {
        From query = new Select().from(DBVendor.class)
                .where("isDeleted = 0")
                .orderBy("name ASC");

        if (companyId != null) {
            query.and("companyId = ?", companyId);
        }

        List<DBVendor> vendors = query.execute();
        List<VendorDisplayItem> options = new ArrayList<>();
        if (vendors != null) {
            for (DBVendor vendor : vendors) {
                if (vendor.serverId == null || isVendorAssigned(vendor.serverId, editItem.vendorId, assignedVendorIds)) {
                    continue;
                }

                options.add(new VendorDisplayItem(vendor.serverId, vendor.name, vendor.vendorCode));
            }
        }

        if (editItem.vendorId != null && findVendorOption(options, editItem.vendorId) == null) {
            options.add(0, new VendorDisplayItem(editItem.vendorId, editItem.vendorName, null));
        }

        return options;
    }

    /**
     * A vendor counts as taken only when it is in the assigned list and is not the vendor this row
     * already holds.
     */
    private static boolean isVendorAssigned(@Nullable Integer vendorId,
                                             @Nullable Integer editingVendorId,
                                             @NonNull List<Integer> assignedVendorIds) {
        return vendorId != null && !vendorId.equals(editingVendorId) && assignedVendorIds.contains(vendorId);
    }

    /**
     * Null for a null id or when no option carries that vendor id.
     */
    @Nullable
    private static VendorDisplayItem findVendorOption(@NonNull List<VendorDisplayItem> options, @Nullable Integer vendorId) {
        if (vendorId == null) {
            return null;
        }

        for (VendorDisplayItem option : options) {
            if (vendorId.equals(option.vendorId)) {
                return option;
            }
        }

        return null;
    }

    /**
     * Skips exceptPosition so an edited row does not clash with itself; -1 checks every row. A
     * null vendor id never counts as assigned.
     */
    private boolean isVendorAlreadyAssigned(@Nullable Integer vendorId, int exceptPosition) {
        if (vendorId == null) {
            return false;
        }

        for (int i = 0; i < mVendorItems.size(); i++) {
            if (i == exceptPosition) {
                continue;
            }

            if (vendorId.equals(mVendorItems.get(i).vendorId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * With no selection, a hint is shown. A missing vendor name falls back to a generic label, and
     * the vendor code is included only when present.
     */
    private static void updateVendorInfoText(@Nullable TextView textView, @Nullable VendorDisplayItem vendor) {
        if (textView == null) {
            return;
        }

        if (vendor == null) {
            textView.setText(LocalizationManager.getString(R.string.select_existing_vendor_hint));
            return;
        }

        String vendorName = !TextUtils.isEmpty(vendor.vendorName)
                ? vendor.vendorName
                : LocalizationManager.getString(R.string.inventory_vendor_name);

        if (TextUtils.isEmpty(vendor.vendorCode)) {
            textView.setText(LocalizationManager.getString(R.string.vendor_selection_info_without_code, vendorName));
        } else {
            textView.setText(LocalizationManager.getString(R.string.vendor_selection_info, vendorName, vendor.vendorCode));
        }
    }

    /**
     * Null when the item or its value is null; otherwise the value as a double.
     */
    @Nullable
    private static Double getNumberValue(@Nullable NumberInputFormItem item) {
        return item != null && item.getValue() != null ? item.getValue().doubleValue() : null;
    }

    /**
     * Non-deleted stock units with no unit type, ordered by display order and then name, limited
     * to one company when an id is given. A null query result gives an empty list.
     */
    @NonNull
    private static List<VendorStockUnitDisplayItem> getVendorStockUnitOptions(@Nullable Integer companyId) {
        From query = new Select().from(DBStockUnit.class)
                .where("isDeleted = 0")
                .and("stockUnitTypeId IS NULL")
                .orderBy("displayOrder, stockUnitName");

        if (companyId != null) {
            query.and("companyId = ?", companyId);
        }

        List<DBStockUnit> units = query.execute();
        List<VendorStockUnitDisplayItem> options = new ArrayList<>();
        if (units == null) {
            return options;
        }

        for (DBStockUnit unit : units) {
            options.add(new VendorStockUnitDisplayItem(unit));
        }

        return options;
    }

    /**
     * Returns an empty string when there is no unit or the unit is not stored locally, so the row
     * shows a blank cell.
     */
    @NonNull
    private static String getPurchasingUnitName(@Nullable Integer stockUnitId) {
        if (stockUnitId == null) {
            return "";
        }

        DBStockUnit stockUnit = SyncableEntity.findById(DBStockUnit.class, stockUnitId);
        return stockUnit != null ? stockUnit.getFullName() : "";
    }

    /**
     * Out-of-range positions are ignored. Removing the primary row leaves the list without a
     * primary until another row is chosen. The stored map is only deleted on the next successful
     * save.
     */
    private void removeVendor(int position) {
        if (position < 0 || position >= mVendorItems.size()) {
            return;
        }

        mVendorItems.remove(position);
        syncPrimaryVendorState();
        mVendorsAdapter.submit(mVendorItems);
        markFormDirty();
    }

    /**
     * Ignores a row that is already primary or has no vendor id. Otherwise this row becomes the
     * only primary and the form is marked dirty.
     */
    private void setPrimaryVendor(int position) {
        if (position < 0 || position >= mVendorItems.size()) {
            return;
        }

        EditVendorItem selectedVendor = mVendorItems.get(position);
        if (selectedVendor.isPrimary || selectedVendor.vendorId == null) {
            return;
        }

        clearPrimaryVendorSelection();
        selectedVendor.isPrimary = true;
        syncPrimaryVendorState();
        mVendorsAdapter.submit(mVendorItems);
        markFormDirty();
    }

    private void clearPrimaryVendorSelection() {
        for (EditVendorItem vendorItem : mVendorItems) {
            vendorItem.isPrimary = false;
        }
        mSelectedPrimaryVendorId = null;
    }

    /**
     * Takes the primary id from the first row flagged primary, or null when no row is.
     */
    private void syncPrimaryVendorState() {
        Integer primaryVendorId = null;
        for (EditVendorItem vendorItem : mVendorItems) {
            if (vendorItem.isPrimary) {
                primaryVendorId = vendorItem.vendorId;
                break;
            }
        }

        mSelectedPrimaryVendorId = primaryVendorId;
    }

    /** Selects the category with this server id in the category dropdown, leaving the rest of the form as it is. */
    private void selectCategory(Integer categoryId) {
        // categoryId must be non-null, because equals is called on it; both callers pass an id
        // they have already checked. When no option matches, the item keeps its current value.
        if (mCategoryItem != null) {
            for (Object optionModel : mCategoryItem.getOptionModels()) {
                if (optionModel instanceof CategoryDisplayItem
                        && categoryId.equals(((CategoryDisplayItem) optionModel).category.serverId)) {
                    mCategoryItem.setValue(optionModel);
                    break;
                }
            }
        }
        refreshCategoryUiState();
    }

    private void markFormDirty() {
        Form form = getForm();
        if (form != null) {
            form.setDirty(true);
        }
    }

    /**
     * Validators and option lists are set up before any values are filled.
     * refreshGlCodeRequirements runs last and manages the GL items' validators on its own.
     */
    private void setupForm() {
        setValidators();

        setupCategoryDropdown();
        setupTaxCategoryDropdown();
        setupBrandDropdown();
        setupGlCodeDropdowns();
        setupVendorList();
        refreshGlCodeRequirements();
    }

    /**
     * Each mandatory field gets a non-empty validator, except Price and Cost, which get a non-zero
     * one, so 0 counts as missing. Null items are skipped, and each call adds validators without
     * removing earlier ones.
     */
    private void setValidators() {
        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Name)) {
            setItemValidator(mNameItem, new NonEmptyObjectValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.TaxCategory)) {
            setItemValidator(mTaxCategoryItem, new NonEmptyObjectValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Category)) {
            setItemValidator(mCategoryItem, new NonEmptyObjectValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.SKU)) {
            setItemValidator(mSkuItem, new NonEmptyObjectValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Code)) {
            setItemValidator(mCodeItem, new NonEmptyObjectValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Price)) {
            setItemValidator(mPriceItem, new NonZeroValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Cost)) {
            setItemValidator(mCostItem, new NonZeroValidator());
        }

        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Brand)) {
            setItemValidator(mBrandItem, new NonEmptyObjectValidator());
        }
    }

    private void setItemValidator(TitleValueFormItem item, NonEmptyObjectValidator validator) {
        if (item == null) {
            return;
        }

        item.addValidator(validator);
    }

    /**
     * Options follow the hierarchical order of active categories, while each label shows only the
     * category's own name.
     */
    private void setupCategoryDropdown() {
        if (mCategoryItem == null) {
            return;
        }

        List<DBCategory> categories = DBCategory.getActiveCategoriesHierarchically();
        List<CategoryDisplayItem> displayItems = new ArrayList<>();
        for (DBCategory category : categories) {
            displayItems.add(new CategoryDisplayItem(category));
        }

        mCategoryItem.setOptionsModels(displayItems);
        refreshCategoryUiState();
    }

    /**
     * The raw tax category rows serve as options, so their labels come from the row's toString,
     * and formToModel looks for DBTaxCategory values.
     */
    private void setupTaxCategoryDropdown() {
        if (mTaxCategoryItem == null) {
            return;
        }

        List<DBTaxCategory> taxCategories = new Select()
                .from(DBTaxCategory.class)
                .where("isDeleted = 0")
                .execute();

        mTaxCategoryItem.setOptionsModels(taxCategories);
    }

    private void setupBrandDropdown() {
        if (mBrandItem == null) {
            return;
        }

        List<DBBrand> brands = new Select()
                .from(DBBrand.class)
                .where("isDeleted = 0")
                .execute();

        List<BrandDisplayItem> displayItems = new ArrayList<>();
        for (DBBrand brand : brands) {
            displayItems.add(new BrandDisplayItem(brand));
        }

        mBrandItem.setOptionsModels(displayItems);
    }

    /**
     * Offers the company's available units, or only Each when there is no company, and preselects
     * Each when it is listed. populateFormFromProduct then selects the product's own unit.
     */
    private void setupUnitOfMeasureDropdown() {
        if (mUnitsOfMeasureItem == null) {
            return;
        }

        List<StockUnitDisplayItem> options = new ArrayList<>();
        DBCompany company = DBCompany.currentCompany();
        List<DBStockUnit.InventoryUnit> units = new ArrayList<>();
        if (company != null) {
            units.addAll(company.getAvailableInventoryUnits());
        } else {
            units.add(DBStockUnit.InventoryUnit.Each);
        }

        StockUnitDisplayItem defaultUnit = null;
        for (DBStockUnit.InventoryUnit unit : units) {
            StockUnitDisplayItem displayItem = new StockUnitDisplayItem(unit);
            options.add(displayItem);
            if (unit == DBStockUnit.InventoryUnit.Each) {
                defaultUnit = displayItem;
            }
        }

        mUnitsOfMeasureItem.setOptionsModels(options);
        if (defaultUnit != null) {
            mUnitsOfMeasureItem.setValue(defaultUnit);
        }
    }

    /**
     * Null numbers are shown as 0. Category and brand are cleared before matching, so a product
     * without one shows None. The tax category item, by contrast, is only set when the product has
     * a tax category. The form is marked clean at the end.
     */
    private void populateFormFromProduct() {
        if (mProduct == null) {
            return;
        }

        setItemValue(mNameItem, mProduct.name);
        setItemValue(mSkuItem, mProduct.sku);
        setItemValue(mCodeItem, mProduct.productCode);
        setItemValue(mShortDescriptionItem, mProduct.productShortDescription);
        setItemValue(mDescriptionItem, mProduct.productDescription);
        setItemValue(mKeywordsItem, mProduct.keywords);
        setItemValue(mTagsItem, mProduct.tags);
        setItemValue(mEcommerceNameItem, mProduct.onlineOrderName);
        setItemValue(mBinAisleNumberItem, mProduct.binNumber);

        setNumericItemValue(mPriceItem, mProduct.price);
        setNumericItemValue(mCostItem, mProduct.cost);
        // The cash price is the stored price with the service fee removed; a null price counts as
        // 0.
        if (mCashPriceItem != null) {
            setNumericItemValue(mCashPriceItem, DBCompany.CdpSettings.calculatePriceExcludingServiceFee(mProduct.price != null ? mProduct.price : 0.0));
        }
        setNumericItemValue(mStockQuantityItem, mProduct.getStock());
        setNumericItemValue(mMinReorderPointItem, mProduct.reorderPoint);
        setNumericItemValue(mMaxReorderPointItem, mProduct.maxReorderPoint);
        setNumericItemValue(mSalePriceItem, mProduct.salePrice);
        if (mSaleStartDateItem != null) {
            mSaleStartDateItem.setValue(mProduct.saleStartDate, false, true, false);
        }
        if (mSaleEndDateItem != null) {
            mSaleEndDateItem.setValue(mProduct.saleEndDate, false, true, false);
        }
        if (mButtonColorItem != null) {
            mButtonColorItem.setValue(mProduct.buttonColor, false, true, false);
        }

        setSwitchItemValue(mAllowPriceOverrideItem, mProduct.priceCanBeFree);
        setSwitchItemValue(mPayByMembershipItem, mProduct.enablePayingByMembership);
        setSwitchItemValue(mTrackInventoryItem, mProduct.trackInventory);
        setSwitchItemValue(mNotForSaleItem, mProduct.isNotForSale);
        setSwitchItemValue(mIsCustomerFavoriteItem, mProduct.isCustomerFavorite);
        setSwitchItemValue(mNeedsPreparationItem, mProduct.isPreparationRequired);
        setSwitchItemValue(mSellOnlineItem, mProduct.sellOnline);
        setSwitchItemValue(mSerialNumberItem, mProduct.enableSerialNumber);
        setSwitchItemValue(mShowSmartShelfItem, mProduct.quickCheckout);
        setSwitchItemValue(mEligibleManualDiscountItem, mProduct.isAffectedByManualDiscounts);
        setSwitchItemValue(mEligibleAutoDiscountItem, mProduct.isAffectedByAutomatedDiscounts);
        setSwitchItemValue(mDiscontinuedItem, mProduct.isDiscontinued);

        if (mCategoryItem != null) {
            mCategoryItem.setValue(null);
        }

        if (mCategoryItem != null && mProduct.categoryId != null) {
            for (Object optionModel : mCategoryItem.getOptionModels()) {
                if (!(optionModel instanceof CategoryDisplayItem)) {
                    continue;
                }

                CategoryDisplayItem item = (CategoryDisplayItem)optionModel;
                if (item.category.serverId != null && item.category.serverId.equals(mProduct.categoryId)) {
                    mCategoryItem.setValue(item);
                    break;
                }
            }
        }

        if (mTaxCategoryItem != null && mProduct.taxCategoryId != null) {
            for (Object optionModel : mTaxCategoryItem.getOptionModels()) {
                if (!(optionModel instanceof DBTaxCategory)) {
                    continue;
                }

                DBTaxCategory item = (DBTaxCategory)optionModel;
                if (item.serverId != null && item.serverId.equals(mProduct.taxCategoryId)) {
                    mTaxCategoryItem.setValue(item);
                    break;
                }
            }
        }

        if (mBrandItem != null) {
            mBrandItem.setValue(null);
        }

        if (mBrandItem != null && mProduct.brandId != null) {
            for (Object optionModel : mBrandItem.getOptionModels()) {
                if (!(optionModel instanceof BrandDisplayItem)) {
                    continue;
                }

                BrandDisplayItem item = (BrandDisplayItem)optionModel;
                if (item.brand.serverId != null && item.brand.serverId.equals(mProduct.brandId)) {
                    mBrandItem.setValue(item);
                    break;
                }
            }
        }

        if (mUnitsOfMeasureItem != null) {
            // fromId maps the product's priceUnit to a unit. The stock field is reformatted for
            // that unit even when the dropdown has no matching option.
            DBStockUnit.InventoryUnit selectedUnit = DBStockUnit.InventoryUnit.fromId(mProduct.priceUnit);
            for (Object optionModel : mUnitsOfMeasureItem.getOptionModels()) {
                if (!(optionModel instanceof StockUnitDisplayItem)) {
                    continue;
                }

                StockUnitDisplayItem item = (StockUnitDisplayItem)optionModel;
                if (item.unit == selectedUnit) {
                    mUnitsOfMeasureItem.setValue(item);
                    break;
                }
            }

            applyUnitToStockField(selectedUnit);
        }

        Form form = getForm();
        if (form != null) {
            form.setDirty(false);
        }

        refreshGlCodeRequirements();
    }

    private void setItemValue(TextInputFormItem item, String value) {
        if (item == null) {
            return;
        }

        item.setValue(value, false, true, false);
    }

    /**
     * A null value is shown as 0.0, so formToModel later reads 0.0 back rather than null for such
     * fields.
     */
    private void setNumericItemValue(NumberInputFormItem item, Double value) {
        if (item == null) {
            return;
        }

        item.setValue(value != null ? value : 0.0, false, true, false);
    }

    private void setSwitchItemValue(SwitchFormItem item, boolean value) {
        if (item == null) {
            return;
        }

        item.setValue(value, false, true, false);
    }

    /**
     * Stops at the first failure: form validation, an empty name after copying the values, a
     * missing mandatory category, or a sale end date before its start. formToModel changes
     * mProduct before the later checks, so a rejected save can still leave edited values on the
     * in-memory product.
     */
    public void saveProduct() {
        if (!validateItemValues()) {
            return;
        }

        formToModel();

        // This check also covers a hidden Name item, which has no validator and leaves the
        // product's existing name in place.
        if (TextUtils.isEmpty(mProduct.name)) {
            ICAlertDialog.toastError(R.string.product_name_required);
            return;
        }

        // isFieldMandatory always returns true for Category, so this catches a hidden category
        // item, which has no validator.
        if (isFieldMandatory(DBFormFieldSettings.ProductFormField.Category) && mProduct.categoryId == null) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.app_general_please_select) + " " + getFormFieldDisplayName(DBFormFieldSettings.ProductFormField.Category));
            return;
        }

        // before is strict, so a sale that starts and ends on the same day passes.
        if (mProduct.saleStartDate != null && mProduct.saleEndDate != null
                && mProduct.saleEndDate.before(mProduct.saleStartDate)) {
            ICAlertDialog.toastError(R.string.product_sale_end_before_start);
            return;
        }

        continueSavingProduct();
    }

    /**
     * Saves locally before the network call. On success, the product is replaced by its stored
     * row, GL and vendor maps are written locally and then pushed in that order. Only when both
     * pushes succeed does the listener hear about the save and the screen close. Any failure keeps
     * the screen open and shows an error toast.
     */
    private void continueSavingProduct() {
        if (mIsNewProduct) {
            mProduct.markAsInserted();
        } else {
            mProduct.markAsUpdated();
        }

        mProduct.saveWithoutRelations();

        ICProgressDialog.processing();
        new ProductPutTask(mProduct, (success, errorMessage, syncedProduct) -> ThreadsHelper.runOnUiThread(() -> {
            if (success) {
                refreshProductAfterSync(syncedProduct);
                persistLocalRelations();
                // Both persist methods skip a product without a server id, so they must run after
                // the refresh has picked up the stored synced row.
                syncProductRelations((relationsSuccess, relationsErrorMessage) -> ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    if (!relationsSuccess) {
                        String relationsError = TextUtils.isEmpty(relationsErrorMessage) ? "Unknown error" : relationsErrorMessage;
                        ICAlertDialog.toastError(LocalizationManager.getString(R.string.product_save_failed, relationsError));
                        return;
                    }

                    ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.product_saved_successfully));

                    if (mEventListener != null) {
                        mEventListener.onProductSaved(mProduct);
                    }

                    NavigationFragment navigationFragment = getNavigationFragment();
                    if (navigationFragment != null) {
                        navigationFragment.popFragmentAnimated(false);
                    }

                    runPendingCloseAction();
                }));
            } else {
                ICProgressDialog.dismiss();
                String errMsg = TextUtils.isEmpty(errorMessage) ? "Unknown error" : errorMessage;
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.product_save_failed, errMsg));
            }
        })).execute();
    }

    /**
     * Prefers the row stored under the synced product's mobileId, so later steps work on the
     * database copy. When the task returns null, the current product is kept.
     */
    private void refreshProductAfterSync(@Nullable DBProductService syncedProduct) {
        if (syncedProduct != null && syncedProduct.mobileId != null) {
            DBProductService storedProduct = SyncableEntity.findByMobileId(DBProductService.class, syncedProduct.mobileId);
            if (storedProduct != null) {
                syncedProduct = storedProduct;
            }
        }

        if (syncedProduct != null) {
            mProduct = syncedProduct;
        }
    }

    /**
     * Copies every existing item into the product, and items that do not exist leave their fields
     * untouched. Category and brand become null when nothing is selected, while the tax category
     * and unit keep their old values on an empty selection. manufacturerId is only set when the
     * vendor section exists.
     */
    private void formToModel() {
        apply(mNameItem, (value) -> mProduct.name = (String)value);
        apply(mSkuItem, (value) -> mProduct.sku = (String)value);
        apply(mCodeItem, (value) -> mProduct.productCode = (String)value);
        apply(mShortDescriptionItem, (value) -> mProduct.productShortDescription = (String)value);
        apply(mDescriptionItem, (value) -> mProduct.productDescription = (String)value);
        apply(mKeywordsItem, (value) -> mProduct.keywords = (String)value);
        apply(mTagsItem, (value) -> mProduct.tags = (String)value);
        apply(mEcommerceNameItem, (value) -> mProduct.onlineOrderName = (String)value);
        apply(mBinAisleNumberItem, (value) -> mProduct.binNumber = (String)value);

        apply(mPriceItem, (value) -> mProduct.price = (Double)value);
        apply(mCostItem, (value) -> mProduct.cost = (Double)value);
        apply(mStockQuantityItem, (value) -> mProduct.stock = (Double)value);
        // For example, a reorder point of 0 is saved as null and 5 stays 5; the same rule applies
        // to the sale price.
        apply(mMinReorderPointItem, (value) -> mProduct.reorderPoint = positiveOrNull((Double)value));
        apply(mMaxReorderPointItem, (value) -> mProduct.maxReorderPoint = positiveOrNull((Double)value));
        apply(mSalePriceItem, (value) -> mProduct.salePrice = positiveOrNull((Double)value));
        if (mSaleStartDateItem != null) {
            Date startDate = mSaleStartDateItem.getValue();
            // The picked date is stored as a java.sql.Date holding the same millisecond value.
            mProduct.saleStartDate = startDate != null ? new java.sql.Date(startDate.getTime()) : null;
        }
        if (mSaleEndDateItem != null) {
            Date endDate = mSaleEndDateItem.getValue();
            mProduct.saleEndDate = endDate != null ? new java.sql.Date(endDate.getTime()) : null;
        }
        if (mButtonColorItem != null) {
            mProduct.buttonColor = mButtonColorItem.getValue();
        }

        apply(mAllowPriceOverrideItem, (value) -> mProduct.priceCanBeFree = (Boolean)value);
        apply(mPayByMembershipItem, (value) -> mProduct.enablePayingByMembership = (Boolean)value);
        apply(mTrackInventoryItem, (value) -> mProduct.trackInventory = (Boolean)value);
        apply(mNotForSaleItem, (value) -> mProduct.isNotForSale = (Boolean)value);
        apply(mIsCustomerFavoriteItem, (value) -> mProduct.isCustomerFavorite = (Boolean)value);
        apply(mNeedsPreparationItem, (value) -> mProduct.isPreparationRequired = (Boolean)value);
        apply(mSellOnlineItem, (value) -> mProduct.sellOnline = (Boolean)value);
        apply(mSerialNumberItem, (value) -> mProduct.enableSerialNumber = (Boolean)value);
        apply(mShowSmartShelfItem, (value) -> mProduct.quickCheckout = (Boolean)value);
        apply(mEligibleManualDiscountItem, (value) -> mProduct.isAffectedByManualDiscounts = (Boolean)value);
        apply(mEligibleAutoDiscountItem, (value) -> mProduct.isAffectedByAutomatedDiscounts = (Boolean)value);
        apply(mDiscontinuedItem, (value) -> mProduct.isDiscontinued = (Boolean)value);

        // The category id is reset first, so a cleared dropdown removes the product's category.
        if (mCategoryItem != null) {
            mProduct.categoryId = null;
            Object value = mCategoryItem.getValue();
            if (value instanceof CategoryDisplayItem) {
                mProduct.categoryId = ((CategoryDisplayItem)value).category.serverId;
            }
        }

        if (mTaxCategoryItem != null) {
            Object value = mTaxCategoryItem.getValue();
            if (value instanceof DBTaxCategory) {
                mProduct.taxCategoryId = ((DBTaxCategory)value).serverId;
            }
        }

        // Set only when the vendor section exists; persistLocalVendorMappings sets it again from
        // the rows it writes.
        if (mVendorsAdapter != null) {
            mProduct.manufacturerId = mSelectedPrimaryVendorId;
        }

        if (mBrandItem != null) {
            mProduct.brandId = null;
            Object value = mBrandItem.getValue();
            if (value instanceof BrandDisplayItem) {
                mProduct.brandId = ((BrandDisplayItem) value).brand.serverId;
            }
        }

        if (mUnitsOfMeasureItem != null) {
            Object value = mUnitsOfMeasureItem.getValue();
            if (value instanceof StockUnitDisplayItem) {
                mProduct.priceUnit = ((StockUnitDisplayItem) value).unit.getId();
            }
        }
    }

    private Double positiveOrNull(Double value) {
        return value != null && value > 0 ? value : null;
    }

    /**
     * GL maps are written first, then vendor maps; both need the synced product's server id.
     */
    private void persistLocalRelations() {
        persistLocalGlCodeMappings();
        persistLocalVendorMappings();
    }

    /**
     * Chains the two put tasks: the vendor push starts only after the GL push succeeds. The
     * listener receives either the GL failure or the result of the vendor push, and a null server
     * id is passed through as it is.
     */
    private void syncProductRelations(OnProductRelationsSyncFinishedListener listener) {
        final Integer productServerId = mProduct != null ? mProduct.serverId : null;
        new ProductGlCodeMapsPutTask(productServerId, (success, errorMessage) -> {
            if (!success) {
                listener.onProductRelationsSyncFinished(false, errorMessage);
                return;
            }

            new ProductVendorMapsPutTask(productServerId, listener::onProductRelationsSyncFinished).execute();
        }).execute();
    }

    /**
     * Works on a copy of the stored maps. Each type's handler removes the map it used from the
     * copy, so any maps left afterwards match no current type and are deleted.
     */
    private void persistLocalGlCodeMappings() {
        if (mProduct == null || mProduct.serverId == null || !DBCompany.isGlCodesEnabled()) {
            return;
        }

        List<DBGLCodeProductMap> existingMappings = new ArrayList<>(DBGLCodeProductMap.getMappingsForProduct(mProduct.serverId));
        persistGlCodeMapping(existingMappings, mRevenueGlCodeItem, DBGLCodeProductMap.GlCodeType.Revenue);
        persistGlCodeMapping(existingMappings, mCogsGlCodeItem, DBGLCodeProductMap.GlCodeType.Cogs);
        persistGlCodeMapping(existingMappings, mInventoryGlCodeItem, DBGLCodeProductMap.GlCodeType.Inventory);

        for (DBGLCodeProductMap staleMapping : existingMappings) {
            deleteGlCodeMapping(staleMapping);
        }
    }

    /**
     * With no selection, the existing map of this type is deleted. An unchanged synced map is just
     * saved again, and a synced map with a different code is deleted and replaced by a new row. An
     * unsynced or missing map is filled in place and saved.
     */
    private void persistGlCodeMapping(List<DBGLCodeProductMap> existingMappings, OptionFormItem item, DBGLCodeProductMap.GlCodeType type) {
        if (mProduct == null || mProduct.serverId == null || item == null) {
            return;
        }

        DBGLCode selectedGlCode = getSelectedGlCode(item);
        DBGLCodeProductMap existingMapping = findGlCodeMapping(existingMappings, type);
        if (existingMapping != null) {
            existingMappings.remove(existingMapping);
        }

        if (selectedGlCode == null || selectedGlCode.serverId == null) {
            deleteGlCodeMapping(existingMapping);
            return;
        }

        Integer companyId = getEffectiveCompanyId();
        // For example, if the synced revenue map holds code 10 and the user picks 12, the values
        // differ, so the old row is marked deleted and a new row with code 12 is created.
        if (existingMapping != null && existingMapping.isSynced()) {
            boolean changed = applyGlCodeMappingValues(existingMapping, selectedGlCode.serverId, type, companyId);
            if (!changed) {
                existingMapping.saveWithoutRelations();
                return;
            }

            deleteGlCodeMapping(existingMapping);
            createAndSaveGlCodeMapping(selectedGlCode.serverId, type, companyId);
            return;
        }

        DBGLCodeProductMap mapping = existingMapping != null ? existingMapping : new DBGLCodeProductMap();
        boolean changed = applyGlCodeMappingValues(mapping, selectedGlCode.serverId, type, companyId);
        saveGlCodeMapping(mapping, changed);
    }

    /**
     * Builds and saves a fresh mapping row for the given code and type.
     */
    private void createAndSaveGlCodeMapping(Integer glCodeServerId, DBGLCodeProductMap.GlCodeType type, Integer companyId) {
        DBGLCodeProductMap mapping = new DBGLCodeProductMap();
        applyGlCodeMappingValues(mapping, glCodeServerId, type, companyId);
        mapping.saveWithoutRelations();
    }

    private void saveGlCodeMapping(DBGLCodeProductMap mapping, boolean changed) {
        if (changed && mapping.isSynced()) {
            mapping.markAsUpdated();
        }
        mapping.saveWithoutRelations();
    }

    /**
     * Matches each row to a stored map by vendor id, reusing the map or creating one, and deletes
     * stored maps that no row claims. Rows without a vendor id are skipped. The primary row's
     * vendor becomes manufacturerId, and the product is saved locally again.
     */
    private void persistLocalVendorMappings() {
        if (mProduct == null || mProduct.serverId == null || mVendorsAdapter == null) {
            return;
        }

        Integer companyId = getEffectiveCompanyId();
        List<DBProductVendorMap> existingMappings = new ArrayList<>(DBProductVendorMap.getVendorsForProduct(mProduct.serverId));
        Integer primaryVendorId = null;

        for (EditVendorItem vendorItem : mVendorItems) {
            Integer vendorServerId = resolveVendorId(vendorItem);
            if (vendorServerId == null) {
                continue;
            }

            DBProductVendorMap existingMapping = findVendorMapping(existingMappings, vendorServerId);
            if (existingMapping != null) {
                existingMappings.remove(existingMapping);
            } else {
                existingMapping = new DBProductVendorMap();
            }

            boolean changed = applyVendorMappingValues(existingMapping, vendorServerId, companyId, vendorItem);
            // Only synced maps need marking as updated; new or unsynced rows are saved as they
            // are.
            if (changed && existingMapping.isSynced()) {
                existingMapping.markAsUpdated();
            }

            existingMapping.saveWithoutRelations();
            vendorItem.vendorId = vendorServerId;

            if (vendorItem.isPrimary) {
                primaryVendorId = vendorServerId;
            }
        }

        for (DBProductVendorMap staleMapping : existingMappings) {
            deleteVendorMapping(staleMapping);
        }

        // The primary is taken from rows actually written, so a primary row without a vendor id
        // leaves manufacturerId null.
        mSelectedPrimaryVendorId = primaryVendorId;
        mProduct.manufacturerId = primaryVendorId;
        mProduct.saveWithoutRelations();
        syncPrimaryVendorState();
    }

    @Nullable
    private Integer resolveVendorId(@NonNull EditVendorItem vendorItem) {
        return vendorItem.vendorId;
    }

    /**
     * Returns the first map whose type id equals the type's value, or null when none does.
     */
    @Nullable
    private DBGLCodeProductMap findGlCodeMapping(List<DBGLCodeProductMap> mappings, DBGLCodeProductMap.GlCodeType type) {
        for (DBGLCodeProductMap mapping : mappings) {
            if (mapping.glAccountCodeTypeId != null && mapping.glAccountCodeTypeId == type.getValue()) {
                return mapping;
            }
        }

        return null;
    }

    /**
     * Computes whether anything differs before overwriting, so callers know whether a synced row
     * needs marking. A deleted row always counts as changed and is restored by clearing isDeleted.
     */
    private boolean applyGlCodeMappingValues(@NonNull DBGLCodeProductMap mapping,
                                             Integer glCodeServerId,
                                             @NonNull DBGLCodeProductMap.GlCodeType type,
                                             Integer companyId) {
        boolean changed = !isEqual(mapping.entityId, mProduct != null ? mProduct.serverId : null)
                || !isEqual(mapping.entityTypeId, 1)
                || !isEqual(mapping.glAccountCodeId, glCodeServerId)
                || !isEqual(mapping.glAccountCodeTypeId, type.getValue())
                || !isEqual(mapping.companyId, companyId)
                || mapping.isDeleted;

        mapping.entityId = mProduct != null ? mProduct.serverId : null;
        mapping.entityTypeId = 1;
        mapping.glAccountCodeId = glCodeServerId;
        mapping.glAccountCodeTypeId = type.getValue();
        mapping.companyId = companyId;
        mapping.isDeleted = false;
        return changed;
    }

    /**
     * A synced row is kept and marked deleted so the deletion can be pushed; an unsynced row
     * exists only locally and is removed outright.
     */
    private void deleteGlCodeMapping(@Nullable DBGLCodeProductMap mapping) {
        if (mapping == null) {
            return;
        }

        if (mapping.isSynced()) {
            mapping.markAsDeleted();
            mapping.saveWithoutRelations();
        } else {
            mapping.delete();
        }
    }

    @Nullable
    private DBProductVendorMap findVendorMapping(List<DBProductVendorMap> mappings, Integer vendorServerId) {
        for (DBProductVendorMap mapping : mappings) {
            if (vendorServerId.equals(mapping.vendorId)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Same pattern as the GL mapping values. purchasingSku is compared with TextUtils.equals,
     * which, like isEqual, treats two nulls as equal.
     */
    private boolean applyVendorMappingValues(@NonNull DBProductVendorMap mapping,
                                             Integer vendorServerId,
                                             Integer companyId,
                                             @NonNull EditVendorItem vendorItem) {
        boolean changed = !isEqual(mapping.productId, mProduct != null ? mProduct.serverId : null)
                || !isEqual(mapping.vendorId, vendorServerId)
                || !isEqual(mapping.companyId, companyId)
                || !isEqual(mapping.purchasingUnitId, vendorItem.purchasingUnitId)
                || !isEqual(mapping.purchasingQty, vendorItem.purchasingQty)
                || !TextUtils.equals(mapping.purchasingSku, vendorItem.purchasingSku)
                || !isEqual(mapping.msrp, vendorItem.msrp)
                || !isEqual(mapping.cost, vendorItem.cost)
                || mapping.isDeleted;

        mapping.productId = mProduct != null ? mProduct.serverId : null;
        mapping.vendorId = vendorServerId;
        mapping.companyId = companyId;
        mapping.purchasingUnitId = vendorItem.purchasingUnitId;
        mapping.purchasingQty = vendorItem.purchasingQty;
        mapping.purchasingSku = vendorItem.purchasingSku;
        mapping.msrp = vendorItem.msrp;
        mapping.cost = vendorItem.cost;
        mapping.isDeleted = false;
        return changed;
    }

    private void deleteVendorMapping(@Nullable DBProductVendorMap mapping) {
        if (mapping == null) {
            return;
        }

        if (mapping.isSynced()) {
            mapping.markAsDeleted();
            mapping.saveWithoutRelations();
        } else {
            mapping.delete();
        }
    }

    /**
     * Null-safe equality that compares boxed numbers by value, so two Integer objects holding 1000
     * are equal even when they are different instances.
     */
    private boolean isEqual(@Nullable Object first, @Nullable Object second) {
        return first == null ? second == null : first.equals(second);
    }

    private String getItemTextValue(TextInputFormItem item) {
        if (item == null) {
            return null;
        }

        return item.getValue();
    }

    private Double getItemNumericValue(NumberInputFormItem item) {
        if (item == null) {
            return null;
        }

        Number value = item.getValue();
        return value != null ? value.doubleValue() : null;
    }

    private boolean getItemSwitchValue(SwitchFormItem item) {
        if (item == null) {
            return false;
        }

        return Boolean.TRUE.equals(item.getValue());
    }

    /**
     * Reads the value according to the item's concrete type, and a financial item counts as a
     * number item. Other item types, such as option, date and colour items, are ignored, which is
     * why formToModel copies those explicitly.
     */
    private void apply(TitleValueFormItem item, Consumer<Object> consumer) {
        if (item instanceof TextInputFormItem) {
            consumer.accept(getItemTextValue((TextInputFormItem)item));
        } else if (item instanceof NumberInputFormItem) {
            consumer.accept(getItemNumericValue((NumberInputFormItem)item));
        } else if (item instanceof SwitchFormItem) {
            consumer.accept(getItemSwitchValue((SwitchFormItem)item));
        }
    }

    /**
     * Shows the product's image, or else the master catalog preview URL, or else clears the image
     * so the placeholder shows the product name or "?". A local file path in imageUrl is passed to
     * the same image view as a remote URL.
     */
    private void updateImagePreview() {
        if (mProductImagePreview == null) {
            return;
        }

        String imageUrl = mProduct != null ? mProduct.imageUrl : null;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = mMasterCatalogPreviewImageUrl;
        }
        String productName = mProduct != null ? mProduct.name : "";
        mProductImagePreview.setPlaceholderText(TextUtils.isEmpty(productName) ? "?" : productName);

        if (TextUtils.isEmpty(imageUrl)) {
            mProductImagePreview.getImageView().setImageUrl(null, null);
        } else {
            mProductImagePreview.getImageView().setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
        }
    }

    /**
     * The first choice takes a photo; any other choice opens the gallery.
     */
    public void showImageSourceChooser() {
        String[] options = new String[] {
                LocalizationManager.getString(R.string.take_photo),
                LocalizationManager.getString(R.string.choose_from_gallery)
        };

        new AlertDialog.Builder(getActivity())
                .setTitle(LocalizationManager.getString(R.string.change_product_image))
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        onTakePhoto();
                    } else {
                        onChooseFromGallery();
                    }
                })
                .show();
    }

    // Camera capture
    private Integer mPhotoRequestCode;
    /**
     * The random request code and the gallery flag describe the pending camera or gallery request.
     * onActivityResult ignores results with any other code. Both are cleared after a successful
     * result or when no activity can handle the intent.
     */
    private boolean mIsGalleryRequest;

    private void onTakePhoto() {
        if (!FranposCamera.isAvailable(getActivity())) {
            ICAlertDialog.toastMessage(R.string.camera_not_available);
            return;
        }

        mPhotoRequestCode = new Random().nextInt(Integer.MAX_VALUE);
        mIsGalleryRequest = false;
        if (FranposCamera.hasCameraPermission(getActivity())) {
            startTakePhoto();
        } else {
            FranposCamera.requestCameraPermission(getActivity());
        }
    }

    private void startTakePhoto() {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LogManager.log("Cannot take photo — no activity context");
                return;
            }
            new com.velmeren.UI.Shared.Controls.PhotoPicker(activity, null);
            Intent intent = com.velmeren.UI.Shared.Controls.PhotoPicker.getIntentPhotoPicker();
            startActivityForResult(intent, mPhotoRequestCode);
        } catch (ActivityNotFoundException ex) {
            mPhotoRequestCode = null;
            LogManager.log(ex);
        }
    }

    private void onChooseFromGallery() {
        mPhotoRequestCode = new Random().nextInt(Integer.MAX_VALUE);
        mIsGalleryRequest = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, mPhotoRequestCode);
        } catch (android.content.ActivityNotFoundException ex) {
            mPhotoRequestCode = null;
            mIsGalleryRequest = false;
            LogManager.log(ex);
        }
    }

    /**
     * Every result goes to the barcode scanner first; then only the pending photo request with
     * RESULT_OK is handled. A gallery image is decoded, clamped to 800 by 600 and saved as a JPEG
     * in the files directory, while a camera photo is read from the picker's path. The product is
     * updated, the preview refreshed and the form marked dirty only when both a bitmap and a path
     * exist. A cancelled result leaves the pending code set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mBarcodeScanner != null) {
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, intent);
        }

        boolean isGallery = mIsGalleryRequest;
        Integer pending = mPhotoRequestCode;
        if (pending != null && requestCode == pending && resultCode == Activity.RESULT_OK) {
            Bitmap photo = null;
            String photoPath = null;

            if (isGallery) {
                if (intent != null && intent.getData() != null) {
                    try {
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), intent.getData());
                    } catch (Exception ex) {
                        LogManager.log(ex);
                    }
                }
                if (photo != null) {
                    photo = AssetManager.clampBitmapSize(photo, 800, 600);
                    try {
                        photoPath = saveBitmapToFilesDir(photo);
                    } catch (IOException ex) {
                        LogManager.log(ex);
                    }
                }
            } else {
                photoPath = com.velmeren.UI.Shared.Controls.PhotoPicker.getPhotoPath();
                if (photoPath != null) {
                    photo = BitmapFactory.decodeFile(photoPath);
                }
            }

            if (mProduct != null && photo != null && photoPath != null) {
                mProduct.imageUrl = photoPath;
                mProduct.isImageChanged = true;
                updateImagePreview();
                Form form = getForm();
                if (form != null) {
                    form.setDirty(true);
                }
            }

            mPhotoRequestCode = null;
            mIsGalleryRequest = false;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 85 under a random UUID-based temporary name and
     * returns the absolute path. try-with-resources closes the stream even when compress throws.
     */
    private String saveBitmapToFilesDir(Bitmap bitmap) throws IOException {
        File dir = new File(AssetManager.getFilesDir());
        File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * Fetches the catalog image through the shared Volley loader and stores it as a local file on
     * the UI thread, setting isImageChanged as for a picked photo. A null bitmap, which Volley
     * delivers first when the image is not cached, is skipped. The preview refreshes only if the
     * target is still the product on screen; otherwise the earlier draft still receives the path.
     */
    private void downloadMasterCatalogImage(DBProductService target, String imageUrl) {
        ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    return;
                }
                ThreadsHelper.runOnUiThread(() -> {
                    try {
                        target.imageUrl = saveBitmapToFilesDir(bitmap);
                        target.isImageChanged = true;
                    } catch (IOException ex) {
                        LogManager.log(ex);
                        return;
                    }
                    if (target == mProduct) {
                        updateImagePreview();
                    }
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogManager.log(error);
            }
        });
    }

    // Master Catalog
    private void onMasterCatalogSearchPressed() {
        // On the search screen this uses the typed SKU. In the editor it prompts for a value
        // instead and ignores empty input.
        if (mSkuSearchContainer != null && mSkuSearchContainer.getVisibility() == View.VISIBLE) {
            String sku = getEnteredSkuSearchValue();
            if (TextUtils.isEmpty(sku)) {
                ICAlertDialog.toastError(R.string.product_search_sku_required);
                return;
            }

            performMasterCatalogSearch(sku);
            return;
        }

        String title = LocalizationManager.getString(R.string.master_catalog_search);
        ICAlertDialog.prompt(title, InputType.TYPE_CLASS_TEXT, (text, inputType) -> {
            if (!TextUtils.isEmpty(text)) {
                performMasterCatalogSearch(text);
            }
        });
    }

    /**
     * Same local and remote lookup as the search button, except that an unknown SKU goes to the
     * master catalog instead of straight to a new product.
     */
    public void performMasterCatalogSearch(String sku) {
        lookupProductBySku(sku, new SkuLookupListener() {
            @Override
            public void onProductFound(DBProductService product) {
                bindProductForEditing(product);
            }

            @Override
            public void onProductNotFound() {
                performMasterCatalogLookup(sku);
            }

            @Override
            public void onLookupError(String errorMessage) {
                ICAlertDialog.toastError(TextUtils.isEmpty(errorMessage) ? LocalizationManager.getString(R.string.error_unknown) : errorMessage);
            }
        });
    }

    /**
     * On a hit, catalog values are applied to the current product: the one being edited, or a new
     * draft when there is none. Category resolution then has three outcomes. A local match sets
     * categoryId; a master id without a match clears it and leaves a pending category; no master
     * id clears both. Not-found and error results both start a new product with the SKU.
     */
    private void performMasterCatalogLookup(String sku) {
        ICProgressDialog.loading();

        new MasterCatalogSearchTask(sku, new MasterCatalogSearchTask.OnResultListener() {
            @Override
            public void onProductFound(MasterCatalogSearchTask.MasterCatalogProduct product) {
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    if (mProduct == null) {
                        setProduct(null);
                    }
                    mMasterCatalogPreviewImageUrl = product.imageUrl;
                    product.applyTo(mProduct);
                    if (mProduct != null && !TextUtils.isEmpty(product.imageUrl)) {
                        downloadMasterCatalogImage(mProduct, product.imageUrl);
                    }
                    // A catalog hit may carry no SKU; in that case the searched SKU is kept.
                    if (mProduct != null && TextUtils.isEmpty(mProduct.sku)) {
                        mProduct.sku = sku;
                    }

                    Integer existingCategoryId = resolveCategoryId(product);
                    if (existingCategoryId != null) {
                        if (mProduct != null) {
                            mProduct.categoryId = existingCategoryId;
                        }
                        clearPendingMasterCategory();
                    } else if (!TextUtils.isEmpty(product.masterCategoryId)) {
                        if (mProduct != null) {
                            mProduct.categoryId = null;
                        }
                        setPendingMasterCategory(product);
                    } else {
                        if (mProduct != null) {
                            mProduct.categoryId = null;
                        }
                        clearPendingMasterCategory();
                    }

                    // The editor is shown before rebinding so the category button state reflects
                    // the editor. bindProductToForm marks the form clean, so dirty is set again
                    // afterwards and the imported values trigger the save prompt.
                    showEditorState();
                    bindProductToForm();

                    Form form = getForm();
                    if (form != null) {
                        form.setDirty(true);
                    }

                    ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.master_catalog_product_found));
                });
            }

            @Override
            public void onProductNotFound() {
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    beginCreateProductFlow(sku);
                });
            }

            @Override
            public void onError(String errorMessage) {
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    beginCreateProductFlow(sku);
                });
            }
        }).execute();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }

    /**
     * Reacts to particular items, then marks the form dirty for any change. A price edit
     * recomputes the cash price and a cash price edit recomputes the price. The track inventory
     * switch refreshes the GL requirements. The unit dropdown reformats the stock quantity, using
     * Each when it is cleared.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        if (mCashPriceItem != null && value instanceof Double
                && (item == mPriceItem || item == mCashPriceItem)) {
            recalculateCdpPrices(item, (Double)value);
        }

        if (item == mTrackInventoryItem) {
            refreshGlCodeRequirements();
        }

        if (item == mCategoryItem) {
            refreshCategoryUiState();
        }

        if (item == mUnitsOfMeasureItem) {
            DBStockUnit.InventoryUnit selectedUnit = value instanceof StockUnitDisplayItem
                    ? ((StockUnitDisplayItem)value).unit : DBStockUnit.InventoryUnit.Each;
            applyUnitToStockField(selectedUnit);
        }

        Form form = getForm();
        if (form != null) {
            form.setDirty(true);
        }
    }

    /**
     * Negative values are ignored. Editing the cash price derives the price by adding the service
     * fee; editing the price derives the cash price by removing it.
     */
    private void recalculateCdpPrices(FormItem item, double value) {
        if (value < 0 || mPriceItem == null || mCashPriceItem == null) {
            return;
        }

        if (item == mCashPriceItem) {
            mPriceItem.setValue(DBCompany.CdpSettings.calculatePriceAddingServiceFee(value), true, true, false);
        } else if (item == mPriceItem) {
            mCashPriceItem.setValue(DBCompany.CdpSettings.calculatePriceExcludingServiceFee(value), true, true, false);
        }
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Real-time filtering is not used in product edit mode.
    }

    /**
     * Both an enter press and a scan go through the master catalog search path. The query is
     * written into the bar first, so the trimmed value is read back from it; an empty value shows
     * an error.
     */
    @Override
    public void processScannerInput(String query, boolean enter, boolean scanned) {
        if (mSkuSearchBar != null) {
            mSkuSearchBar.setText(query);
        }

        String sku = getEnteredSkuSearchValue();
        if (TextUtils.isEmpty(sku)) {
            ICAlertDialog.toastError(R.string.product_search_sku_required);
            return;
        }

        performMasterCatalogSearch(sku);
    }

    /**
     * Returns false when there is no view or no camera. Otherwise it starts a scanner, whose
     * result arrives through onActivityResult.
     */
    @Override
    public boolean getBarcodeFromCamera() {
        View view = getView();
        if (view == null || !FranposCamera.isAvailable(getActivity())) {
            return false;
        }

        mBarcodeScanner = new BarcodeScanner(view.getContext(), this, this);
        mBarcodeScanner.scanBarcode(getActivity());
        return true;
    }

    /**
     * The file path is passed on as a scanned query, so this callback feeds the same search as the
     * scanner; an empty path is ignored.
     */
    @Override
    public void onPhotoTaken(Bitmap bitmap, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        processScannerInput(filePath, true, true);
    }

    @Override
    public void reloadData() {
    }

    public void showSaveOrDiscardDialog() {
        requestClose(null);
    }

    /**
     * Without a form, or with a dirty form, the search state still leaves at once. Otherwise a
     * dirty form offers discard, save or cancel. Choosing save runs the pending action only after
     * a successful save, and choosing cancel drops it.
     */
    public void requestClose(@Nullable Runnable pendingCloseAction) {
        mPendingCloseAction = pendingCloseAction;

        Form form = getForm();
        if (form != null) {
            form.clearFocus();
            if (!form.isDirty()) {
                navigateBack();
                return;
            }
        }

        // Search state leaves without a prompt even when the form is dirty.
        if (mIsInSkuSearchState) {
            navigateBack();
            return;
        }

        ICAlertDialog.confirm(
                null,
                LocalizationManager.getString(R.string.save_unsaved),
                R.string.app_general_discard,
                R.string.save,
                R.string.cancel,
                (dialog, which) -> navigateBack(),
                (dialog, which) -> saveProduct(),
                (dialog, which) -> clearPendingCloseAction());
    }

    /**
     * Pops without animation, notifies the listener of the cancel, then runs the pending close
     * action.
     */
    private void navigateBack() {
        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.popFragmentAnimated(false);
        }
        notifyEditCancelled();
        runPendingCloseAction();
    }

    private void clearPendingCloseAction() {
        mPendingCloseAction = null;
    }

    /**
     * The field is cleared before the action runs, so it cannot run twice even if the action calls
     * back into this fragment.
     */
    private void runPendingCloseAction() {
        Runnable pendingCloseAction = mPendingCloseAction;
        mPendingCloseAction = null;
        if (pendingCloseAction != null) {
            pendingCloseAction.run();
        }
    }

    /**
     * Receives either the GL push failure or the vendor push result from syncProductRelations.
     */
    private interface OnProductRelationsSyncFinishedListener {
        void onProductRelationsSyncFinished(boolean success, String errorMessage);
    }

    /**
     * Results of lookupProductBySku; each lookup calls exactly one of these methods, and none is
     * called when the fragment has been detached during the remote search.
     */
    private interface SkuLookupListener {
        void onProductFound(DBProductService product);
        void onProductNotFound();
        void onLookupError(String errorMessage);
    }

    /**
     * Option wrapper whose label is the code's display name with the default flag passed along.
     */
    static class GlCodeDisplayItem {
        final DBGLCode glCode;
        final boolean isDefault;

        GlCodeDisplayItem(DBGLCode glCode, boolean isDefault) {
            this.glCode = glCode;
            this.isDefault = isDefault;
        }

        @Override
        public String toString() {
            return glCode.getDisplayName(isDefault);
        }
    }

    /**
     * The label is the name, or the name followed by the code in parentheses when a code exists;
     * for example, name "North" with code "V1" shows "North (V1)". A null name becomes empty.
     */
    static class VendorDisplayItem {
        final Integer vendorId;
        final String vendorName;
        final String vendorCode;

        VendorDisplayItem(Integer vendorId, String vendorName, String vendorCode) {
            this.vendorId = vendorId;
            this.vendorName = vendorName;
            this.vendorCode = vendorCode;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(vendorCode)) {
                return vendorName != null ? vendorName : "";
            }

            return String.format("%s (%s)", vendorName != null ? vendorName : "", vendorCode);
        }
    }

    /**
     * Option wrapper whose label is the unit's full name.
     */
    static class VendorStockUnitDisplayItem {
        final DBStockUnit stockUnit;

        VendorStockUnitDisplayItem(DBStockUnit stockUnit) {
            this.stockUnit = stockUnit;
        }

        @Override
        public String toString() {
            return stockUnit.getFullName();
        }
    }

    /**
     * Hosts the vendor edit form in its own navigation stack, with cancel and done buttons. Every
     * input travels in the arguments bundle, and the popup reads position, item, taken vendor ids
     * and company id back from it. Results go straight to the target fragment's vendor methods.
     */
    public static class ProductVendorEditPopup extends PopupFragment {
        private static final String ARG_VENDOR_POSITION = "vendor_position";
        private static final String ARG_SOURCE_ITEM = "source_item";
        private static final String ARG_ASSIGNED_VENDOR_IDS = "assigned_vendor_ids";
        private static final String ARG_COMPANY_ID = "company_id";

        private final NavigationFragment mNavigationFragment = new NavigationFragment();
        private ProductVendorEditFragment mVendorEditFragment;

        /**
         * The company id is stored only when non-null, and getCompanyId checks for the key to tell
         * the two cases apart.
         */
        @NonNull
        public static ProductVendorEditPopup newInstance(int position,
                                                         @NonNull EditVendorItem source,
                                                         @NonNull ArrayList<Integer> assignedVendorIds,
                                                         @Nullable Integer companyId) {
            ProductVendorEditPopup fragment = new ProductVendorEditPopup();
            Bundle args = new Bundle();
            args.putInt(ARG_VENDOR_POSITION, position);
            args.putSerializable(ARG_SOURCE_ITEM, source);
            args.putIntegerArrayList(ARG_ASSIGNED_VENDOR_IDS, assignedVendorIds);
            if (companyId != null) {
                args.putInt(ARG_COMPANY_ID, companyId);
            }
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Half the screen width on tablets and 90% on phones; the height is always 80%.
         */
        @Override
        protected float getDisplayWidthPercent() {
            return ICDevice.isTablet() ? 0.5f : 0.9f;
        }

        @Override
        protected float getDisplayHeightPercent() {
            return 0.8f;
        }

        /**
         * The edit fragment's navigation item carries both buttons. The edit fragment is pushed
         * onto the navigation fragment before that is placed into the container.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.popup_container, container, false);

            FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(
                    getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
            Button doneButton = new Button(
                    getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

            cancelButton.setOnClickListener(v -> dismiss());
            doneButton.setOnClickListener(this::onDone);

            mVendorEditFragment = ProductVendorEditFragment.newInstance(
                    getVendorPosition(),
                    getSourceItem(),
                    getAssignedVendorIds(),
                    getCompanyId()
            );
            mVendorEditFragment.setEventListener(this::onDeleteRequested);
            mVendorEditFragment.getNavigationItem().setTitle(LocalizationManager.getString(isNewVendor() ? R.string.add_vendor : R.string.edit_vendor));
            mVendorEditFragment.getNavigationItem().setLeftButton(cancelButton);
            mVendorEditFragment.getNavigationItem().setRightButton(doneButton);
            mVendorEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
            mVendorEditFragment.getNavigationItem().setVisible(true);

            mNavigationFragment.pushFragmentAnimated(mVendorEditFragment, false);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, mNavigationFragment)
                    .commit();

            return layout;
        }

        /**
         * Does nothing when the vendor form fails validation. The popup closes only when the
         * target accepts the item, so a duplicate vendor keeps it open.
         */
        private void onDone(View v) {
            if (mVendorEditFragment == null) {
                return;
            }

            EditVendorItem updatedItem = mVendorEditFragment.formToVendorItem();
            if (updatedItem == null) {
                return;
            }

            ProductEditFragment target = getTargetProductEditFragment();
            if (target == null) {
                return;
            }

            boolean saved = target.onVendorEditorSaved(getVendorPosition(), updatedItem);
            if (saved) {
                dismiss();
            }
        }

        /**
         * Ignored for new vendors. After a confirmation that names the vendor, the row at this
         * position is removed from the target and the popup closes.
         */
        private void onDeleteRequested() {
            if (isNewVendor()) {
                return;
            }

            ProductEditFragment target = getTargetProductEditFragment();
            if (target == null) {
                return;
            }

            EditVendorItem sourceItem = getSourceItem();
            String vendorLabel = !TextUtils.isEmpty(sourceItem.vendorName)
                    ? sourceItem.vendorName
                    : LocalizationManager.getString(R.string.vendor_name);

            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.app_general_warning),
                    LocalizationManager.getString(R.string.vendor_remove_confirmation, vendorLabel),
                    R.string.app_general_cancel,
                    R.string.app_general_delete,
                    null,
                    (dialog, which) -> {
                        target.removeVendor(getVendorPosition());
                        dismiss();
                    }
            );
        }

        /**
         * Null when the target fragment is missing or is not a product editor.
         */
        @Nullable
        private ProductEditFragment getTargetProductEditFragment() {
            Fragment targetFragment = getTargetFragment();
            return targetFragment instanceof ProductEditFragment ? (ProductEditFragment)targetFragment : null;
        }

        private boolean isNewVendor() {
            return getVendorPosition() < 0;
        }

        /**
         * Returns -1 when arguments are missing, which the popup treats as a new vendor.
         */
        private int getVendorPosition() {
            Bundle args = getArguments();
            return args != null ? args.getInt(ARG_VENDOR_POSITION, -1) : -1;
        }

        /**
         * Checks containsKey because getInt returns 0 for a missing key, and a missing company
         * must stay null.
         */
        @Nullable
        private Integer getCompanyId() {
            Bundle args = getArguments();
            if (args == null || !args.containsKey(ARG_COMPANY_ID)) {
                return null;
            }

            return args.getInt(ARG_COMPANY_ID);
        }

        @NonNull
        private ArrayList<Integer> getAssignedVendorIds() {
            Bundle args = getArguments();
            ArrayList<Integer> vendorIds = args != null ? args.getIntegerArrayList(ARG_ASSIGNED_VENDOR_IDS) : null;
            return vendorIds != null ? vendorIds : new ArrayList<>();
        }

        /**
         * Returns a fresh copy on each call, so changes to the result do not reach the stored
         * argument.
         */
        @NonNull
        private EditVendorItem getSourceItem() {
            Bundle args = getArguments();
            Serializable serializable = args != null ? args.getSerializable(ARG_SOURCE_ITEM) : null;
            if (serializable instanceof EditVendorItem) {
                return ((EditVendorItem) serializable).copy();
            }

            return new EditVendorItem(null, null, false, null, null, null, null, null);
        }
    }

    /**
     * Edit form for one vendor row: vendor choice, purchasing SKU, MSRP, cost, purchasing unit and
     * quantity. Its arguments mirror the popup's. formToVendorItem builds the result, and the
     * popup decides what to do with it.
     */
    public static class ProductVendorEditFragment extends ICFragment {
        private static final String ARG_VENDOR_POSITION = "vendor_position";
        private static final String ARG_SOURCE_ITEM = "source_item";
        private static final String ARG_ASSIGNED_VENDOR_IDS = "assigned_vendor_ids";
        private static final String ARG_COMPANY_ID = "company_id";

        private OptionFormItem mVendorItem;
        private TextView mVendorInfoTextView;
        private TextInputFormItem mVendorSkuItem;
        private NumberInputFormItem mMsrpItem;
        private NumberInputFormItem mCostItem;
        private OptionFormItem mStockUnitItem;
        private NumberInputFormItem mPurchasingQtyItem;
        private Button mDeleteButton;
        private EventListener mEventListener;

        @NonNull
        public static ProductVendorEditFragment newInstance(int position,
                                                            @NonNull EditVendorItem source,
                                                            @NonNull ArrayList<Integer> assignedVendorIds,
                                                            @Nullable Integer companyId) {
            ProductVendorEditFragment fragment = new ProductVendorEditFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_VENDOR_POSITION, position);
            args.putSerializable(ARG_SOURCE_ITEM, source);
            args.putIntegerArrayList(ARG_ASSIGNED_VENDOR_IDS, assignedVendorIds);
            if (companyId != null) {
                args.putInt(ARG_COMPANY_ID, companyId);
            }
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Binds the views, configures them, fills them from the arguments and sets up the delete
         * button, in that order.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.fragment_product_vendor_edit, container, false);
            bindViews(layout);
            setupFields();
            populateValues();
            setupDeleteButton();
            return layout;
        }

        private void bindViews(@NonNull View layout) {
            mVendorItem = layout.findViewById(R.id.vendorItem);
            mVendorInfoTextView = layout.findViewById(R.id.vendorInfoTextView);
            mVendorSkuItem = layout.findViewById(R.id.vendorSkuItem);
            mMsrpItem = layout.findViewById(R.id.vendorMsrpItem);
            mCostItem = layout.findViewById(R.id.vendorCostItem);
            mStockUnitItem = layout.findViewById(R.id.vendorStockUnitItem);
            mPurchasingQtyItem = layout.findViewById(R.id.vendorPurchasingQtyItem);
            mDeleteButton = layout.findViewById(R.id.vendorDeleteButton);
        }

        /**
         * Returns without any setup if a view is missing from the layout. The vendor picker is
         * made required by a non-empty validator.
         */
        private void setupFields() {
            if (mVendorItem == null || mVendorSkuItem == null || mMsrpItem == null
                    || mCostItem == null || mStockUnitItem == null || mPurchasingQtyItem == null) {
                return;
            }

            mVendorItem.setInEditableState(true);
            mVendorItem.setFragmentManager(getChildFragmentManager());
            mVendorItem.setAlwaysShowEmptyValue(true);
            mVendorItem.setEmptyValueText(LocalizationManager.getString(R.string.select_existing_vendor));
            mVendorItem.addValidator(new NonEmptyObjectValidator());

            mVendorSkuItem.setInEditableState(true);

            mMsrpItem.setInEditableState(true);
            mMsrpItem.setFragmentManager(getChildFragmentManager());
            mMsrpItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);

            mCostItem.setInEditableState(true);
            mCostItem.setFragmentManager(getChildFragmentManager());
            mCostItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);

            mStockUnitItem.setInEditableState(true);
            mStockUnitItem.setFragmentManager(getChildFragmentManager());
            mStockUnitItem.setAlwaysShowEmptyValue(true);
            mStockUnitItem.setEmptyValueText(LocalizationManager.getString(R.string.none));

            mPurchasingQtyItem.setInEditableState(true);
            mPurchasingQtyItem.setFragmentManager(getChildFragmentManager());
            mPurchasingQtyItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        }

        /**
         * The delete button is hidden for new rows; a tap is forwarded to the event listener,
         * which the popup sets.
         */
        private void setupDeleteButton() {
            if (mDeleteButton == null) {
                return;
            }

            boolean isNewVendor = getVendorPosition() < 0;
            mDeleteButton.setVisibility(isNewVendor ? View.GONE : View.VISIBLE);
            mDeleteButton.setOnClickListener(v -> {
                if (mEventListener != null) {
                    mEventListener.onDeleteVendorRequested();
                }
            });
        }

        /**
         * Null numbers are shown as 0.0, so formToVendorItem returns 0.0 rather than null for
         * them. The listener is attached after the initial value is set, so the info text is
         * refreshed only by later changes.
         */
        private void populateValues() {
            EditVendorItem sourceItem = getSourceItem();
            List<VendorDisplayItem> vendorOptions = getVendorOptions(sourceItem, getCompanyId(), getAssignedVendorIds());
            List<VendorStockUnitDisplayItem> stockUnitOptions = getVendorStockUnitOptions(getCompanyId());

            mVendorItem.setOptionsModels(vendorOptions);
            mStockUnitItem.setOptionsModels(stockUnitOptions);

            VendorDisplayItem selectedVendor = findVendorOption(vendorOptions, sourceItem.vendorId);
            mVendorItem.setValue(selectedVendor, false, true, false);
            updateVendorInfoText(mVendorInfoTextView, selectedVendor);
            mVendorItem.setListener(new FormItem.EventListener.BaseEventListener() {
                @Override
                public void onFormItemValueChanged(FormItem formItem, Object value) {
                    updateVendorInfoText(mVendorInfoTextView, value instanceof VendorDisplayItem ? (VendorDisplayItem) value : null);
                }
            });
            mVendorSkuItem.setValue(sourceItem.purchasingSku, false, true, false);
            mMsrpItem.setValue(sourceItem.msrp != null ? sourceItem.msrp : 0.0, false, true, false);
            mCostItem.setValue(sourceItem.cost != null ? sourceItem.cost : 0.0, false, true, false);
            mPurchasingQtyItem.setValue(sourceItem.purchasingQty != null ? sourceItem.purchasingQty : 0.0, false, true, false);

            if (sourceItem.purchasingUnitId == null) {
                return;
            }

            for (VendorStockUnitDisplayItem option : stockUnitOptions) {
                if (option.stockUnit.serverId != null && option.stockUnit.serverId.equals(sourceItem.purchasingUnitId)) {
                    mStockUnitItem.setValue(option);
                    break;
                }
            }
        }

        /**
         * Returns null, which keeps the popup open, when a view is missing, validation fails or
         * the chosen option has no vendor id. Otherwise it starts from a copy of the source item,
         * keeping isPrimary and originalVendorName, and overwrites the editable fields. With no
         * unit selected, the unit id becomes null.
         */
        @Nullable
        EditVendorItem formToVendorItem() {
            if (mVendorItem == null || mVendorSkuItem == null || mMsrpItem == null
                    || mCostItem == null || mStockUnitItem == null || mPurchasingQtyItem == null) {
                return null;
            }

            if (!mVendorItem.validateValue()) {
                mVendorItem.showFailedValidationState();
                return null;
            }

            Object selectedVendor = mVendorItem.getValue();
            Integer vendorId = null;
            String vendorName = null;
            if (selectedVendor instanceof VendorDisplayItem) {
                vendorId = ((VendorDisplayItem)selectedVendor).vendorId;
                vendorName = ((VendorDisplayItem)selectedVendor).vendorName;
            }

            if (vendorId == null) {
                mVendorItem.showFailedValidationState();
                return null;
            }

            EditVendorItem updatedItem = getSourceItem().copy();
            updatedItem.vendorId = vendorId;
            updatedItem.vendorName = vendorName;
            updatedItem.purchasingSku = mVendorSkuItem.getValue();
            updatedItem.msrp = getNumberValue(mMsrpItem);
            updatedItem.cost = getNumberValue(mCostItem);
            updatedItem.purchasingQty = getNumberValue(mPurchasingQtyItem);

            Object selectedUnit = mStockUnitItem.getValue();
            updatedItem.purchasingUnitId = selectedUnit instanceof VendorStockUnitDisplayItem
                    ? ((VendorStockUnitDisplayItem)selectedUnit).stockUnit.serverId
                    : null;
            return updatedItem;
        }

        /**
         * Checks containsKey because getInt returns 0 for a missing key, and a missing company
         * must stay null.
         */
        @Nullable
        private Integer getCompanyId() {
            Bundle args = getArguments();
            if (args == null || !args.containsKey(ARG_COMPANY_ID)) {
                return null;
            }

            return args.getInt(ARG_COMPANY_ID);
        }

        @NonNull
        private ArrayList<Integer> getAssignedVendorIds() {
            Bundle args = getArguments();
            ArrayList<Integer> vendorIds = args != null ? args.getIntegerArrayList(ARG_ASSIGNED_VENDOR_IDS) : null;
            return vendorIds != null ? vendorIds : new ArrayList<>();
        }

        @NonNull
        private EditVendorItem getSourceItem() {
            Bundle args = getArguments();
            Serializable serializable = args != null ? args.getSerializable(ARG_SOURCE_ITEM) : null;
            if (serializable instanceof EditVendorItem) {
                return ((EditVendorItem) serializable).copy();
            }

            return new EditVendorItem(null, null, false, null, null, null, null, null);
        }

        private int getVendorPosition() {
            Bundle args = getArguments();
            return args != null ? args.getInt(ARG_VENDOR_POSITION, -1) : -1;
        }

        void setEventListener(EventListener eventListener) {
            mEventListener = eventListener;
        }

        interface EventListener {
            void onDeleteVendorRequested();
        }
    }

    /**
     * Option wrapper whose label is the category's own name, or empty when the name is null.
     */
    static class CategoryDisplayItem {
        final DBCategory category;

        CategoryDisplayItem(DBCategory category) {
            this.category = category;
        }

        @Override
        public String toString() {
            return category.name != null ? category.name : "";
        }
    }

    /**
     * Option wrapper whose label is the brand name, or empty when the name is null.
     */
    static class BrandDisplayItem {
        final DBBrand brand;

        BrandDisplayItem(DBBrand brand) {
            this.brand = brand;
        }

        @Override
        public String toString() {
            return brand.name != null ? brand.name : "";
        }
    }

    /**
     * Option wrapper whose label is the unit's title.
     */
    static class StockUnitDisplayItem {
        final DBStockUnit.InventoryUnit unit;

        StockUnitDisplayItem(DBStockUnit.InventoryUnit unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return unit.getTitle();
        }
    }

    /**
     * Serializable so it can travel in a Bundle to the popup. originalVendorName is fixed at
     * construction, while vendorName changes with edits.
     */
    static class EditVendorItem implements Serializable {
        private static final long serialVersionUID = 1L;

        Integer vendorId;
        final String originalVendorName;
        String vendorName;
        boolean isPrimary;
        Integer purchasingUnitId;
        Double purchasingQty;
        String purchasingSku;
        Double msrp;
        Double cost;

        EditVendorItem(Integer vendorId,
                       String vendorName,
                       boolean isPrimary,
                       Integer purchasingUnitId,
                       Double purchasingQty,
                       String purchasingSku,
                       Double msrp,
                       Double cost) {
            this.vendorId = vendorId;
            this.originalVendorName = vendorName;
            this.vendorName = vendorName;
            this.isPrimary = isPrimary;
            this.purchasingUnitId = purchasingUnitId;
            this.purchasingQty = purchasingQty;
            this.purchasingSku = purchasingSku;
            this.msrp = msrp;
            this.cost = cost;
        }

        /**
         * The constructor receives originalVendorName, so the copy keeps it, and the current
         * vendorName is set separately afterwards.
         */
        @NonNull
        EditVendorItem copy() {
            EditVendorItem copy = new EditVendorItem(
                    vendorId,
                    originalVendorName,
                    isPrimary,
                    purchasingUnitId,
                    purchasingQty,
                    purchasingSku,
                    msrp,
                    cost
            );
            copy.vendorName = vendorName;
            return copy;
        }
    }

    /**
     * Position 0 is a header row, so every vendor row sits one position after its list index, and
     * binding and clicks subtract one. For example, with two vendors getItemCount returns 3, and
     * adapter position 2 maps to list index 1.
     */
    static class EditVendorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        interface EventListener {
            void onPrimaryVendorClicked(int position);
            void onVendorEditClicked(int position);
        }

        private final EventListener mListener;
        private final List<EditVendorItem> mItems = new ArrayList<>();

        EditVendorsAdapter(EventListener listener) {
            mListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_inventory_vendor_edit, parent, false));
            }

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_inventory_vendor_edit, parent, false);
            return new EditVendorViewHolder(itemView);
        }

        /**
         * The header holder is skipped. Every bind sets all cells and listeners again, since
         * recycled holders keep values from earlier rows.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof EditVendorViewHolder)) {
                return;
            }

            EditVendorViewHolder itemViewHolder = (EditVendorViewHolder)holder;
            EditVendorItem item = mItems.get(position - 1);
            itemViewHolder.primaryRadioButton.setChecked(item.isPrimary);
            itemViewHolder.vendorNameTextView.setText(item.vendorName != null ? item.vendorName : "");
            itemViewHolder.vendorSkuTextView.setText(item.purchasingSku != null ? item.purchasingSku : "");
            itemViewHolder.msrpTextView.setText(item.msrp != null ? Money.formatCurrency(item.msrp) : "");
            itemViewHolder.costTextView.setText(item.cost != null ? Money.formatCurrency(item.cost) : "");
            itemViewHolder.stockUnitTextView.setText(getPurchasingUnitName(item.purchasingUnitId));
            itemViewHolder.purchasingQtyTextView.setText(item.purchasingQty != null ? String.valueOf(item.purchasingQty) : "");
            // The position is read at click time rather than captured at bind time, so it is still
            // correct after the list changes. Positions of 0 or less, including NO_POSITION, are
            // ignored.
            itemViewHolder.primaryRadioButton.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }

                int adapterPosition = itemViewHolder.getAdapterPosition();
                if (adapterPosition > 0) {
                    mListener.onPrimaryVendorClicked(adapterPosition - 1);
                }
            });
            itemViewHolder.editTextView.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }

                int adapterPosition = itemViewHolder.getAdapterPosition();
                if (adapterPosition > 0) {
                    mListener.onVendorEditClicked(adapterPosition - 1);
                }
            });
            // Clears any click listener left on a recycled row, so tapping the row itself does
            // nothing.
            itemViewHolder.itemView.setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            return mItems.size() + 1;
        }

        /**
         * Refills its own list from the given one and redraws every row.
         */
        public void submit(List<EditVendorItem> items) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }

        static class HeaderViewHolder extends RecyclerView.ViewHolder {
            HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        static class EditVendorViewHolder extends RecyclerView.ViewHolder {
            final RadioButton primaryRadioButton;
            final TextView vendorNameTextView;
            final TextView vendorSkuTextView;
            final TextView msrpTextView;
            final TextView costTextView;
            final TextView stockUnitTextView;
            final TextView purchasingQtyTextView;
            final TextView editTextView;

            EditVendorViewHolder(@NonNull View itemView) {
                super(itemView);

                primaryRadioButton = itemView.findViewById(R.id.primaryRadioButton);
                vendorNameTextView = itemView.findViewById(R.id.vendorNameTextView);
                vendorSkuTextView = itemView.findViewById(R.id.vendorSkuTextView);
                msrpTextView = itemView.findViewById(R.id.msrpTextView);
                costTextView = itemView.findViewById(R.id.costTextView);
                stockUnitTextView = itemView.findViewById(R.id.stockUnitTextView);
                purchasingQtyTextView = itemView.findViewById(R.id.purchasingQtyTextView);
                editTextView = itemView.findViewById(R.id.editTextView);
            }
        }
    }

    /**
     * Pairs a form item with its sort key for createForm.
     */
    private static class FormFieldItem {
        private final TitleValueFormItem mFormItem;
        private final Integer mDisplayOrder;

        FormFieldItem(TitleValueFormItem item, Integer displayOrder) {
            mFormItem = item;
            mDisplayOrder = displayOrder;
        }

        public TitleValueFormItem getFormItem() {
            return mFormItem;
        }

        /**
         * A null order sorts last as Integer.MAX_VALUE, so the comparators never receive null.
         */
        public Integer getDisplayOrder() {
            return mDisplayOrder != null ? mDisplayOrder : Integer.MAX_VALUE;
        }
    }

}
