/*
 * Drives the restaurant point-of-sale screen: a shopping cart fragment shows the current order,
 * and a ViewPager beside it holds the menu and detail sub-pages (item attributes, gift cards,
 * customers, order type). Product taps, barcode broadcasts and attribute-form buttons all turn
 * into order changes that run one at a time on a single-thread executor. Each change is followed
 * by a main-thread callback that redraws the cart and often pushes the order to the kitchen
 * display. A counter of queued changes blocks checkout, hold and send-to-kitchen until the queue
 * drains. Checkout validation runs local checks first, then optional tax, delivery, loyalty and
 * promotion steps, each handing off to the next through a callback.
 */
package com.velmeren.UI.Modules.Restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Menu.DBMealMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Punchh.PunchhApplyDiscountsTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager;
import com.velmeren.Syncronization.Specific.Shipping.ValidateDeliveryTask;
import com.velmeren.Syncronization.Specific.SingleCustomerPutTask;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.ProductGroupItemsPopup;
import com.velmeren.UI.Modules.Register.BaseRegisterFragment;
import com.velmeren.UI.Modules.Register.BaseShoppingCartFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.RegisterCustomersListContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.GiftCard.GiftCardTabContainer;
import com.velmeren.UI.Modules.Register.Subpages.OrderType.OrderTypeContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes.ProductAttributesContainerFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Register.Subpages.Tips.TipsContainerFragment;
import com.velmeren.UI.Modules.Restaurant.ReasonPicker.Base.VoidReasonDialog;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.AttributesContainerFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.AttributesPopupFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.MenuItemAttributesContainer;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.RestaurantAttributesFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.MenuContainerFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.MenuFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.ShoppingCart.ShoppingCartFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RestaurantFragment extends BaseRegisterFragment implements ShoppingCartFragment.EventListener,
        MenuFragment.EventListener, RegisterSubPageFragment.EventListener, TipsContainerFragment.EventListener,
        GiftCardTabContainer.EventListener, OrderTypeContainerFragment.EventListener,
        RegisterCustomersListContainerFragment.EventListener {

    /**
     * Pager that shows one sub-page at a time. onCreateView also stores it as the base class's
     * detail container, so showing or hiding details acts on this pager.
     */
    private ViewPager mViewPager;
    /**
     * Non-null only while a delivery validation request is running.
     * validateOrderTypeOnServerIfNeeded checks it to avoid starting a second request, and both
     * result callbacks reset it.
     */
    private ValidateDeliveryTask mValidateDeliveryTask = null;
    /**
     * Pages backing the pager, in pager order. PageAdapter reads positions straight from this
     * list, so the indexes from getSubPageIndexWithClass match pager positions.
     */
    private ArrayList<ICFragment> mSubPages = new ArrayList<>();

    public List<ICFragment> getSubPages() {
        return mSubPages;
    }

    /**
     * Sub-page classes whose order and listener are set by the code that opens them.
     * selectSubPageType does not give them the order or this fragment as listener, so their custom
     * listeners survive.
     */
    private ArrayList<Class> mPseudoRegisterSubPageClasses = new ArrayList<>();

    /**
     * Kit components that still need attributes or modifiers, opened one after another as each is
     * saved. Background blocks add to it and main-thread callbacks poll it. The executor's
     * hand-off in startAsyncOrderOperation keeps those accesses from overlapping.
     */
    // Filled on the order executor's thread and cleared and polled on the main thread.
    private final ConcurrentLinkedDeque<DBOrderItem> mKitItemsModifiersQueue = new ConcurrentLinkedDeque<>();
    /**
     * Posts the completion callbacks of queued order changes back to the UI thread.
     */
    private Handler mMainQueueHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getDelayedOrderChangesExecutor and shut down in onDestroy.
     */
    private ThreadPoolExecutor mSerialExecutor;
    /**
     * Number of order changes submitted whose main-thread callback has not yet finished.
     * startAsyncOrderOperation raises it before submitting, the posted callback lowers it, and
     * isPendingOperationQueueEmpty checks it.
     */
    private AtomicInteger mPendingOrderChangesCount = new AtomicInteger(0);

    /**
     * Items flagged by a ModifiersRequired validation error, opened one after another. It stays
     * null until that dialog's add-modifiers button is pressed.
     */
    private Queue<DBOrderItem> mPendingModifiersToSelectItems;

    private final ShoppingCartFragment mShoppingCartFragment = new ShoppingCartFragment();
    private final MenuFragment mMenuFragment = new MenuFragment();
    /**
     * Gift card detail page, created on first use by showGiftCardAttributes and reused afterwards.
     */
    ProductAttributesContainerFragment mGiftCardAttributesFragment;

    /**
     * Handles barcode scan broadcasts. It looks up the scanned product, optionally attaches a menu
     * product and a fixed price from the intent, and selects the product as many times as the
     * scanned quantity says.
     */
    private BroadcastReceiver mScannedItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Boxed types let a missing extra stay null, so an absent value can be told apart from
            // a real zero.
            Integer menuProductId =
                    intent.hasExtra("SCANNED_PRODUCT_MENU_ITEM_ID") ?
                            intent.getIntExtra("SCANNED_PRODUCT_MENU_ITEM_ID", 0) :
                            null;

            String scannedBarcode =
                    intent.hasExtra("SCANNED_PRODUCT_DATA") ?
                            intent.getStringExtra("SCANNED_PRODUCT_DATA") :
                            null;

            Double scannedItemPrice =
                    intent.hasExtra("SCANNED_PRODUCT_ITEM_PRICE") ?
                            intent.getDoubleExtra("SCANNED_PRODUCT_ITEM_PRICE", 0d) :
                            null;

            int scannedProductId = intent.getIntExtra("SCANNED_PRODUCT_ITEM_ID", 0);

            DBProductService productToAdd = DBProductService.findById(DBProductService.class, scannedProductId);
            if (productToAdd != null) {
                // Cleared first so the product carries a menu product only when this intent names
                // one.
                productToAdd.menuProduct = null;
                if (menuProductId != null) {
                    productToAdd.menuProduct = DBMenuProduct.findById(DBMenuProduct.class, menuProductId);
                }

                if (scannedItemPrice != null) {
                    // The intent price is reduced to whole cents before it becomes the predefined
                    // price.
                    productToAdd.predefinedPrice = Money.roundToCents(scannedItemPrice);
                }

                // The cast drops any fraction, so a quantity of 2.7 gives two selections and
                // anything below 1 adds nothing.
                final int quantity = (int) productToAdd.getQuantityForScannedProduct(scannedBarcode);

                for (int i = 0; i < quantity; i++) {
                    // Each pass goes through all of onProductSelected's checks, so a blocked or
                    // disabled order rejects every copy on its own.
                    RestaurantFragment.this.onProductSelected(productToAdd);
                }
            }
        }
    };

    @Override
    public void setOrder(DBOrder order) {
        // The cart fragment is pointed at the same order the base class now holds, keeping the two
        // in step.
        super.setOrder(order);
        mShoppingCartFragment.setOrder(mOrder);
    }

    @Override
    public BaseShoppingCartFragment getShoppingCartFragment() {
        return mShoppingCartFragment;
    }

    /**
     * A single worker with an unbounded queue, so submitted order changes run strictly in
     * submission order, one at a time.
     */
    public ThreadPoolExecutor getDelayedOrderChangesExecutor() {
        if (mSerialExecutor == null) {
            mSerialExecutor = new ThreadPoolExecutor(
                    1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return mSerialExecutor;
    }

    @Override
    protected DBOrder createEmptyOrder() {
        DBOrder emptyOrder = DBOrder.createEmptyRestaurantOrder();
        // New orders start with the current user as salesperson.
        emptyOrder.assignSalesPerson(DBEmployee.getCurrentUser(), true);
        return emptyOrder;
    }

    @Override
    protected Module.Type getModuleType() {
        return Module.Type.RESTAURANT;
    }

    @Override
    protected void observeBroadcasts(boolean enable) {
        // The scan and item-added receivers are registered or unregistered together with the base
        // class's broadcasts, using the same enable flag.
        super.observeBroadcasts(enable);
        BroadcastManager.observeBroadcast(enable, "SCANNED_PRODUCT_ADD_TO_ORDER_REQUEST", mScannedItemReceiver);
        BroadcastManager.observeBroadcasts(enable, mOrderItemAddedReceiver, "ORDER_ITEM_ADDED");
    }

    @Override
    protected void clearOrderCustomer() {
        // Group 0 is the order's main customer, so the order-level customer overrides act on it.
        this.onCustomerCleared(0);
    }

    @Override
    protected void setOrderCustomer(DBCustomer customer, boolean fromAttributes) {
        setGroupCustomer(0, customer, fromAttributes);
    }

    @Override
    protected void setOrderCustomer(DBCustomer customer, boolean fromAttributes, boolean showSelectorWhenMultipleGroups, boolean addCustomerOnServer) {
        // Routes to group 0. The third argument decides whether the rewards balance is checked.
        setGroupCustomer(0, customer, fromAttributes, showSelectorWhenMultipleGroups);
    }

    private void setGroupCustomer(final int customerGroupNumber, final DBCustomer customer, final boolean fromAttributes) {
        setGroupCustomer(customerGroupNumber, customer, fromAttributes, true);
    }

    /**
     * Sets the customer of one customer group. Group 0 stores the parent account (or the customer
     * itself if it has none), while other groups keep the exact customer. Rewards, bonuses and
     * notes are always loaded for the parent, and on phones the detail pane is hidden afterwards
     * so the cart is visible.
     */
    private void setGroupCustomer(final int customerGroupNumber, final DBCustomer customer, final boolean fromAttributes, boolean validateRewards) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                DBCustomer parentCustomer = customer.getParentOrSelf();
                boolean isMainGroup = customerGroupNumber == 0;

                getOrder().setCustomer(customerGroupNumber, isMainGroup ? parentCustomer : customer);

                invalidateShoppingCart();
                selectDefaultPage();

                if (validateRewards) {
                    checkRewardsAmount(parentCustomer);
                }

                loadCustomerBonusesIfNeeded(parentCustomer);
                loadCustomerNotesIfNeeded(parentCustomer);
                loadAstroRewardsIfNeeded(getOrder());

                if (!ICDevice.isTablet()) {
                    hideDetailFragment();
                }
            }
        });
    }

    @Override
    protected void productToBuyReceived(DBProductService product) {
        // Meals are added straight away and their attribute form opened so sides can be picked.
        // Other products are added asynchronously without a menu product. With no order loaded the
        // meal is dropped silently.
        if (product.isMeal) {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            try {
                DBOrderItem orderItem = order.addProductService(product, false);
                onOrderItemSelected(orderItem);
            } catch (Exception ex) {
                ICAlertDialog.reportException(ex);
            }
            return;
        }

        product.menuProduct = null;
        addReceivedProductToOrder(product);
    }

    @Override
    protected void showDetailFragment() {
        super.showDetailFragment();

        // Search and filter visibility depend on which page is in front, so they are recomputed
        // once the detail pane shows.
        invalidateSearchView();
        invalidateProductFilter();
    }

    @Override
    protected void hideDetailFragment() {
        super.hideDetailFragment();

        selectDefaultPage();
    }

    /**
     * Adds a product received from outside the menu. A kit expands into its component products,
     * and each is added separately on the order executor. An item is flagged actionsRequired when
     * it has required attributes or modifiers, or when it is a gift card with a zero amount or no
     * code, so the cart can show that it needs attention.
     */
    private void addReceivedProductToOrder(final DBProductService product) {

        Callable<Boolean> asyncBlock = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<DBProductService> products = new ArrayList<>();
                if (product.isKit) {
                    products.addAll(product.getKitProducts());
                } else {
                    products.add(product);
                }

                for (DBProductService srv : products) {
                    // Kit components inherit the kit's menu product so modifier lookups use the
                    // kit's menu context.
                    srv.menuProduct = product.menuProduct;
                    // Evaluated before the item is added, while the kit values are still set on
                    // srv.
                    final boolean hasRequiredAttributes = srv.hasRequiredAttributes() || srv.hasRequiredModifiers(getOrder());

                    DBOrderItem newItem = addProductService(srv);

                    // addProductService may return null, in which case no flags are set.
                    if (newItem != null) {
                        newItem.validateQuantityOnHand(true);

                        final boolean needsGiftCardInfo = srv.isGiftCard &&
                                ((newItem.getGiftCard() != null && newItem.getGiftCard().amount == 0) || TextUtils.isEmpty(newItem.getGiftCardCode()));
                        newItem.actionsRequired = hasRequiredAttributes || needsGiftCardInfo;
                    }

                    // Resets the per-kit values on the product object so its next use does not
                    // inherit them.
                    srv.clearKitValues();
                }

                return true;
            }
        };

        startAsyncOrderOperation(asyncBlock, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Once the change is applied, the kitchen display gets the updated order and the
                // cart redraws.
                sendUpdatedOrderToKitchenDisplayIfNeeded();
                invalidateShoppingCart();
            }
        });
    }

    @Override
    public void onResume() {
        // The cart is refreshed before the base onResume runs.
        invalidateShoppingCart();
        super.onResume();
        invalidateSearchView();
        invalidateProductFilter();
        updateProductFilterFromSettings();

        DBEmployee user = DBEmployee.getCurrentUser();

        DBOrder order = getOrder();

        // Any business type other than FullServiceRestaurant counts here. The current user then
        // becomes salesperson, with the second argument telling whether the existing salesperson
        // is a different object.
        boolean isRestaurantMobile = DBCompany.getCurrentBusinessType() != DBCompany.BusinessType.FullServiceRestaurant;
        if (isRestaurantMobile && order != null) {
            order.assignSalesPerson(user, order.getSalesperson() != user);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so returning to this fragment keeps its pager and
        // sub-pages instead of rebuilding them.
        if (view != null) return view;

        view = inflater.inflate(R.layout.fragment_restaurant, container, false);

        // An order must exist before the cart fragment is given it below.
        if (getOrder() == null) {
            initWithNewOrder();
        }

        // mDetailContainer comes from the base class, and on phones showDetailFragment and
        // hideDetailFragment toggle this pager through it.
        mDetailContainer = mViewPager = (ViewPager) view.findViewById(R.id.pager);

        mShoppingCartFragment.setListener(this);
        mShoppingCartFragment.setOrder(getOrder());

        mMenuFragment.setEventListener(this);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.tickets_container, mShoppingCartFragment)
                .commit();

        // The adapter must exist before addPageToContainer notifies it. The menu is added first,
        // so it sits at index 0 and serves as the default page.
        mViewPager.setAdapter(new PageAdapter(getParentFragmentManager()));
        setupPseudoRegisterSubPageClasses();
        addPageToContainer(mMenuFragment);
        selectDefaultPage();
        initializeProductFilterView();
        return view;
    }

    private void setupPseudoRegisterSubPageClasses() {
        mPseudoRegisterSubPageClasses.add(AttributesContainerFragment.class);
        mPseudoRegisterSubPageClasses.add(ProductAttributesContainerFragment.class);
        mPseudoRegisterSubPageClasses.add(RegisterCustomersListContainerFragment.class);
    }

    /**
     * Returns false and shows an ItemDetailsOpened error while an item or gift card attributes
     * page is in front, so checkout or hold cannot run over an unsaved form. The class match is
     * exact, so subclasses of those pages are not caught.
     */
    private boolean validateAttributesPageClosed() {
        ICFragment currentPage = getCurrentSubPage();
        if (currentPage != null &&
                (currentPage.getClass() == AttributesContainerFragment.class ||
                        currentPage.getClass() == ProductAttributesContainerFragment.class)) {

            showValidationError(new DBOrder.OrderInvalidException(DBOrder.OrderInvalidException.Type.ItemDetailsOpened));
            return false;
        }
        return true;
    }

    @Override
    public void onSplitBillClicked() {
        // Split bill opens only after the whole validation chain passes.
        validateOrderAndRunIfValid(new Runnable() {
            @Override
            public void run() {
                showSplitBill();
            }
        });
    }

    @Override
    protected void validateOrderAndRunIfValid(Runnable successAction) {
        // Runs the local checks first. The retry runnable restarts this whole method once a dialog
        // resolves a problem, for example after the cash register or order type is set.
        if (!validateOrder(new Runnable() {
            @Override
            public void run() {
                validateOrderAndRunIfValid(successAction);
            }
        })) {
            return;
        }

        // The callbacks are built innermost first, so at run time the order is: tax, then delivery
        // validation, then performPunchhProcessingIfNeeded, then server promotion validation, then
        // successAction. Each step returns true when it started async work, which puts the cart in
        // its loading state, or false after calling its continuation directly.
        final Callback validatePromotionCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (successAction != null) {
                    successAction.run();
                }
            }
        };

        final Callback punchhCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (validatePromotionsOnServerIfNeeded(validatePromotionCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };

        // validate delivery date
        final Callback deliveryDateCallback = new Callback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (performPunchhProcessingIfNeeded(punchhCallback)) {
                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        };

        boolean requestingAvalaraTax = requestAvalaraTaxIfNeeded(false, true, new Callback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (validateOrderTypeOnServerIfNeeded(deliveryDateCallback)) {
                    // The fragment may have lost its view while the tax request ran. In that case
                    // the loading state is not set.
                    if (getView() == null)
                        return;

                    setShoppingCartState(BaseShoppingCartFragment.State.Loading);
                }
            }
        });

        if (requestingAvalaraTax) {
            setShoppingCartState(BaseShoppingCartFragment.State.Loading);
        }
    }

    @Override
    protected boolean validateOrder(final Runnable successAction) {
        // Checks run in this order and stop at the first failure: pending data loads, clock-in,
        // open attribute pages, queued order changes, order.validate, cash register dialog, order
        // reference prompt. The method returns true only when all pass; otherwise it has already
        // shown a message or dialog.
        if (!validatePendingDataLoading())
            return false;

        if (!validateClockInForSaleRequirement()) {
            return false;
        }

        if (!validateAttributesPageClosed()) {
            return false;
        }

        if (!isPendingOperationQueueEmpty()) {
            return false;
        }

        final DBOrder order = getOrder();

        try {
            // An order without a customer falls back to the guest customer before validation, if
            // one exists.
            final DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
            if (order.getCustomer() == null && guestCustomer != null) {
                order.setCustomer(guestCustomer);
            }

            order.validate();
        } catch (DBOrder.OrderInvalidException ex) {
            String message = ex.getMessage();
            final DBOrder.OrderInvalidException.Type type = ex.getType();

            if (type == DBOrder.OrderInvalidException.Type.EbtRestrictions) {
                // The EBT dialog's skip button relaxes the order's validation and reruns the full
                // chain.
                ICAlertDialog.confirm(
                        LocalizationManager.getString(R.string.ebt_restrictions),
                        message,
                        R.string.app_general_ok,
                        R.string.app_general_skip,
                        null,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        order.excludeFromValidationParam(2);
                        validateOrderAndRunIfValid(successAction);
                    }
                });
            }

            if (type == DBOrder.OrderInvalidException.Type.CustomerMissing && order.getCustomer() != null) {
                // Reapplies the customer already on the order through setOrderCustomer, so group
                // handling and customer loading run again.
                setOrderCustomer(order.getCustomer(), true);
            }

            if (type == DBOrder.OrderInvalidException.Type.OrderTypeInfoMissing) {
                showOrderTypeForm();
            }

            if (type == DBOrder.OrderInvalidException.Type.AgeVerificationRequired) {
                showAgeVerificationDialog();
            }

            if (type == DBOrder.OrderInvalidException.Type.RestrictionsApplied) {
                invalidateShoppingCart();
            }

            // Critical types open their own dialog. Every other type, including those handled just
            // above, gets the standard validation error.
            if (!handleCriticalErrorTypes(ex, successAction)) {
                showValidationError(ex);
            }
            return false;
        }

        // When a cash register dialog is needed, validation stops here and the chain reruns after
        // the dialog.
        if (showCashRegisterDialogIfNeeded(new Runnable() {
            @Override
            public void run() {
                validateOrderAndRunIfValid(successAction);
            }
        })) {
            return false;
        }

        if (order.needsReferencePrompt()) {
            showOrderReferencePrompt(successAction);
            return false;
        }

        return true;
    }

    /**
     * Returns true when delivery validation is already running or has just started, leaving the
     * continuation to the request's callback. Otherwise it calls the continuation at once and
     * returns false. Only preparable orders not marked to skip remote validation are checked.
     * While an earlier request is still in flight, this call does nothing beyond returning true.
     */
    private boolean validateOrderTypeOnServerIfNeeded(Callback<Void> successContinuation) {
        if (mValidateDeliveryTask != null) {
            return true;
        }

        final DBOrder order = getOrder();

        if (order.isPreparable() && !order.isSkipRemoteOrderValidation()) {
            validateOrderTypeOnServer(successContinuation);
            return true;
        }

        if (successContinuation != null) {
            successContinuation.onSuccess(null);
        }

        return false;
    }

    private void validateOrderTypeOnServer(final Callback<Void> successContinuation) {
        final DBOrder order = getOrder();

        // Without a shipping date there is nothing to validate, so the dates are cleared and the
        // order type form opens.
        if (order.shippingDate == null) {
            resetShippingDateAndShowOrderTypeForm();
        } else {
            mValidateDeliveryTask = new ValidateDeliveryTask(order, new Callback<ValidateDeliveryTask.ValidateDeliveryResult>() {
                @Override
                public void onSuccess(ValidateDeliveryTask.ValidateDeliveryResult data) {
                    // Cleared first so a new validation can start even when the view is gone.
                    mValidateDeliveryTask = null;
                    if (getView() == null)
                        return;

                    setShoppingCartState(BaseShoppingCartFragment.State.Default);

                    if (data != null && data.time != null) {
                        DBOrderItem deliveryFeeItem = order.getDeliveryFeeItem();
                        // The old fee is read before applyDeliveryFee so a change can be reported.
                        // For example, an old fee of 3.00 and a result with no fee gives 0, which
                        // differs, so the fee-changed toast shows.
                        double deliveryFee = deliveryFeeItem != null ? deliveryFeeItem.getPrice() : 0;

                        try {
                            order.applyDeliveryFee(data.fee);
                        } catch (Exception e) {
                            LogManager.log(e);
                            resetShippingDateAndShowOrderTypeForm();
                            return;
                        }

                        double newDeliveryFee = data.fee != null ? data.fee.amount : 0;
                        if (deliveryFee != newDeliveryFee) {
                            ICAlertDialog.toastMessage(R.string.delivery_fee_amount_changed);
                        }

                        // runOnUiThread runs the refresh at once when already on the UI thread and
                        // posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invalidateShoppingCart();
                            }
                        });

                        if (successContinuation != null) {
                            successContinuation.onSuccess(null);
                        }
                    } else {
                        // A null result or a missing time is handled like a failure: the dates are
                        // reset and the form reopens.
                        resetShippingDateAndShowOrderTypeForm();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    mValidateDeliveryTask = null;
                    if (getView() == null)
                        return;

                    setShoppingCartState(BaseShoppingCartFragment.State.Default);

                    resetShippingDateAndShowOrderTypeForm();
                }
            });

            setShoppingCartState(BaseShoppingCartFragment.State.Loading);
            mValidateDeliveryTask.execute();
        }
    }

    /**
     * Runs only for Punchh programs, when a QR code was scanned and the order is not a full
     * refund. Existing Punchh discounts are stripped first so the server recomputes from the plain
     * order. Discounts are then requested, after first syncing the customer to the server if it is
     * not yet a valid synced customer. Returns true while this async work runs; otherwise calls
     * the continuation and returns false.
     */
    private boolean performPunchhProcessingIfNeeded(final Callback<Void> successContinuation) {
        final DBOrder order = getOrder();

        if (DBLoyaltyProgram.isPunchh() && order.isQrCodeScanned() && !order.isFullRefund()) {
            if (order.removePunchhDiscounts()) {
                order.onOrderChanged();
                invalidateShoppingCart();
            }

            // The progress dialog is dismissed by createCallback or by the customer-sync failure
            // branch.
            ICProgressDialog.show(R.string.please_wait, R.string.applying_punchh_rewards);

            final DBCustomer orderCustomer = order.getCustomer();
            if (DBCustomer.isValidSyncedCustomer(orderCustomer)) {
                new PunchhApplyDiscountsTask(order, createCallback(order, successContinuation)).execute();
            } else {
                new SingleCustomerPutTask(orderCustomer, (succeeded, errorMessage, customerToReturn) -> {
                    if (succeeded) {
                        // The customer data is reloaded after a successful sync, before discounts
                        // are requested.
                        order.reloadCustomerData();
                        new PunchhApplyDiscountsTask(order, createCallback(order, successContinuation)).execute();
                    } else {
                        ICProgressDialog.dismiss();
                        setShoppingCartState(BaseShoppingCartFragment.State.Default);
                        ICAlertDialog.error(LocalizationManager.getString(R.string.discount_apply_request_error));
                    }
                }).execute();
            }
            return true;
        } else {
            if (successContinuation != null) {
                successContinuation.onSuccess(null);
            }
        }

        return false;
    }

    /**
     * Method to create common callback method for Punchh server side discounts
     * by reducing redundant multiple callbacks
     */
    private TaskWithResultCompletionListener<PunchhManager.ApplyDiscountResponse> createCallback(final DBOrder order, final Callback<Void> successContinuation) {
        // Every branch dismisses the progress dialog and returns the cart to its default state. A
        // failed request offers the send-error dialog, a null result stops without continuing, and
        // an empty qualified list continues checkout at once. If any qualified discount has no
        // local discount with its coupon code, an error lists them and checkout stops. Otherwise
        // the discounts are applied and a dialog offers return-to-cart (stay) or check-out
        // (continue).
        return new TaskWithResultCompletionListener<PunchhManager.ApplyDiscountResponse>() {
            @Override
            public void onCompleted(ICJsonTask instance, boolean success, String errorMessage, PunchhManager.ApplyDiscountResponse result) {
                if (!success) {
                    ICProgressDialog.dismiss();
                    setShoppingCartState(BaseShoppingCartFragment.State.Default);
                    ICAlertDialog.showSendErrorDialog(
                            LocalizationManager.getString(R.string.discount_apply_request_error),
                            instance
                    );
                } else {
                    ICProgressDialog.dismiss();
                    setShoppingCartState(BaseShoppingCartFragment.State.Default);

                    if (result == null) {
                        return;
                    }

                    if (result.qualifiedList.isEmpty()) {
                        successContinuation.onSuccess(null);
                    } else {
                        final String mismatchDiscounts = getMismatchDiscountNames(result.qualifiedList);
                        if (!TextUtils.isEmpty(mismatchDiscounts)) {
                            ICAlertDialog.error(LocalizationManager.getString(R.string.discount_not_applicable, mismatchDiscounts));
                        } else {
                            applyPunchDiscounts(order, result.qualifiedList);

                            ICAlertDialog.confirm(LocalizationManager.getString(R.string.applied_discounts),
                                    PunchhManager.getAvailableDiscountString(result.qualifiedList),
                                    R.string.return_to_cart,
                                    R.string.booking_action_check_out,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            successContinuation.onSuccess(null);
                                        }
                                    }
                            );
                        }
                    }
                }
            }
        };
    }

    /**
     * Collects the names of qualified discounts that have no local DBDiscount with their coupon
     * code, one name per line with a trailing newline each. An empty string means every discount
     * was found.
     */
    private String getMismatchDiscountNames(List<PunchhManager.QualifiedList> qualifiedList) {
        StringBuilder notFoundDiscounts = new StringBuilder();
        for (PunchhManager.QualifiedList qualified : qualifiedList) {
            DBDiscount discount = DBDiscount.findByCouponCode(qualified.discountId);
            if (discount == null) {
                notFoundDiscounts.append(qualified.discountName).append("\n");
            }
        }
        return notFoundDiscounts.toString();
    }

    /**
     * Spreads Punchh discounts over order items without exceeding what each item can still take.
     * Each item starts with its discountable amount. For each qualified discount found locally,
     * its per-item amounts are applied and subtracted from that remainder, so later discounts see
     * less. Example: subtotal 10 with 3 already discounted leaves 7; a first discount of 3 takes 3
     * (4 left), and a second of 5 is capped at 4 (0 left).
     */
    private void applyPunchDiscounts(DBOrder order, List<PunchhManager.QualifiedList> qualifiedList) {
        if (!DBLoyaltyProgram.isPunchh()) {
            return;
        }

        // Remaining discountable amount per order item, lowered as discounts are assigned.
        Map<DBOrderItem, Double> itemsDiscountableAmounts = new HashMap<>();
        for (DBOrderItem item : order.getItems()) {
            itemsDiscountableAmounts.put(item, getPunchhDiscountableAmount(item));
        }

        // LinkedHashMap keeps items in the order they were first discounted when the discounts are
        // applied below.
        Map<DBOrderItem, Map<DBDiscount, Double>> discountsByItems = new LinkedHashMap<>();
        for (PunchhManager.QualifiedList qualified : qualifiedList) {
            if (!qualified.isQualified) {
                continue;
            }

            DBDiscount discount = DBDiscount.findByCouponCode(qualified.discountId);
            if (discount == null) {
                continue;
            }

            Map<DBOrderItem, Double> discountItemAmounts = getPunchhDiscountItemsAmounts(order, qualified);

            // A fixed-amount discount at least as large as the combined remainder of its items
            // gives every item its whole remainder, instead of the server's per-item figure. For
            // example, a 10.00 discount over items with remainders 4 and 3 assigns 4 and 3.
            boolean isDiscountCoveringItems = isPunchhDiscountCoveringItems(discount, discountItemAmounts.keySet(), itemsDiscountableAmounts);
            for (Map.Entry<DBOrderItem, Double> itemAmount : discountItemAmounts.entrySet()) {
                DBOrderItem item = itemAmount.getKey();
                double itemDiscountableAmount = itemsDiscountableAmounts.get(item);
                double discountAmount = isDiscountCoveringItems ? itemDiscountableAmount : Math.min(itemAmount.getValue(), itemDiscountableAmount);

                itemsDiscountableAmounts.put(item, Money.subtract(itemDiscountableAmount, discountAmount));

                Map<DBDiscount, Double> itemDiscountMap = discountsByItems.get(item);
                if (itemDiscountMap == null) {
                    itemDiscountMap = new HashMap<>();
                    discountsByItems.put(item, itemDiscountMap);
                }

                itemDiscountMap.put(discount, discountAmount);
            }
        }

        for (Map.Entry<DBOrderItem, Map<DBDiscount, Double>> discountEntry : discountsByItems.entrySet()) {
            // Each item receives all its Punchh discounts at once, as a discount-to-amount map.
            discountEntry.getKey().applyPunchhDiscounts(discountEntry.getValue());
        }

        // Totals are recalculated and the cart redrawn only when something was applied.
        if (!discountsByItems.isEmpty()) {
            order.onOrderChanged();
            invalidateShoppingCart();
        }
    }

    /**
     * What is left to discount on an item: subtotal minus automatic and item-assigned discounts,
     * floored at zero. For example, subtotal 5 with 4 automatic and 2 manual gives 0, not -1.
     */
    private double getPunchhDiscountableAmount(DBOrderItem item) {
        double automaticallyAssignedDiscount = item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically);
        double manuallyAssignedDiscount = item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem);
        return Math.max(0, Money.subtract(item.getSubTotal(), Money.add(automaticallyAssignedDiscount, manuallyAssignedDiscount)));
    }

    /**
     * Maps each order item to the amount the Punchh response gives it, matching the order item's
     * mobileId to the response's item_id. Only the first matching response item counts, and order
     * items without a match are left out. The absolute value is taken, so a -2.50 entry yields
     * 2.50.
     */
    private Map<DBOrderItem, Double> getPunchhDiscountItemsAmounts(DBOrder order, PunchhManager.QualifiedList qualified) {
        Map<DBOrderItem, Double> discountItemAmounts = new LinkedHashMap<>();
        for (DBOrderItem orderItem : order.getItems()) {
            PunchhManager.Item punchhItem = ListHelper.firstOrDefault(qualified.items,
                    item -> Objects.equals(orderItem.mobileId, item.item_id));
            if (punchhItem != null) {
                double punchhDiscountAmount = Math.abs(punchhItem.amount);

                discountItemAmounts.put(orderItem, punchhDiscountAmount);
            }
        }
        return discountItemAmounts;
    }

    /**
     * Only fixed-amount discounts can cover items; every other amount type returns false. An empty
     * item set sums to 0, so any non-negative amount covers it.
     */
    private boolean isPunchhDiscountCoveringItems(DBDiscount discount, Collection<DBOrderItem> items, Map<DBOrderItem, Double> itemsDiscountableAmounts) {
        if (discount.getAmountType() != DBDiscount.AmountType.Amount) {
            return false;
        }

        double totalDiscountableAmount = 0;
        for (DBOrderItem item : items) {
            totalDiscountableAmount = Money.add(totalDiscountableAmount, itemsDiscountableAmounts.get(item));
        }

        return discount.amount >= totalDiscountableAmount;
    }

    private void resetShippingDateAndShowOrderTypeForm() {
        // All three shipping date values are cleared, and the order type form opens on the UI
        // thread so a new date can be picked.
        getOrder().setShippingDates(null, null, null);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrderTypeForm();
            }
        });
    }

    /**
     * Rejects the action with a toast naming the count while queued order changes are still
     * running. For example, two items still being added show the please-wait message with 2.
     */
    private boolean isPendingOperationQueueEmpty() {
        final long pendingTasksCount = mPendingOrderChangesCount.get();
        LogManager.log("pendingOrderChangesCount: %d", pendingTasksCount);
        if (pendingTasksCount > 0) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.please_wait_for_n_task, pendingTasksCount));
            return false;
        }

        return true;
    }

    private void showOrderTypeForm() {
        // Reuses the order type page if it is already in the pager.
        addRegisterSubPage(OrderTypeContainerFragment.class);
    }

    @Override
    protected void cancelOrder() {
        DBOrder order = getOrder();

        // An order that was never saved is marked deleted and its tables made available again,
        // before the kitchen display update and the base cancel.
        if (!order.isSaved()) {
            order.isDeleted = true;
            order.updateRelatedTablesStatus(DBRestaurantObject.Status.Available);
        }

        sendUpdatedOrderToKitchenDisplayIfNeeded(order);

        super.cancelOrder();
    }

    /**
     * Voids a whole order. It is refused on a local-sync client that is not the server. Otherwise
     * it asks for a PIN with void permission, may show the cash register dialog first, and then
     * opens the void reason dialog with the approving employee.
     */
    private void voidOrder(final DBOrder order) {
        if (LocalSyncManager.isLocalSyncEnabled() && !LocalSyncManager.isServer()) {
            ICAlertDialog.error(R.string.voiding_on_hold_is_not_permitted_error);
            return;
        }

        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), 208, R.string.enter_pin_code_for_void_item, R.string.user_has_no_permissions_to_void, new Callback<DBEmployee>() {
            @Override
            public void onSuccess(final DBEmployee approvedBy) {
                Runnable showVoidReasonPopup = new Runnable() {
                    @Override
                    public void run() {
                        RestaurantFragment.this.showVoidReasonPopup(approvedBy, order);
                    }
                };

                if (showCashRegisterDialogIfNeeded(showVoidReasonPopup)) {
                    return;
                }

                showVoidReasonPopup.run();
            }
        }, getChildFragmentManager());
    }

    @Override
    protected void initWithNewOrder() {
        super.initWithNewOrder();

        // After the base class creates the new order, pages, menu selection, customer and the
        // customer-facing display are reset.
        resetToInitialState();
    }

    private void resetToInitialState() {
        if (DeviceManager.getCfdManager() != null) {
            DeviceManager.getCfdManager().clear();
        }

        // Each register sub-page resets its own form so nothing from the old order lingers.
        for (ICFragment subPage : getSubPages()) {
            if (subPage instanceof RegisterSubPageFragment) {
                ((RegisterSubPageFragment)subPage).resetToInitialState();
            }
        }

        // The default page is selected before the customer is cleared.
        selectDefaultPage();

        mMenuFragment.resetSelection();
        onCustomerCleared(0);
        invalidateShoppingCart();
    }

    private void showVoidReasonPopup(DBEmployee user, DBOrder order) {
        VoidReasonDialog dialog = new VoidReasonDialog();
        dialog.setOrder(order);
        dialog.setApprovedBy(user);

        dialog.setEventListener(new VoidReasonDialog.EventListener() {
            @Override
            public void onVoided() {
                // Voiding from this dialog replaces the voided order with a fresh one.
                RestaurantFragment.this.initWithNewOrder();
            }
        });

        dialog.show(getParentFragmentManager(), "voidReasonDialogTag");
    }

    @Override
    public void onOrderItemSelected(final DBOrderItem orderItem) {

        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                // Opening an item by hand drops any kit components still waiting for attributes.
                mKitItemsModifiersQueue.clear();
                showOrderItemAttributes(orderItem);
            }
        });
    }

    private void showOrderItemAttributes(final DBOrderItem item) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                // An item whose product cannot be found shows a warning. Gift cards open the gift
                // card page; everything else opens the attribute form.
                final DBProductService productService = item.getProductService();
                if (productService == null) {
                    ICAlertDialog.warning(R.string.ticket_error_during_edit);
                    return;
                }

                if (productService.isGiftCard) {
                    showGiftCardAttributes(item);
                } else {
                    showItemAttributes(item);
                }
            }
        });
    }

    /**
     * Opens the attribute editor for an order item and wires its buttons. Items whose source
     * forbids changing details are ignored. If the item has modifier sets, related products or
     * meal menus and the layout mode is not Embedded, a popup dialog is used. Otherwise the
     * attributes page in the pager is used, created once and reused, with its modifier layout on
     * when the item has modifiers.
     */
    private void showItemAttributes(final DBOrderItem orderItem) {
        DBProductService productService = orderItem.getProductService();
        if (productService == null) {
            return;
        }

        DBOrderItem.ItemSource itemSource = DBOrderItem.ItemSource.fromValue(orderItem.itemSource);
        if (!itemSource.allowToChangeItemDetails()) {
            return;
        }

        List<DBMenuModifierSet.ModifierSetItem> modifierSets = DBMenuModifierSet.getModifierSetItems(productService);
        List<DBMenuProduct.RelatedProductItem> relatedProducts = DBMenuProduct.getRelatedProducts(productService.serverId);

        boolean hasMealMenus = productService.isMeal && DBMealMenu.hasMealMenus(productService);

        boolean hasModifiers = !modifierSets.isEmpty() || !relatedProducts.isEmpty() || hasMealMenus;
        // Captured by the save callback below to decide whether the modifiers queue advances from
        // there.
        boolean useModifiersLayout = DBMenuModifier.getSuitableLayoutMode(orderItem) == DBMenuModifier.LayoutMode.Embedded;

        MenuItemAttributesContainer attrContainer;

        if (hasModifiers && !useModifiersLayout) {
            attrContainer = new AttributesPopupFragment();
            ((AttributesPopupFragment) attrContainer).show(getChildFragmentManager(), attrContainer.getClass().getName());
        } else {
            AttributesContainerFragment subPage = (AttributesContainerFragment)RestaurantFragment.this.getSubPageWithClass(AttributesContainerFragment.class);
            if (subPage == null) {
                subPage = new AttributesContainerFragment();
                addPageToContainer(subPage);
            }
            attrContainer = subPage;
            subPage.setUseModifiersLayout(hasModifiers);
            // The listener is replaced on every open, since this page is a pseudo page and gets
            // none from selectSubPageType.
            subPage.setListener(new RegisterSubPageFragment.EventListener() {
                @Override
                public void onSubPageClosed(RegisterSubPageFragment subPage) {
                    RestaurantFragment.this.onSubPageClosed(subPage);
                }

                @Override
                public void onBadgeCountChanged(RegisterSubPageFragment subPage, int count) {
                }
            });
            RestaurantFragment.this.selectSubPageType(subPage.getClass());
        }

        attrContainer.setOrderItem(orderItem);
        attrContainer.setItemControlsListener(new MenuItemAttributesContainer.ItemControlsListener() {
            // Saving runs addOrderItem. On success the next modifier-required item is opened
            // (popup mode only), and then a queued kit component, if any, is loaded into the same
            // editor instead of closing it.
            @Override
            public void onSaveButtonClicked(final MenuItemAttributesContainer attributesContainer, final boolean dismissAfterSaving) {
                RestaurantAttributesFragment attributesFragment = attributesContainer.getMenuItemAttributesForm();

                addOrderItem(attributesFragment, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!useModifiersLayout) {
                            // In the embedded layout, onSubPageClosed, which this page's listener
                            // calls, advances the modifiers queue instead.
                            processNextPendingModifiersItemIfNeeded();
                        }

                        DBOrderItem nextItem = mKitItemsModifiersQueue.poll();
                        if (nextItem != null) {
                            attributesContainer.setOrderItem(nextItem);
                            return;
                        }

                        if (dismissAfterSaving) {
                            attributesContainer.close();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (exception != null) {
                            ICAlertDialog.error(exception.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onDeleteButtonClicked(final MenuItemAttributesContainer attributesContainer) {
                // Removes the item and, for a meal, every side item in its meal group. The
                // contains check turns a repeated delete into a no-op.
                final DBOrderItem itemToRemove = attributesContainer.getMenuItemAttributesForm().getOrderItem();

                startAsyncOrderOperation(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        if (getOrder().getItems().contains(itemToRemove)) {
                            getOrder().removeItem(itemToRemove);
                            if (itemToRemove.isMeal) {
                                List<DBOrderItem> mealSideItems = getOrder().getMealSidesItems(itemToRemove.mealGroupNumber);
                                for (DBOrderItem mealSideItem : mealSideItems) {
                                    getOrder().removeItem(mealSideItem);
                                }
                            }
                        }

                        return true;
                    }
                }, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        attributesContainer.close();
                        // On phones the detail pane hides only while the cart still has items.
                        if (!ICDevice.isTablet() && !getOrder().getItems().isEmpty()) {
                            hideDetailFragment();
                        }
                        sendUpdatedOrderToKitchenDisplayIfNeeded();
                        invalidateShoppingCart();
                    }
                });
            }

            @Override
            public void onViewRecipeButtonClicked(MenuItemAttributesContainer container, String recipe) {
                ICAlertDialog.notify(LocalizationManager.getString(R.string.restaurant_recipe), recipe);
            }

            @Override
            public void onDuplicateButtonClicked(final MenuItemAttributesContainer attributesContainer) {
                // Duplicate validates the form, builds a model from it and checks permission for
                // any salesperson change. It then adds a copy with the form's salesperson through
                // the order executor.
                final RestaurantAttributesFragment attributesFragment = attributesContainer.getMenuItemAttributesForm();

                if (!attributesFragment.validateItemValues())
                    return;

                try {
                    final DBOrderItem item = attributesFragment.formToModel();
                    DBEmployee user = DBEmployee.getCurrentUser();
                    if (user == null) {
                        // Without a current user, duplication stops silently.
                        return;
                    }

                    attributesFragment.checkEmployeePermissionsForSalesPersonChange(user, new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee o) {
                            try {
                                final DBOrderItem newItem = getOrder().duplicateOrderItem(item);

                                newItem.setSalesPerson(attributesFragment.getSalesPerson());

                                startAsyncOrderOperation(new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        addOrUpdateOrderItem(getOrder(), newItem, null);
                                        return true;
                                    }
                                }, new Callback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        ICAlertDialog.toastMessage(R.string.restaurant_duplicate_order_item_confirmation);
                                        RestaurantFragment.this.sendUpdatedOrderToKitchenDisplayIfNeeded();
                                        invalidateShoppingCart();
                                    }
                                });
                            } catch (Exception e) {
                                ICAlertDialog.error(e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (exception != null) {
                                ICAlertDialog.error(exception.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    ICAlertDialog.reportException(e);
                }
            }

            @Override
            public void onVoidButtonClicked(final MenuItemAttributesContainer attributesContainer) {
                // After a PIN with void permission, the void reason dialog opens for the form's
                // item and the editor closes at once, without waiting for the dialog.
                final RestaurantAttributesFragment attributesFragment = attributesContainer.getMenuItemAttributesForm();
                PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), 208, R.string.enter_pin_code_for_void_item, R.string.user_has_no_permissions_to_void, new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee voidedBy) {
                        DBOrderItem item = attributesFragment.getOrderItem();
                        voidOrderItem(item, voidedBy);
                        attributesContainer.close();
                    }
                }, getChildFragmentManager());
            }

            @Override
            public void onDuplicateAndVoidOriginal(final MenuItemAttributesContainer attributesContainer, final DBOrderItem item, final DBOrderItem itemToVoid) {
                // Adds a copy of the item first, then voids the original in a second queued change
                // started from the first one's callback, so the copy exists before the void. An
                // empty void reason is used. With the sendVoid setting on (by default for
                // restaurant business types), the voided items are printed as a kitchen ticket
                // from inside that queued change.
                try {
                    final DBOrderItem newItem = getOrder().duplicateOrderItem(item);
                    newItem.setSalesPerson(item.getSalesPerson());
                    startAsyncOrderOperation(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            addOrUpdateOrderItem(getOrder(), newItem, null);
                            return true;
                        }
                    }, new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            DBCompany currentCompany = DBCompany.currentCompany();
                            // Read on the main thread before the second change is queued.
                            boolean shouldSendVoid = Settings.getBool("sendVoid", currentCompany != null && currentCompany.getBusinessType().isRestaurant());
                            startAsyncOrderOperation(new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    List<DBOrderItem> voidedItems =
                                            getOrder().voidItem(itemToVoid, new DBVoidReason(), null);

                                    if (shouldSendVoid) {
                                        ReceiptSettings settings = new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT, voidedItems);
                                        OrderDetailsDialog.printReceiptForOrder(getOrder(), settings, RestaurantFragment.this.getParentFragmentManager());
                                    }

                                    return true;
                                }
                            }, new Callback() {
                                @Override
                                public void onSuccess(Object data) {
                                    sendUpdatedOrderToKitchenDisplayIfNeeded();
                                    invalidateShoppingCart();
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    ICAlertDialog.reportException(ex);
                }
            }
        });
    }

    private void showGiftCardAttributes(final DBOrderItem item) {
        // Lazily creates a single gift card page. Its listener adds the item to the order if it is
        // missing, then recalculates and redraws on each attribute change. Deleting removes the
        // item and returns to the menu.
        if (mGiftCardAttributesFragment == null) {
            mGiftCardAttributesFragment = new ProductAttributesContainerFragment();
            mGiftCardAttributesFragment.setListener(new ProductAttributesContainerFragment.EventListener() {
                @Override
                public void onSubPageClosed(RegisterSubPageFragment subPage) {
                    RestaurantFragment.this.onSubPageClosed(subPage);
                }

                @Override
                public void onBadgeCountChanged(RegisterSubPageFragment subPage, int count) {
                }

                @Override
                public void onEditAppointmentDone(DBCustomer customer) {
                }

                @Override
                public void onSearchProductInOtherLocations(String query) { }

                @Override
                public void onOrderItemAttributesChanged(DBOrderItem orderItem) {
                    // An item not yet on the order is added on its first change. A failure is
                    // reported and stops the update.
                    if (!getOrder().getItems().contains(orderItem)) {
                        try {
                            getOrder().addItem(orderItem);
                        } catch (Exception e) {
                            ICAlertDialog.reportException(e);
                            return;
                        }
                    }

                    LogManager.log("Item changed: %s", orderItem);
                    getOrder().onOrderChanged();
                    invalidateShoppingCart();
                }

                @Override
                public void onOrderItemDeleteRequest(DBOrderItem orderItem) {
                    getOrder().removeItem(orderItem);

                    selectDefaultPage();
                    invalidateShoppingCart();
                }

                @Override
                public void onOrderItemApplySalesPersonToAllItems(DBEmployee salesPerson, boolean updateOnServer) {
                    RestaurantFragment.this.onOrderItemApplySalesPersonToAllItems(salesPerson, updateOnServer);
                }

                @Override
                public void onOrderItemApplyTaxCategoryToAllItems(DBTaxCategory taxCategory, boolean updateOnServer) {
                    RestaurantFragment.this.onOrderItemApplyTaxCategoryToAllItems(taxCategory, updateOnServer);
                }
            });

            addPageToContainer(mGiftCardAttributesFragment);
        }

        selectSubPageType(mGiftCardAttributesFragment.getClass());

        // The order and item are handed to the page after it has been selected.
        mGiftCardAttributesFragment.setOrder(getOrder());
        mGiftCardAttributesFragment.setOrderItem(item);
    }

    /**
     * Adds a new item, or marks an existing one changed, and attaches any given modifier items
     * under it. It then prunes customer groups and recalculates the order. It runs on the order
     * executor, and exceptions propagate to startAsyncOrderOperation, which reports them.
     */
    private void addOrUpdateOrderItem(DBOrder order, DBOrderItem item, List<DBOrderItem> modifierItems) throws Exception {
        if (!order.getItems().contains(item)) {
            order.addItem(item);
        } else {
            item.onItemChanged();
        }
        if (modifierItems != null && modifierItems.size() > 0) {
            order.addItems(item, modifierItems, false);
        }
        order.pruneCustomerGroups();
        order.onOrderChanged();
    }


    /**
     * Saves the attribute form into the order. A validation failure or a model-building exception
     * goes to callback.onError, and a null model counts as success with nothing to add. Refund
     * permission is checked, then salesperson-change permission. The salesperson is then applied,
     * and the item and its modifier items are added or updated on the executor. The kitchen
     * display and cart update before callback.onSuccess.
     */
    private void addOrderItem(final RestaurantAttributesFragment attributesFragment, final Callback callback) {
        if (!attributesFragment.validateItemValues()) {
            callback.onError(new Exception(LocalizationManager.getString(R.string.validation_failed_please_check_required_fields)));
            return;
        }

        final DBOrderItem item;

        try {
            item = attributesFragment.formToModel();
        } catch (Exception ex) {
            callback.onError(ex);
            return;
        }

        if (item == null) {
            callback.onSuccess(null);
            return;
        }

        final DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser == null) {
            callback.onError(new Exception("Error: Current user is not found."));
            return;
        }

        getOrder().getCustomer();

        // Read before the permission dialogs, so the list matches the form as it was when saved.
        final List<DBOrderItem> itemsToAdd = attributesFragment.getOrderItemsToAdd();

        attributesFragment.checkEmployeePermissionsForRefund(item, currentUser, new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee user) {
                attributesFragment.checkEmployeePermissionsForSalesPersonChange(currentUser, new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee o) {
                        attributesFragment.applySalespersonToItem(item);

                        startAsyncOrderOperation(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                addOrUpdateOrderItem(getOrder(), item, itemsToAdd);
                                return true;
                            }
                        }, new Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                sendUpdatedOrderToKitchenDisplayIfNeeded();
                                invalidateShoppingCart();
                                callback.onSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception exception) {
                        callback.onError(exception);
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    private void voidOrderItem(DBOrderItem item, DBEmployee user) {
        VoidReasonDialog dialog = new VoidReasonDialog();
        dialog.setOrder(getOrder());
        dialog.setApprovedBy(user);
        dialog.setOrderItem(item);
        dialog.setEventListener(new VoidReasonDialog.EventListener() {
            @Override
            public void onVoided() {
                // After voiding, the menu page returns and the cart redraws.
                RestaurantFragment.this.selectDefaultPage();
                RestaurantFragment.this.invalidateShoppingCart();
            }
        });

        dialog.show(getParentFragmentManager(), "voidReasonDialogTag");
    }

    private void sendUpdatedOrderToKitchenDisplayIfNeeded(DBOrder order) {
        // Delegates to the cart fragment, which decides whether the kitchen display needs the
        // update.
        mShoppingCartFragment.sendUpdatedOrderToKitchenDisplayIfNeeded(order);
    }

    private void sendUpdatedOrderToKitchenDisplayIfNeeded() {
        sendUpdatedOrderToKitchenDisplayIfNeeded(getOrder());
    }

    /**
     * Opens the customer picker page for one customer group, creating it once with a cancel
     * button. The listener is replaced on each call, so picks, item creation and deselection apply
     * to this call's group number.
     */
    @Override
    public void onCustomerSelected(final int customerGroupNumber, final DBCustomer customer) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                RegisterCustomersListContainerFragment subPage = (RegisterCustomersListContainerFragment)getSubPageWithClass(RegisterCustomersListContainerFragment.class);
                if (subPage == null) {
                    subPage = new RegisterCustomersListContainerFragment();
                    subPage.setShowCancelButton(true);
                    addPageToContainer(subPage);
                }

                subPage.setListener(new RegisterCustomersListContainerFragment.EventListener() {
                    @Override
                    public void onSubPageClosed(RegisterSubPageFragment subPage) {
                        RestaurantFragment.this.onSubPageClosed(subPage);
                    }

                    @Override
                    public void onBadgeCountChanged(RegisterSubPageFragment subPage, int count) {
                    }

                    @Override
                    public void onCustomerSelected(DBCustomer customer) {
                        setGroupCustomer(customerGroupNumber, customer, false);
                    }

                    @Override
                    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
                        selectItemForCustomer(orderItem, customer);
                    }

                    @Override
                    public void onCustomerDeselected() {
                        onCustomerCleared(customerGroupNumber);
                    }
                });

                // The page is selected first, then given the customer and told it appeared and was
                // selected.
                selectSubPageType(subPage.getClass());
                subPage.setCustomer(customer);
                subPage.didAppear();
                subPage.selected();
            }
        });
    }

    /**
     * Clears the customer info. Group 0 falls back to the guest customer if there is one, and any
     * other group is set to the order's main customer. The customer page is then reset and the
     * menu page shown.
     */
    @Override
    public void onCustomerCleared(final int customerGroupNumber) {
        performActionOnOrder(new Runnable() {
            @Override
            public void run() {
                DBOrder order = getOrder();

                order.setCustomerInfo(null);

                if (customerGroupNumber == 0) {
                    DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
                    if (guestCustomer != null) {
                        order.setCustomer(guestCustomer);
                    }
                } else {
                    order.setCustomer(customerGroupNumber, order.getCustomer());
                }

                ICFragment customersSubPage = getSubPageWithClass(RegisterCustomersListContainerFragment.class);
                if (customersSubPage != null) {
                    ((RegisterCustomersListContainerFragment)customersSubPage).resetToInitialState();
                }

                selectDefaultPage();
                invalidateShoppingCart();
            }
        });
    }

    @Override
    protected void onPutHoldAllowed(Runnable onHoldAdded) {
        // A full refund goes on hold, with onHoldAdded run after saving. Otherwise onHoldAdded
        // runs first, and then the order is put on hold, possibly sent to the kitchen, and
        // replaced by a new one.
        if (getOrder().isFullRefund()) {
            putOrderOnHold(true, onHoldAdded);
        } else {
            if (onHoldAdded != null) {
                onHoldAdded.run();
            }
            putOrderOnHoldAndSendToKitchenIfNeeded();
        }
    }

    @Override
    public void onPosAlertPressed(CustomerDetailFragment.Subpage subpage) {
        // Shows the requested detail subpage for the order's customer in the customer page. It
        // needs an order, a subpage and a valid customer, and it makes this fragment the page's
        // listener.
        final DBOrder order = getOrder();
        if (order == null || subpage == null)
            return;

        DBCustomer customer = order.getCustomer();
        if (!DBCustomer.isValidCustomer(customer))
            return;

        selectSubPageType(RegisterCustomersListContainerFragment.class);

        RegisterCustomersListContainerFragment subPage = (RegisterCustomersListContainerFragment) getSubPageWithClass(RegisterCustomersListContainerFragment.class);
        if (subPage != null) {
            subPage.setListener(this);
            subPage.showCustomerDetails(customer, subpage);
        }

        invalidateShoppingCart();
    }

    private boolean validateOrderForPuttingOnHold(DBOrder order, Runnable validationErrorAction) {
        // Hold validation. Critical error types open their dialogs, which rerun
        // validationErrorAction through the full checkout chain.
        order.setValidationParam(1);

        try {
            order.validate();
        } catch (DBOrder.OrderInvalidException ex) {
            if (!handleCriticalErrorTypes(ex, validationErrorAction)) {
                showValidationError(ex);
            }
            return false;
        }

        return true;
    }

    private boolean handleCriticalErrorTypes(
            DBOrder.OrderInvalidException ex,
            Runnable validationErrorAction) {

        // Handles validation errors that need their own flow and returns true when it did, so the
        // caller skips the generic error. OrderTypeMissing opens the order type popup, and
        // CartContainingTags asks to proceed and approves the tags; both then rerun
        // validateOrderAndRunIfValid. ModifiersRequired lists the items and offers to open them in
        // turn. ItemsNeedAction marks items in the cart but returns false.
        final DBOrder.OrderInvalidException.Type exType = ex.getType();

        if (exType == DBOrder.OrderInvalidException.Type.OrderTypeMissing) {
            mShoppingCartFragment.showOrderTypePopup(new Runnable() {
                @Override
                public void run() {
                    validateOrderAndRunIfValid(validationErrorAction);
                }
            });

            return true;
        }

        if (exType == DBOrder.OrderInvalidException.Type.ItemsNeedAction) {
            List<DBOrderItem> itemErrors = (List<DBOrderItem>) ex.getUserData();
            mShoppingCartFragment.showItemValidationStates(itemErrors);
            mShoppingCartFragment.invalidateView();
        }

        if(exType == DBOrder.OrderInvalidException.Type.CartContainingTags) {
            final String message = (String) ex.getUserData();
            ICAlertDialog.confirm(ex.getMessage(), message, R.string.cancel, R.string.proceed, null, (dialog, which) -> {
                mOrder.setTagsApproved(true);
                validateOrderAndRunIfValid(validationErrorAction);
            });

            return true;
        }

        if (exType == DBOrder.OrderInvalidException.Type.ModifiersRequired) {
            final List<DBOrderItem> modifierItems = (List<DBOrderItem>) ex.getUserData();
            String message = LocalizationManager.getString(R.string.modifiers_required_message,
                    ListHelper.join(modifierItems, ", ", new ListHelper.ItemDelegate<DBOrderItem, String>() {
                @Override
                public String getItem(DBOrderItem item) {
                    return item.getDisplayName();
                }
            }));
            ICAlertDialog.alert(
                    LocalizationManager.getString(R.string.modifiers_required),
                    message,
                    null,
                    R.string.add_modifiers,
                    R.string.app_general_dismiss,
                    null,
                    (dialog, which) -> {
                // Snapshot of every order item that still requires modifiers. Each save or page
                // close opens the next one through processNextPendingModifiersItemIfNeeded.
                mPendingModifiersToSelectItems = new LinkedList<>();
                for (DBOrderItem item : getOrder().getItems()) {
                    if (item.requiresModifiers()) {
                        mPendingModifiersToSelectItems.add(item);
                    }
                }

                processNextPendingModifiersItemIfNeeded();
            }, (dialog, which) -> selectOrderItemWithError(ex));
            return true;
        }

        return false;
    }

    /**
     * Puts the current order on hold after checking for a disabled order, open attribute pages,
     * queued changes and hold validation. When resetCurrentOrder is true, a new order starts
     * before saving, while the captured order is saved on a background thread. The kitchen display
     * update and onHoldAdded then run on the UI thread.
     */
    private void putOrderOnHold(final boolean resetCurrentOrder, final Runnable onHoldAdded) {
        DBOrder currentOrder = getOrder();
        if (currentOrder != null && currentOrder.isDisabled()) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.you_can_not_put_on_hold));
            return;
        }

        if (!validateAttributesPageClosed()) {
            return;
        }

        if (!isPendingOperationQueueEmpty()) {
            return;
        }

        final DBOrder order = getOrder();

        boolean isOrderValid = validateOrderForPuttingOnHold(order, new Runnable() {
            @Override
            public void run() {
                RestaurantFragment.this.putOrderOnHold(resetCurrentOrder, onHoldAdded);
            }
        });
        if (!isOrderValid) {
            return;
        }

        Runnable onReferenceValidated = () -> {
            if (resetCurrentOrder) {
                initWithNewOrder();
            }

            // order was captured before initWithNewOrder, so the old order is the one saved.
            ThreadsHelper.runOnBackground(() -> {
                order.saveAsOnHoldAndNotify();
                ThreadsHelper.runOnUiThread(() -> {
                    sendUpdatedOrderToKitchenDisplayIfNeeded(order);
                    if (onHoldAdded != null) {
                        onHoldAdded.run();
                    }
                });
            });
        };

        if (order.needsReferencePrompt()) {
            showOrderReferencePrompt(onReferenceValidated);
        } else {
            onReferenceValidated.run();
        }
    }

    @Override
    public void onSendToKitchenClicked() {
        if (!isPendingOperationQueueEmpty())
            return;

        // Send-to-kitchen goes through the base class's hold button handling, and it is refused
        // while changes are queued.
        onHoldButtonPressed();
    }

    private void putOrderOnHoldAndSendToKitchenIfNeeded() {
        // Captures the order before putOrderOnHold swaps in a new one, so the kitchen and the
        // module switch use the held order. Full-service restaurants always send it; others send
        // it when the sendOnHold setting is on (default true). A full-service restaurant that
        // locks out after every sale then locks; otherwise the default module may be activated.
        final DBOrder order = getOrder();

        putOrderOnHold(true, new Runnable() {
            @Override
            public void run() {
                boolean isFullServiceRestaurant = DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;

                if (isFullServiceRestaurant || Settings.getBool("sendOnHold", true)) {
                    sendOrderToKitchen(order);
                }

                invalidateShoppingCart();
                DBCompany company = DBCompany.currentCompany();
                boolean shouldLockAfterSale = company != null && company.shouldLockOutAfterEverySale();

                if (isFullServiceRestaurant && shouldLockAfterSale) {
                    lockOut();
                } else {
                    activateDefaultModuleIfNeeded(order);
                }
            }
        });
    }

    @Override
    public void onPrintBillClicked() {
        validateOrderAndRunIfValid(new Runnable() {
            @Override
            public void run() {
                printOrderBill(getOrder());
            }
        });
    }

    /**
     * Prints the merchant copy of the check and marks the order's tables as bill printed. A
     * full-service restaurant that locks out after every sale also puts the order on hold, starts
     * a new one and locks.
     */
    private void printOrderBill(DBOrder order) {
        ReceiptSettings settings = new ReceiptSettings(ReceiptSettings.RenderMode.CHECK_PRINT, ReceiptSettings.ReceiptType.MERCHANT_COPY);
        OrderDetailsDialog.printReceiptForOrder(order, settings, getParentFragmentManager());
        order.updateRelatedTablesStatus(DBRestaurantObject.Status.BillPrinted);

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null
                && currentCompany.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant
                && currentCompany.shouldLockOutAfterEverySale()) {

            putOrderOnHold(true, new Runnable() {
                @Override
                public void run() {
                    lockOut();
                }
            });
            return;
        }

        invalidateShoppingCart();
    }

    /**
     * Broadcasts a request to switch to the company's default module, with the order attached,
     * only when that module is not the default for the current business type.
     */
    private void activateDefaultModuleIfNeeded(DBOrder order) {
        DBCompany company = DBCompany.currentCompany();

        if (company != null) {
            Module.Type moduleType = company.getDefaultModuleType();

            if (!moduleType.isDefaultForCurrentBusinessType()) {
                ActivateModuleIntentBuilder builder = IntentBuilder.activateModule(Module.getTypeForCompany(moduleType));
                if (order != null) {
                    builder.putUserInfo("order", order);
                }
                builder.broadcast();
            }
        }
    }

    @Override
    protected void sendOrderToKitchen(DBOrder order) {
        super.sendOrderToKitchen(order);

        // Orders printable later get no sent-to-kitchen records now. Otherwise each item printable
        // to the kitchen gets one.
        if (!order.isPrintableInFuture()) {
            // create records for later reference
            for (DBOrderItem item : order.getItems()) {
                if (item.isPrintableToKitchen(false)) {
                    DBSentToKitchen.createForOrderItem(item);
                }
            }
        }
    }

    @Override
    public void processInfoForPage(Map<String, Object> info) {
        // Accepted page info keys: order loads the given order, voidOrderMobileId starts a void,
        // and customer sets the main group's customer.
        super.processInfoForPage(info);

        if (info.containsKey("order")) {
            DBOrder order = (DBOrder) info.get("order");
            initWithOrder(order);
        }

        if (info.containsKey("voidOrderMobileId")) {
            Object voidOrderMobileId = info.get("voidOrderMobileId");
            processOrderVoid(voidOrderMobileId);
        }

        if (info.containsKey("customer")) {
            DBCustomer customer = (DBCustomer)info.get("customer");

            getOrder().setCustomer(0, customer);
            invalidateShoppingCart();
        }
    }

    @Override
    protected void onBuyAgain(DBProductService productService) {
        onProductSelected(productService);
    }

    @Override
    protected void onMembershipRefund(DBMembershipInfo membership, Double amount) {
        ICAlertDialog.error(R.string.operation_is_not_supported);
    }

    @Override
    protected void processBuyAgainCustomer(Object buyAgainParam) {
        // do nothing
    }

    /**
     * Builds a disabled, tax-exempt additional-payment order that collects the unpaid balance of
     * the given order as a single item. It links to the original by server and mobile id. It
     * switches to the first non-preparable order type when it has none or a preparable one, and it
     * uses the original's customer or else the guest. The item uses the product with sku "000", or
     * else the first product whose sku is not "001". Without a product, or on failure, a warning
     * shows and nothing changes.
     */
    @Override
    protected void resumeTicketWithBalance(DBOrder order) {
        final DBOrder tempOrder = DBOrder.createEmptyRestaurantOrder();
        tempOrder.setIsAdditionalPayment(true);
        tempOrder.setIsDisabled(true);

        tempOrder.previousOrderId = order.serverId;
        tempOrder.previousOrderMobileId = order.mobileId;

        if (tempOrder.orderTypeId == null || tempOrder.getShippingOption().isPreparable()) {
            DBOrderType orderType = ListHelper.firstOrDefault(DBOrderType.getAvailableOrderTypes(), new ListHelper.ItemDelegate<DBOrderType, Boolean>() {
                @Override
                public Boolean getItem(DBOrderType orderType) {
                    return !orderType.getShippingOption().isPreparable();
                }
            });

            if (orderType != null) {
                tempOrder.setOrderType(orderType);
            }
        }

        tempOrder.setTaxExempt(true);

        final DBCustomer customer = order.getCustomer();
        final DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        if (customer != null) {
            tempOrder.setCustomer(customer);
        } else if (guestCustomer != null) {
            tempOrder.setCustomer(guestCustomer);
        }

        double balance = order.balance;

        DBProductService prodService = DBProductService.findBySku("000", "");

        if (prodService == null) {
            List<DBProductService> services = DBProductService.find(String.format("sku <> '%s'", "001"));
            if (services.size() > 0) {
                prodService = services.get(0);
            }
        }

        if (prodService != null) {
            try {
                DBOrderItem orderItem = tempOrder.addProductService(prodService, false, false);
                orderItem.customerGroupNumber = 0;
                orderItem.itemSource = DBOrderItem.ItemSource.UnpaidBalance.getValue();
                orderItem.setPrice(balance);
                // Named after the original's server id, or its mobile id when it has no server id.
                orderItem.name = String.format(LocalizationManager.getString(R.string.unpaid_balance_for_order_format), order.serverId == null ? order.mobileId : order.serverId);
                if (customer != null) {
                    orderItem.setCustomer(customer);
                } else if (guestCustomer != null) {
                    orderItem.setCustomer(guestCustomer);
                }
                tempOrder.addItem(orderItem);
            } catch (Exception e) {
                e.printStackTrace();

                ICAlertDialog.warning("Not enough information to resume ticket");

                return;
            }
        } else {
            ICAlertDialog.warning("Not enough information to resume ticket");

            return;
        }

        initWithOrder(tempOrder);

        // Rewards are checked only for the original's own customer, not for the guest fallback.
        if (customer != null) {
            checkRewardsAmount(customer);
        }
    }

    protected void refundOrder(DBOrder order) {
        // Pages and customer are reset before the base refund loads the order.
        resetToInitialState();

        super.refundOrder(order, null, null, null, false, false);
    }

    private void processOrderVoid(Object voidOrderMobileId) {
        // Only a Long mobile id can find an order; any other value, or an unknown id, is ignored.
        if (!(voidOrderMobileId instanceof Long)) {
            return;
        }

        Long mobileId = (Long)voidOrderMobileId;
        DBOrder order = SyncableEntity.findByMobileId(DBOrder.class, mobileId);
        if (order == null) {
            return;
        }

        voidOrder(order);
    }

    @Override
    protected void initWithOrder(DBOrder order) {
        super.initWithOrder(order);

        selectDefaultPage();
        invalidateShoppingCart();
    }

    /**
     * Main entry for adding a product. Product groups open a chooser that calls back here with the
     * chosen item. Age-restricted products wait for the check and continue through
     * productToBuyReceived. Non-kit products with options, meals, or required attributes or
     * modifiers are added at once and their editor opened, followed by any companion product.
     * Everything else is added on the order executor, and kit components that need action are
     * queued so the first one's editor opens afterwards.
     */
    @Override
    public void onProductSelected(final DBProductService product) {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (isAddingProductsBlocked()) {
            showAddingOrderItemBlockedMessage();
            return;
        }

        if (order.isDisabled()) {
            ICAlertDialog.warning("You can't add items to this type of ticket");
            return;
        }

        if (product.isProductGroup()) {
            ProductGroupItemsPopup.show(getChildFragmentManager(), product.getKitProducts(),
                    new ProductGroupItemsPopup.EventListener() {
                @Override
                public void onProductGroupItemSelected(ItemSelectionInfo itemInfo, boolean qrCodeScanned) {
                    DBProductService productService = itemInfo.getProductService();
                    if (productService == null) {
                        return;
                    }

                    productService.kitProductItem = null;
                    onProductSelected(productService);
                }
            });
            return;
        }

        boolean shouldWait = checkAgeRestrictionForProduct(product, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                productToBuyReceived(product);
            }
        });
        if (shouldWait) {
            return;
        }

        // A new product selection discards kit components still waiting from an earlier kit.
        mKitItemsModifiersQueue.clear();

        final DBProductService companionProduct = product.getCompanionProduct();

        try {
            if (!product.isKit && (product.hasOptions() || product.isMeal || product.hasRequiredAttributes() || product.hasRequiredModifiers(order))) {
                DBOrderItem orderItem = order.addProductService(product, false);
                onOrderItemSelected(orderItem);

                if (companionProduct != null) {
                    onProductSelected(companionProduct);
                }

                return;
            }
        } catch (Exception ex) {
            ICAlertDialog.reportException(ex);
            return;
        }

        Callable<Boolean> asyncBlock = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (product.isKit) {
                    for (DBProductService srv : product.getKitProducts()) {
                        srv.menuProduct = product.menuProduct;
                        DBOrderItem addedItem = addProductService(srv);
                        addedItem.validateQuantityOnHand(true);

                        boolean needsAction = srv.hasRequiredAttributes() || srv.hasRequiredModifiers(order) || srv.isGiftCard;
                        addedItem.actionsRequired = needsAction;

                        srv.clearKitValues();

                        if (addedItem.actionsRequired) {
                            // addFirst combined with poll from the head opens components in
                            // reverse order. For a kit with A then B the deque is [B, A], so B's
                            // editor opens first and A follows when B is saved.
                            mKitItemsModifiersQueue.addFirst(addedItem);
                        }
                    }
                } else {
                    final DBOrderItem addedItem = addProductService(product);
                    addedItem.validateQuantityOnHand(true);

                    // This block runs on the executor thread, so UI work is posted to the view.
                    if (!ICDevice.isTablet()) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.item_was_added_to_cart, addedItem.name), Gravity.TOP);
                            }
                        });
                    }

                    if (product.getCompanionProduct() != null) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The companion is selected on the UI thread, and its own change
                                // queues behind this one.
                                onProductSelected(companionProduct);
                            }
                        });
                    }
                }

                return true;
            }
        };

        startAsyncOrderOperation(asyncBlock, new Callback() {
            @Override
            public void onSuccess(Object data) {
                sendUpdatedOrderToKitchenDisplayIfNeeded();
                invalidateShoppingCart();
                // Only the first queued component opens here; the rest follow from the editor's
                // save callback.
                DBOrderItem nextItem = mKitItemsModifiersQueue.poll();
                if (nextItem != null) {
                    showOrderItemAttributes(nextItem);
                }
            }
        });
    }

    @Override
    protected DBOrderItem addProductService(DBProductService productService, boolean isWeighted) throws Exception {
        return mShoppingCartFragment.addProductService(productService, isWeighted);
    }

    @Override
    public void onSubPageClosed(RegisterSubPageFragment subPage) {
        // On tablets the menu page returns; on phones the detail pane hides. The next item needing
        // modifiers, if any, opens afterwards.
        if (ICDevice.isTablet()) {
            selectDefaultPage();
        } else {
            hideDetailFragment();
        }

        invalidateShoppingCart();
        processNextPendingModifiersItemIfNeeded();
    }

    @Override
    public void onOrderComplete(DBOrder order) {
        super.onOrderComplete(order);

        // After completion a new order starts, and then the user is either locked out or the
        // default module may activate.
        initWithNewOrder();

        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldLockOutAfterEverySale()) {
            lockOut();
        } else {
            activateDefaultModuleIfNeeded(order);
        }
    }

    /**
     * Adds restaurant options to the base list. Order type is added for preparable orders. Tips
     * are added when tips are enabled, the order is not locked and no payment has a tip. Void is
     * added when the order must be voided. Returns null when there is no order, no company or no
     * base list.
     */
    @Override
    protected List<SubpageType> createOrderOptions() {
        DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        List<SubpageType> options = super.createOrderOptions();
        if (options == null) {
            return null;
        }

        if (order.isPreparable()) {
            options.add(SubpageType.OrderType);
        }

        if (DBTipSettings.currentTipSettings().tipsEnabled && !isOrderLocked() && order.getPaymentsWithTips().isEmpty()) {
            options.add(SubpageType.Tips);
        }

        if (order.mustBeVoided()) {
            options.add(SubpageType.VoidOrder);
        }

        restoreDisplayOrder(options);

        return options;
    }

    @Override
    public void onTipsDataDidChange() {
    }

    @Override
    protected boolean onOrderOptionSelected(SubpageType option) {
        // Once the base class has not handled the option, this returns true. Void also runs
        // voidOrder, and options with a page class open that page.
        if (super.onOrderOptionSelected(option)) {
            return true;
        }

        if (option == SubpageType.VoidOrder) {
            DBOrder order = getOrder();
            voidOrder(order);
        }

        if (option.subpageClass != null) {
            onOrderSubPageSelected(option.subpageClass);
        }

        return true;
    }

    @Override
    public void onOrderShippingDidChange(DBOrder order) {
        invalidateShoppingCart();
    }

    /**
     * Queues an order change on the single-thread executor. The worker runs asyncBlock, posts the
     * callback to the main thread and waits until that callback has finished. So the next queued
     * change never starts before the previous change's UI work is done. The pending counter rises
     * here and falls after the callback, which keeps checkout blocked until every change and its
     * callback are complete.
     */
    private void startAsyncOrderOperation(final Callable asyncBlock, final Callback callback) {
        final int pendingOperationsCount = mPendingOrderChangesCount.incrementAndGet();
        showPendingOperationsCount();

        LogManager.log("New async order operation: pending count: %d", pendingOperationsCount);
        getDelayedOrderChangesExecutor().submit(new Callable<Boolean>() {

            // Holds the flag the worker waits on; each submitted task has its own instance.
            class CallbackWaiter {
                boolean isComplete;
            }

            private final CallbackWaiter mCallbackWaiter = new CallbackWaiter();

            @Override
            public Boolean call() throws Exception {
                LogManager.log("Start AsyncOrderOperation");
                mCallbackWaiter.isComplete = false;
                try {
                    asyncBlock.call();
                    // Success and failure both post a callback, so the worker's wait ends once the
                    // main thread runs it.
                    callOnMainTreadWithError(null);
                } catch (final Exception ex) {
                    callOnMainTreadWithError(ex);
                }

                synchronized (mCallbackWaiter) {
                    // The loop guards against spurious wakeups; the flag is set under the same
                    // lock before notify.
                    while (!mCallbackWaiter.isComplete) {
                        LogManager.log("Waiting for main thread callback...");
                        mCallbackWaiter.wait();
                    }
                }
                LogManager.log("End AsyncOrderOperation");
                return true;
            }

            private void callOnMainTreadWithError(final Exception error) {
                mMainQueueHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.log("Start of main thread callback...");
                        if (callback != null) {
                            if (error == null) {
                                callback.onSuccess(null);
                            } else {
                                // Errors are reported to the user before the callback's onError
                                // runs.
                                ICAlertDialog.reportException(error);
                                callback.onError(error);
                            }
                        }
                        // The decrement runs even without a callback, so the counter still returns
                        // to zero.
                        LogManager.log("End of main thread callback: pending operations: %d", mPendingOrderChangesCount.decrementAndGet());

                        showPendingOperationsCount();
                        synchronized (mCallbackWaiter) {
                            LogManager.log("Notifying the waiting thread...");
                            mCallbackWaiter.isComplete = true;
                            mCallbackWaiter.notify();
                        }
                    }
                });
            }
        });
    }

    private void showPendingOperationsCount() {
        // Shows the queued-change count in the cart.
        mShoppingCartFragment.setOrderPendingOperations(mPendingOrderChangesCount.get());
    }

    private void processNextPendingModifiersItemIfNeeded() {
        if (mPendingModifiersToSelectItems == null || mPendingModifiersToSelectItems.isEmpty()) {
            return;
        }

        // Opens the next item from the modifiers queue, if any remain.
        DBOrderItem nextItem = mPendingModifiersToSelectItems.poll();
        if (nextItem == null) {
            return;
        }

        onOrderItemSelected(nextItem);
    }

    /**
     * Scrolls the cart to the top when a register item is added to the attached order (matched by
     * mobileId) after the order started, unless an attributes page is in front.
     */
    private final BroadcastReceiver mOrderItemAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final DBOrder attachedOrder = getOrder();

            DBOrder newOrder = intent.hasExtra("ORDER_EXTRA") ?
                    (DBOrder)intent.getSerializableExtra("ORDER_EXTRA") :
                    null;
            if (newOrder == null || attachedOrder == null || !Objects.equals(newOrder.mobileId, attachedOrder.mobileId))
                return;

            boolean orderStarted = attachedOrder.getCustomAttributes().orderStarted;
            DBOrderItem newItem = (DBOrderItem)(intent.hasExtra("ORDER_ITEM_EXTRA") ?
                            intent.getSerializableExtra("ORDER_ITEM_EXTRA") :
                            null);

            boolean isRegisterItem = (newItem != null)
                    && (newItem.getItemSource() == DBOrderItem.ItemSource.Register);

            if (!orderStarted || !isRegisterItem)
                return;

            ICFragment subPage = RestaurantFragment.this.getCurrentSubPage();
            if ((subPage instanceof AttributesContainerFragment)
                    || (subPage instanceof ProductAttributesContainerFragment))
                return;

            RestaurantFragment.this.mShoppingCartFragment.scrollToTop();
        }
    };

    public void selectSubPageType(Class<? extends ICFragment> subPageClass) {
        // Selects the page and, on phones, also shows the detail pane.
        selectSubPageType(subPageClass, true);
    }

    /**
     * Moves the pager to the first page of exactly this class and ignores unknown classes.
     * Register pages that are not pseudo pages get the order and this fragment as listener. Every
     * register page is then reset and told it was selected if it was already in front, or
     * activated otherwise. Search and filter visibility follow.
     */
    public void selectSubPageType(Class<? extends ICFragment> subPageClass, boolean showDetails) {
        int index = getSubPageIndexWithClass(subPageClass);
        if (index ==  -1)
            return;

        ICFragment subPage = getSubPages().get(index);
        ICFragment currentPage = getCurrentSubPage();

        mViewPager.setCurrentItem(index, false);

        if (subPage instanceof RegisterSubPageFragment) {
            final RegisterSubPageFragment subPageFragment = (RegisterSubPageFragment)subPage;

            boolean isPseudoRegisterSubPage = mPseudoRegisterSubPageClasses.indexOf(subPage.getClass()) >= 0;
            if (!isPseudoRegisterSubPage) {
                subPageFragment.setOrder(this.getOrder());
                subPageFragment.setListener(this);
            }
            subPageFragment.resetToInitialState();

            // activate selected subpage
            if (currentPage != null && currentPage.equals(subPage)) {
                subPageFragment.selected();
            } else {
                subPageFragment.activated();
            }
        }

        // A menu container page gets this fragment as its menu listener.
        if (subPageClass.equals(MenuContainerFragment.class)) {
            MenuContainerFragment menuContainerFragment = (MenuContainerFragment) subPage;
            if (menuContainerFragment != null) {
                menuContainerFragment.setMenuFragmentListener(this);
            }
        }

        if (!ICDevice.isTablet() && showDetails) {
            showDetailFragment();
        }

        invalidateSearchView();
        invalidateProductFilter();
    }

    @Override
    public void onStop() {
        super.onStop();
        setSearchVisibility(false);
        setProductAvailabilityFilterVisibility(false);
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued order changes finish but accepts no new ones. A later call to
        // getDelayedOrderChangesExecutor builds a new executor.
        if (mSerialExecutor != null) {
            mSerialExecutor.shutdown();
            mSerialExecutor = null;
        }
        super.onDestroy();
    }

    public void invalidateSearchView() {
        // The search field shows only on tablets, for restaurant business types, while the menu
        // page is in front.
        if (!ICDevice.isTablet())
            return;

        boolean isDefaultPage = isDefaultSubPageSelected();
        DBCompany company = DBCompany.currentCompany();
        boolean isRestaurant = company != null && company.getBusinessType().isRestaurant();
        boolean showSearch = isRestaurant && isDefaultPage;
        if (!ICDevice.isTablet()) {
            showSearch &= mDetailContainer != null && mDetailContainer.getVisibility() == View.VISIBLE;
        }
        setSearchVisibility(showSearch);
    }

    private void setSearchVisibility(boolean isVisible) {
        RootActivity activity = (RootActivity)getActivity();
        if (activity == null)
            return;

        activity.setSearchVisibility(isVisible);
    }

    @Override
    public void onBadgeCountChanged(RegisterSubPageFragment subPage, int count) {
    }

    @Override
    public void onCustomerDeselected() {
    }

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
    }

    private void invalidateProductFilter() {
        // The availability filter shows only on tablets, for restaurant business types, while the
        // menu is in front.
        if (!ICDevice.isTablet())
            return;

        boolean isDefaultPage = isDefaultSubPageSelected();

        DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();
        boolean isRestaurant = businessType.isRestaurant();

        boolean showProductFilter = isDefaultPage && isRestaurant;

        setProductAvailabilityFilterVisibility(showProductFilter);
    }

    private void setProductAvailabilityFilterVisibility(boolean isVisible) {
        RootActivity activity = (RootActivity)getActivity();
        if (activity == null)
            return;

        OptionFormItem productFilterItem = activity.getProductFilterItem();
        if (productFilterItem == null)
            return;

        // GONE rather than INVISIBLE, so the hidden filter takes no space.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        productFilterItem.setVisibility(visibility);
    }

    /**
     * Sets up the activity's filter button with the availability filters, shown by their titles.
     * It starts at the default filter, which the menu also applies, and changing the value updates
     * the menu filter. Values of any other type are ignored.
     */
    private void initializeProductFilterView() {
        RootActivity activity = (RootActivity) getActivity();
        if (activity == null)
            return;

        OptionFormItem optionButton = activity.getProductFilterItem();
        if (optionButton == null)
            return;

        mMenuFragment.setProductAvailabilityFilter(DBMenuProduct.AvailabilityFilter.getDefaultFilterType());

        optionButton.setItemTextConverter(optionValue -> {
            if (!(optionValue instanceof DBMenuProduct.AvailabilityFilter))
                return null;

            DBMenuProduct.AvailabilityFilter filterValue = (DBMenuProduct.AvailabilityFilter) optionValue;
            return filterValue.getTitle();
        });
        optionButton.setAccessoryViewHidden(false);
        optionButton.setAccessoryRotation(90);
        optionButton.setOptionsModels(DBMenuProduct.AvailabilityFilter.getAvailabilityFilters());
        optionButton.setValue(DBMenuProduct.AvailabilityFilter.getDefaultFilterType());

        optionButton.setListener(new FormItem.EventListener() {
            @Override
            public void onFormItemEndEditing(FormItem item) {
            }

            @Override
            public void onFormItemStartEditing(FormItem item) {
            }

            @Override
            public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
            }

            @Override
            public void onFormItemValueChanged(FormItem formItem, Object value) {
                if (!(value instanceof DBMenuProduct.AvailabilityFilter)) {
                    return;
                }

                DBMenuProduct.AvailabilityFilter filterValue = (DBMenuProduct.AvailabilityFilter) value;
                mMenuFragment.setProductAvailabilityFilter(filterValue);
            }
        });
    }

    /**
     * On resume, brings the filter back to the settings default. If the button already holds that
     * same object, nothing changes.
     */
    private void updateProductFilterFromSettings() {
        RootActivity activity = (RootActivity) getActivity();
        if (activity == null)
            return;
        OptionFormItem optionButton = activity.getProductFilterItem();
        if (optionButton == null)
            return;

        DBMenuProduct.AvailabilityFilter settingsFilterType = DBMenuProduct.AvailabilityFilter.getDefaultFilterType();
        Object optionValue = optionButton.getValue();
        if (optionValue == settingsFilterType) {
            return;
        }

        optionButton.setOptionsModels(DBMenuProduct.AvailabilityFilter.getAvailabilityFilters());
        mMenuFragment.setProductAvailabilityFilter(settingsFilterType);
        optionButton.setValue(settingsFilterType);
        invalidateProductFilter();
    }

    public ICFragment getSubPageWithClass(Class<? extends ICFragment> subPageClass) {
        int index = getSubPageIndexWithClass(subPageClass);
        // Null when no page of that exact class exists.
        return index != -1 ? getSubPages().get(index) : null;
    }

    /**
     * Index of the first page whose class equals the argument exactly. Subclasses do not match,
     * and -1 means none.
     */
    public int getSubPageIndexWithClass(Class<? extends ICFragment> subPageClass) {
        int i = -1;
        for (ICFragment subPage : getSubPages()) {
            i++;

            if (subPage.getClass() == subPageClass) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onProductServiceSelected(DBProductService product, boolean qrCodeScanned) {
        onProductSelected(product);
    }

    /**
     * If a page of this class exists, selects it and returns its index. Otherwise creates the page
     * with its no-argument constructor, makes this fragment its listener, adds and selects it, and
     * returns its index. Returns -1 if instantiation fails.
     */
    @Override
    public int addRegisterSubPage(Class<? extends ICFragment> subPageClass) {
        int existingSubPageIndex = getSubPageIndexWithClass(subPageClass);
        if (existingSubPageIndex != -1) {
            selectSubPageType(subPageClass);
            return existingSubPageIndex;
        }

        ICFragment subPage;

        try {
            subPage = subPageClass.newInstance();
        } catch (Exception ex) {
            LogManager.log(ex);
            return -1;
        }

        subPage.setListener(this);

        addPageToContainer(subPage);
        selectSubPageType(subPageClass);

        return getSubPages().size() - 1;
    }

    /**
     * This class only appends pages, so indexes stay stable. An offscreen limit equal to the page
     * count keeps every page's fragment alive.
     */
    private void addPageToContainer(ICFragment page) {
        getSubPages().add(page);
        mViewPager.getAdapter().notifyDataSetChanged();

        // keep all pages alive in the pager
        mViewPager.setOffscreenPageLimit(getSubPages().size());
    }

    private Class<? extends ICFragment> getDefaultSubPageClass() {
        return MenuFragment.class;
    }

    private void selectDefaultPage() {
        // Shows the menu without opening the detail pane on phones.
        selectSubPageType(getDefaultSubPageClass(), false);

        invalidateSearchView();
        invalidateProductFilter();
    }

    /**
     * Null before the pager exists; otherwise the page at the pager's current index.
     */
    private ICFragment getCurrentSubPage() {
        if (mViewPager == null) {
            return null;
        }

        int pageIndex = mViewPager.getCurrentItem();
        return getSubPages().get(pageIndex);
    }

    public boolean isDefaultSubPageSelected() {
        return getCurrentSubPage() != null && getCurrentSubPage().getClass() == getDefaultSubPageClass();
    }

    /**
     * Pager adapter that serves pages straight from the sub-page list.
     */
    final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getSubPages().get(position);
        }

        @Override
        public int getCount() {
            return getSubPages().size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no fragment states, so the adapter restores nothing after
            // recreation.
            return null;
        }
    }
}
