/*
 * Runs a customer-facing self-checkout kiosk as a state machine over SaleState. setSaleState picks
 * the subpage the view pager shows, arms or resets the inactivity timer, turns scanner key
 * handling on or off, and tells a listener so the host can swap its navigation buttons. Scans,
 * searches and popup selections add items to the current DBOrder. Payment pages, cash machine
 * callbacks and account-loading steps report back here, and onPaymentMethodPageFinishedPayment
 * compares paid and charged totals to choose between finishing, loading accounts or returning to
 * the cart. The nested DialogFragment hosts the fragment and owns the navigation buttons, the
 * service menu, cancellation with refunds, and the timed camera overlay shown before resets and
 * item removals.
 */
package com.velmeren.UI.Modules.SelfCheckout;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CancelWebPaymentTask;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PinPadPaymentFragment;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.MatrixCombinationsPopupFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.AccountOperationFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.CashChangeDecisionFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.FinishFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountOptionsPopUpWindow;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountPopupFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.ItemModifiersPopupFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.BasePaymentFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.CashPaymentFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.PaymentFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentsFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.ServiceMenuPopUpWindow;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.SplitViewsFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.StartFragment;
import com.velmeren.UI.Shared.Components.CustomerPresenceCheckControl;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Components.LongPressDetector;
import com.velmeren.UI.Shared.Components.MultiClickDetector;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.GraphicsHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfCheckoutFragment extends ModuleDetailFragment implements StartFragment.EventListener, SplitViewsFragment.EventListener, PaymentsFragment.EventListener, BasePaymentFragment.EventListener, FinishFragment.EventListener, PaymentMethodPageFragment.EventListener, CashPaymentFragment.EventListener, HouseAccountTask.HouseAccountCompletionListener, CashChangeDecisionFragment.EventListener, HouseAccountOptionsPopUpWindow.EventListener, HouseAccountPopupFragment.EventListener, CustomerPresenceCheckControl.CustomerDidNotRespondListener, ServiceMenuPopUpWindow.EventListener, KeyInputReadyFrameLayout.KeyInputListener, ItemModifiersPopupFragment.EventListener, MatrixCombinationsPopupFragment.EventListener, DialogInterface.OnDismissListener, AccountOperationFragment.EventListener {

    /**
     * The same product filter as the one below, narrowed further to rows with isCustomerFavorite
     * == 1.
     */
    public static final String PRODUCTS_SEARCH_FAVORITE_ONLY_FILTER = "isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0) AND isCustomerFavorite == 1";
    /**
     * A SQL-style WHERE fragment for product lookups. searchItems appends " AND sku = ?" and binds
     * the scanned text, so this must stay a complete boolean expression. It excludes services,
     * gift cards, the '000' sku and rows with a nonzero product type, which are the same kinds
     * onProductServiceSelected refuses to add.
     */
    public static final String PRODUCTS_SEARCH_FILTER = "isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0)";

    /**
     * Declaration order matters. navigateBack's default branch moves to the constant with the
     * previous ordinal. For example, from Payment (ordinal 3) it goes to InProgress (2), and from
     * Finished (8) it goes to AccountOperation (7).
     */
    public enum SaleState {
        NotStarted,
        Started,
        InProgress,
        Payment,
        PinPadPayment,
        CashPayment,
        ChangeDecision,
        AccountOperation,
        Finished
    }

    /**
     * Run by the host after its camera overlay has been shown and removed again. Item removal and
     * sale resets are placed inside it so they happen only after the overlay's delay.
     */
    private interface CameraOperationCompletion {
        void onOperationFinished();
    }

    /**
     * Holds the alerts created here so that hideAlert can close them on a timeout or a cancel.
     * Each alert registers this fragment as its dismiss listener, so onDismiss drops it from the
     * list once it closes.
     */
    private final List<AlertDialog> mDisplayedAlerts = new ArrayList<>();
    /**
     * Assigned only at the very end of setSaleState. While that method runs, including inside the
     * listener's saleStateChanged, getSaleState still returns the previous state.
     */
    private SaleState mSaleState;
    private ICViewPager mContentPager;
    private ArrayList<ICFragment> mSubPages;
    /**
     * Replaced by a new order in resetShoppingCart every time the state becomes NotStarted. It is
     * null until onCreateView makes the first setSaleState(NotStarted) call.
     */
    private DBOrder mOrder;
    /**
     * The page fragments created at declaration are reused across sales. showPage adds each one to
     * the pager's list the first time it is displayed.
     */
    private SplitViewsFragment mSplitViewsFragment = new SplitViewsFragment();
    private StartFragment mStartFragment = new StartFragment();
    private PaymentFragment mPaymentFragment = new PaymentFragment();
    /**
     * Created in onCreateView before the first setSaleState call, because every setSaleState call
     * restarts or resets it.
     */
    private CustomerPresenceCheckControl mCustomerPresenceCheckControl;
    private CashChangeDecisionFragment mCashChangeDecisionFragment = new CashChangeDecisionFragment();
    private AccountOperationFragment mAccountOperationFragment = new AccountOperationFragment();
    private FinishFragment mFinishFragment = new FinishFragment();
    /**
     * Holds the most recent house account popup. onCustomerDidNotRespond dismisses it if it is
     * still visible.
     */
    private HouseAccountPopupFragment mHouseAccountOperationFragment;
    /**
     * Holds the most recent modifiers popup. A timeout dismisses it the same way as the house
     * account popup.
     */
    private ItemModifiersPopupFragment mItemModifiersPopupFragment;
    private MatrixCombinationsPopupFragment mMatrixCombinationsPopupFragment;
    private View mStaticBackground;
    private ImageAutoSlider mImageSlider;
    /**
     * Rebuilt by showCashPayment for each cash attempt. The CashPayment state shows whichever
     * instance was created last.
     */
    private CashPaymentFragment mCashPaymentFragment;
    /**
     * Set by changeDecision. onChangeApplied reads it after the change page is done: true
     * continues to account processing or the finish page, false returns to the cart.
     */
    private boolean mCashPaymentFinished;
    /**
     * Rebuilt on each credit card selection before the state becomes PinPadPayment. That state
     * shows this instance.
     */
    private PinPadPaymentFragment mPinPadPaymentFragment;
    // Set when money is being loaded onto an account; it also lets cash be taken while the device
    // is in cashless mode.
    private boolean mLoadMoneyMode = false;
    /**
     * The order item whose account should receive the loaded cash. It is passed to showCashPayment
     * and then cleared together with mLoadMoneyMode.
     */
    private DBOrderItem mAccountToLoadMoney;
    /**
     * The cash amount handed to the change decision page. onChangeApplied also shows it in its
     * confirmation alert.
     */
    private double mChangeToApply;
    /**
     * Given focus at the end of each cart reset. The null check covers resets that run before
     * onCreateView has looked it up.
     */
    FrameLayout mLayout;
    // The popupBackground is the transparent overlay that is shown whenever a PopupWindow is showing
    // to disable any views on this Fragment and draw user focus on to the PopupWindow.  It's just a View
    // that we show whenever a PopupWindow is showing.
    private View mPopupBackgroundView;

    /**
     * Keeps the order's customer current when customer data changes. An order with no customer
     * gets the guest customer when one exists; otherwise the current customer's data is reloaded.
     */
    private BroadcastReceiver mCustomerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOrder.getCustomer() == null) {
                DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
                if (guestCustomer != null) {
                    mOrder.setCustomer(guestCustomer);
                }
            } else {
                mOrder.reloadCustomerData();
            }
        }
    };

    /**
     * Rebuilds the slider images from the current self-checkout configuration whenever that
     * configuration changes.
     */
    private BroadcastReceiver mSelfCheckoutDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            init();
        }
    };

    /**
     * Implemented by the hosting DialogFragment. Every getListener() cast in this class targets
     * this interface.
     */
    public interface EventListener extends ICFragment.EventListener {
        void cameraOperationNeeded(View cameraOperationView, CameraOperationCompletion completion);
        void serviceMenuRequested();
        void backButtonVisibilityChangeRequested(boolean visible);
        void closeRequested();
        void saleStateChanged(SaleState state);
    }

    /**
     * Serves pages straight from mSubPages, so adding pages in showPage only needs
     * notifyDataSetChanged. saveState returns null, so the adapter saves no page state for the
     * pager to restore.
     */
    final class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return getSubPagesAvailable().get(i);
        }

        @Override
        public int getCount() {
            return getSubPagesAvailable().size();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Returns the live list itself, not a copy. showPage appends to it, and the adapter reads it
     * for every count and item.
     */
    public List<ICFragment> getSubPagesAvailable() { return mSubPages; }

    public SaleState getSaleState() {
        return mSaleState;
    }

    /**
     * The steps run in a fixed order: key handling, presence timer, page switch with per-state
     * setup, search focus, listener notification, and finally storing the state. Entering the same
     * state again repeats its whole setup. For example, each scanned item re-enters InProgress and
     * refreshes the cart.
     */
    public void setSaleState(SaleState saleState) {
        final DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
        switch (saleState) {
            case NotStarted:
                // Only the start screen lets the root layout collect scanner key input. In every
                // other state that handling is switched off.
                getScannerReadyFrameLayout().setHandleKeyEvents(true);
                break;
            default:
                getScannerReadyFrameLayout().setHandleKeyEvents(false);
        }

        switch (saleState) {
            case Started:
            case InProgress:
                // Reads the timeout from the configuration. A missing configuration or a null
                // timeout value passes 0.
                mCustomerPresenceCheckControl.restart(selfCheckout != null && selfCheckout.checkoutScreenTimeout != null ? selfCheckout.checkoutScreenTimeout.intValue() : 0);
                break;
            case Finished:
                mCustomerPresenceCheckControl.restart(selfCheckout != null && selfCheckout.receiptScreenTimeout != null ? selfCheckout.receiptScreenTimeout.intValue() : 0);
                break;
            default:
                // Payment, change, account and start states stop the presence timer by resetting
                // it instead of restarting it.
                mCustomerPresenceCheckControl.reset();
                break;
        }

        switch (saleState) {
            case NotStarted:
                // A fresh order is built here, before the start page is shown.
                resetShoppingCart();
                showPage(mStartFragment);
                mStaticBackground.setVisibility(View.GONE);
                mImageSlider.setBlurred(false);
                mImageSlider.resume();
                break;
            case Started:
            case InProgress:
                mStaticBackground.setVisibility(View.VISIBLE);
                // On every entry, the split view is reset and the cart is redrawn from the current
                // order. This is how items added just before the call appear on screen.
                mSplitViewsFragment.reset();
                mImageSlider.setBlurred(true);
                mImageSlider.pause();
                showPage(mSplitViewsFragment);
                mSplitViewsFragment.setSaleState(saleState);
                invalidateShoppingCart();
                break;
            case Finished:
                showPage(mFinishFragment);
                // The finish page is initialized after it becomes current. It receives the current
                // configuration and the completed order.
                mFinishFragment.init(DBSelfCheckout.currentSelfCheckout(), mOrder);
                // The receipt prints automatically only when the autoPrintReceipt setting is true;
                // the default is false.
                if (Settings.getBool("autoPrintReceipt", false)) {
                    onOrderPrintButtonPressed();
                }
                break;
            case Payment:
                showPage(mPaymentFragment);
                break;
            case PinPadPayment:
                // Shows the instance that onPaymentMethodSelected created just before switching to
                // this state.
                showPage(mPinPadPaymentFragment);
                break;
            case CashPayment:
                showPage(mCashPaymentFragment);
                break;
            case ChangeDecision:
                // Relies on changeDecision having stored the amount in mChangeToApply before it
                // switches to this state.
                mCashChangeDecisionFragment.reset();
                mCashChangeDecisionFragment.setChangeAmount(mChangeToApply);
                mCashChangeDecisionFragment.setOrder(mOrder);
                showPage(mCashChangeDecisionFragment);
                mCashChangeDecisionFragment.init();
                break;
            case AccountOperation:
                mAccountOperationFragment.reset();
                // Queues every item whose gift card is a prepaid account, using the same test as
                // accountOperationNeeded. processAccounts later reports back through
                // onAccountProcessingComplete.
                for (DBOrderItem item : mOrder.getItems()) {
                    if (DBGiftCard.isPrepaidAccount(item.getGiftCard())) {
                        mAccountOperationFragment.addAccountToProcess(item);
                    }
                }
                showPage(mAccountOperationFragment);
                mAccountOperationFragment.processAccounts();
                break;
        }

        // The search field is focused only while the cart screen is showing, and unfocused in
        // every other state.
        if (mSplitViewsFragment != null) {
            switch (saleState) {
                case Started:
                case InProgress:
                    mSplitViewsFragment.focusOnSearch(true);
                    break;
                default:
                    mSplitViewsFragment.focusOnSearch(false);
            }
        }

        // The listener hears about the new state before mSaleState is updated, so it must use the
        // argument it receives.
        if (getListener() != null) {
            ((SelfCheckoutFragment.EventListener)getListener()).saleStateChanged(saleState);
        }

        mSaleState = saleState;
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    /**
     * Casts the root view inflated in onCreateView, so the layout's root must be a
     * KeyInputReadyFrameLayout. Before onCreateView runs there is no view to cast.
     */
    public KeyInputReadyFrameLayout getScannerReadyFrameLayout() {
        return (KeyInputReadyFrameLayout) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_self_checkout, container, false);
        getScannerReadyFrameLayout().setKeyInputListener(this);
        // Looks up the focus target and the dimming overlay from the inflated layout. The host's
        // popup code shows and hides the overlay.
        mLayout = view.findViewById(R.id.frameLayout);
        mPopupBackgroundView = view.findViewById(R.id.popupBackground);

        mStaticBackground = view.findViewById(R.id.staticBackground);
        mSubPages = new ArrayList<>();
        mContentPager = view.findViewById(R.id.contentPager);
        // The adapter is attached before any page is shown, because showPage notifies it as it
        // adds pages.
        mContentPager.setAdapter(new PagerAdapter(getChildFragmentManager()));

        // All reused subpages report back to this fragment. Pages created later, such as the
        // payment, cash and pin pad pages and the popups, get their listener when they are
        // created.
        mStartFragment.setListener(this);
        mSplitViewsFragment.setListener(this);
        mPaymentFragment.setListener(this);
        mCashChangeDecisionFragment.setListener(this);
        mFinishFragment.setListener(this);
        mAccountOperationFragment.setListener(this);

        mImageSlider = view.findViewById(R.id.imageSlider);

        // Must run after mImageSlider is assigned above, because init sets the slides on it.
        init();

        // Created before the initial setSaleState call, which restarts or resets this control. Its
        // timeout callback is onCustomerDidNotRespond.
        mCustomerPresenceCheckControl = new CustomerPresenceCheckControl(15, 5, getActivity());
        mCustomerPresenceCheckControl.setCustomerDidNotRespondListener(this);

        // Creates the first order and shows the start page.
        setSaleState(SaleState.NotStarted);
        return view;
    }

    @Override
    public void onDetach() {
        // Clears the slides on detach, while the slider reference is still held.
        if (mImageSlider != null) {
            mImageSlider.clearSlides();
        }
        super.onDetach();
    }

    @Override
    public void onProductServiceSelected(DBProductService productService) {
        onProductServiceSelected(productService, 1);
    }

    /**
     * A kit is split into its components. Each one is added through the single-argument overload,
     * so selectedQuantity does not apply to kits. Services, typed products and gift cards are
     * ignored without any message. Products with attributes or matrix combinations open a popup
     * instead, and that popup's callback adds the item later.
     */
    public void onProductServiceSelected(DBProductService productService, Integer selectedQuantity) {
        if (productService.isKit) {
            List<DBProductService> kitProducts = productService.getKitProducts();
            for (DBProductService kitProduct : kitProducts) {
                // Each component goes through the same checks, so a component that is itself a kit
                // or has attributes is handled the same way. Its kit values are cleared after it
                // is added.
                onProductServiceSelected(kitProduct);
                kitProduct.clearKitValues();
            }
            return;
        }

        if (productService.isService || (productService.rmptProductTypeId != null && productService.rmptProductTypeId != 0) || productService.isGiftCard) {
            return;
        } else {
            // The attributes popup is checked first, so a product that has both attributes and
            // matrix combinations opens only the attributes popup.
            if (productService.hasAttributes()) {
                mItemModifiersPopupFragment = new ItemModifiersPopupFragment();
                mItemModifiersPopupFragment.setProductService(productService);
                mItemModifiersPopupFragment.setListener(this);
                PopupFragment.show(getChildFragmentManager(), mItemModifiersPopupFragment);
                return;
            }

            // Does it have a Matrix Combination?  If yes, selecting it should invoke the MatrixCombinationsPopupFragment
            if (productService.needsMatrixCombinationSelection()) {
                mMatrixCombinationsPopupFragment = new MatrixCombinationsPopupFragment();
                mMatrixCombinationsPopupFragment.setProductService(productService);
                mMatrixCombinationsPopupFragment.setListener(this);
                PopupFragment.show(getChildFragmentManager(), mMatrixCombinationsPopupFragment);
                return;
            }

            DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
            try {
                // Items are added as separate lines when item grouping is enabled in the
                // configuration or the product uses a vendor. Quantity is applied differently for
                // each case, as the branches below show.
                boolean addAsSeparateItem = (selfCheckout != null && Boolean.TRUE.equals(selfCheckout.enableItemGrouping)) || productService.useVendor();
                DBOrderItem addedItem = mOrder.addProductService(productService, addAsSeparateItem, true);

                // Worked example for quantity 3. On the separate-line path, one line is added and
                // its quantity is raised by 2 to reach 3, then the item and order are told they
                // changed. Otherwise the call above plus two loop passes add the product three
                // times in total.
                if (addAsSeparateItem) {
                    if (selectedQuantity > 1) {
                        addedItem.quantity += (selectedQuantity - 1);
                        addedItem.onItemChanged();
                        mOrder.onOrderChanged();
                    }
                } else {
                    for (int i = 1; i < selectedQuantity; i++) {
                        mOrder.addProductService(productService, false, true);
                    }
                }
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                LogManager.log(errorMessage);
                ICAlertDialog.toastError(errorMessage);
                return;
            }
            // Entering InProgress redraws the cart and restarts the presence timer.
            setSaleState(SaleState.InProgress);
        }
    }

    @Override
    public void onMatrixCombinationsSelected(List<DBProductService.SearchItem> selectedItems, DBEmployee employee, DBCustomer customer) {
        // Each chosen combination is added through the two-argument overload with its own selected
        // quantity. The employee and customer arguments are not used here.
        for (DBProductService.SearchItem item : selectedItems) {
            onProductServiceSelected(DBProductService.createFromSearchItem(item), item.selectedQuantity);
        }
    }

    @Override
    public void onItemModifiersSelected(DBProductService ps, Map<DBProductAttributes, List<DBProductAttributesMap>> selectedAttributes) {
        DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
        try {
            boolean addAsSeparateItem = (selfCheckout != null && Boolean.TRUE.equals(selfCheckout.enableItemGrouping)) || ps.useVendor();
            DBOrderItem addedItem = mOrder.addProductService(ps, addAsSeparateItem, false);
            addedItem.setAttributes(selectedAttributes);
            mOrder.addItem(addedItem);
            setSaleState(SaleState.InProgress);
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            LogManager.log(errorMessage);
            ICAlertDialog.toastError(errorMessage);
        }
    }

    /**
     * Moves a sale that has not started to Started. Any other state is entered again, which
     * repeats that state's setup with the new customer.
     */
    private void onCustomerSelected(DBCustomer customer) {
        mOrder.setCustomer(customer);
        SaleState state = getSaleState();
        setSaleState(state == SaleState.NotStarted ? SaleState.Started : state);
    }

    /**
     * This fragment's own house account popups take no action when a request completes. The
     * cashless path passes its own listener for that case.
     */
    @Override
    public void onHouseAccountRequestCompleted(DBCustomer customer, DBGiftCard card) {
    }

    @Override
    public void onHouseAccountItemInsertRequested(DBCustomer customer, DBOrderItem item) {
        // The customer is set before the item is added. If adding fails, the customer stays on the
        // order while the state remains unchanged.
        mOrder.setCustomer(customer);
        if (item != null) {
            try {
                mOrder.addItem(item);
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                LogManager.log(errorMessage);
                ICAlertDialog.toastError(errorMessage);
                return;
            }
        }
        setSaleState(SaleState.InProgress);
    }

    @Override
    public void onHouseAccountPaymentMethodSelected(PaymentMethod paymentMethod, DBOrderItem item) {
        // Only a cash payment turns on load-money mode. It lets the following cash step skip the
        // cashless warning and credit mAccountToLoadMoney.
        mLoadMoneyMode = paymentMethod.type == PaymentMethod.Type.Cash;
        mAccountToLoadMoney = item;
        onPaymentMethodSelected(paymentMethod);
    }

    @Override
    public void onDeleteButtonPressed(int position, DBOrderItem item) {
        if (getListener() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cameraOperationView = inflater.inflate(R.layout.selfcheckout_camera_operation_parent, null, false);
            ((SelfCheckoutFragment.EventListener)getListener()).cameraOperationNeeded(cameraOperationView, new CameraOperationCompletion() {
                @Override
                public void onOperationFinished() {
                    mOrder.removeItem(item);
                    setSaleState(mOrder.getItems().isEmpty() ? SaleState.Started : SaleState.InProgress);
                }
            });
        }
    }

    @Override
    public void onSearchTextEntered(String searchText) {
        // Typed search text and completed scanner input, which arrives through
        // onKeyInputCompleted, both end in searchItems.
        searchItems(searchText);
    }

    @Override
    public void onKeyInputCompleted(String value) {
        onSearchTextEntered(value);
    }

    @Override
    public void onStartButtonPressed() {
        setSaleState(SaleState.Started);
    }

    @Override
    public void onServiceMenuButtonPressed() {
        if (getListener() != null) {
            ((SelfCheckoutFragment.EventListener)getListener()).serviceMenuRequested();
        }
    }

    @Override
    public void onExitButtonPressed() {
        if (getListener() != null) {
            ((SelfCheckoutFragment.EventListener)getListener()).closeRequested();
        }
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        // A payment method that names a fragment class gets a generic payment page. The state
        // switches to Payment before the subpage is created, so a creation failure leaves that
        // page showing after the error toast.
        if (paymentMethod.getFragmentClass() != null) {
            setSaleState(SaleState.Payment);
            com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.PaymentMethodPageFragment paymentFragment;
            try {
                // Reflection needs an accessible no-argument constructor on the named class.
                paymentFragment = (com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.PaymentMethodPageFragment)paymentMethod.getFragmentClass().newInstance();
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                ICAlertDialog.toastError("Failed to create payment method subpage");
                return;
            }

            mPaymentFragment.showPaymentPage(mOrder, paymentMethod, paymentFragment);
            return;
        }

        // Only Cash and CreditCard are handled here. Other method types without a fragment class
        // change nothing.
        switch (paymentMethod.type) {
            case Cash:
                // A cashless kiosk warns first, unless the cash is being loaded onto an account.
                if (DBKioskDevice.getCurrent().getDeviceType() == DBKioskDevice.DeviceType.Cashless && !mLoadMoneyMode) {
                    confirmCashlessMode(false);
                } else {
                    showCashPayment(mLoadMoneyMode, mAccountToLoadMoney, false);
                    // Load mode and the target account are cleared right after the cash page is
                    // built. A later ordinary cash payment therefore goes through the cashless
                    // check again.
                    mLoadMoneyMode = false;
                    mAccountToLoadMoney = null;
                }
                break;

            case CreditCard:
                mPinPadPaymentFragment = new PinPadPaymentFragment();
                mPinPadPaymentFragment.setWaitingMessage(R.string.selfcheckout_cc_payment_waiting_for_pin_pad);
                mPinPadPaymentFragment.setMargin(20);
                mPinPadPaymentFragment.setOrder(mOrder);
                mPinPadPaymentFragment.setPaymentMethod(paymentMethod);
                mPinPadPaymentFragment.setIsRefund(false);
                // The pin pad is asked for the order's amount to pay at the moment the method is
                // selected.
                mPinPadPaymentFragment.setRequestedPaymentAmount(mOrder.getTotalToPay());
                mPinPadPaymentFragment.setListener(this);
                setSaleState(SaleState.PinPadPayment);
                break;
        }
    }

    /**
     * On Continue, a customer who already has a house account goes straight to cash payment.
     * Otherwise the GetAccount form runs first, and its completion sets the customer before cash
     * payment opens. forceCashless is passed on to the cash page unchanged. Nothing happens when
     * there is no order.
     */
    private void confirmCashlessMode(boolean forceCashless) {
        AlertDialog alert = ICAlertDialog.warning(R.string.selfcheckout_cashless_warning, R.string.app_general_continue, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {

                 //If the customer already has a house account, just continue with cash payment directly
                 if (mOrder != null){
                     DBCustomer customer = mOrder.getCustomer();
                     if (DBCustomer.isValidCustomer(customer) && customer.getHouseAccount() != null) {
                         showCashPayment(mLoadMoneyMode, mAccountToLoadMoney, forceCashless);
                         mLoadMoneyMode = false;
                         mAccountToLoadMoney = null;
                     } else {
                         //Otherwise, the account lookup step is necessary,
                         //because we need customer info
                         showHouseAccountForm(HouseAccountFragment.FormMode.GetAccount, new HouseAccountPopupFragment.EventListener() {
                             // This listener reacts only to request completion. Item inserts and
                             // payment method choices from this popup are ignored.
                             @Override
                             public void onHouseAccountItemInsertRequested(DBCustomer customer, DBOrderItem item) {}

                             @Override
                             public void onHouseAccountPaymentMethodSelected(PaymentMethod method, DBOrderItem item) {}

                             @Override
                             public void onHouseAccountRequestCompleted(DBCustomer customer, DBGiftCard giftCard) {
                                 // The looked-up customer is attached before the cash page is
                                 // built, and the cash page is given the same order.
                                 mOrder.setCustomer(customer);
                                 showCashPayment(mLoadMoneyMode, mAccountToLoadMoney, forceCashless);
                                 mLoadMoneyMode = false;
                                 mAccountToLoadMoney = null;
                             }
                         });
                     }
                 }
             }
        });
        // Tracked so that a timeout or a cancel can close it, and removed in onDismiss once it
        // closes.
        alert.setOnDismissListener(this);
        mDisplayedAlerts.add(alert);
    }

    /**
     * Builds a new cash page each time. The amount is set only after connect succeeds. If connect
     * or anything after it throws, an error alert is shown and the state stays as it was.
     */
    private void showCashPayment(boolean loadMoneyMode, DBOrderItem item, boolean forceCashless) {
        mCashPaymentFragment = new CashPaymentFragment();
        mCashPaymentFragment.setLoadMoneyMode(loadMoneyMode);
        mCashPaymentFragment.setAccountToLoadMoney(item);
        mCashPaymentFragment.setOrder(mOrder);
        mCashPaymentFragment.setListener(this);
        mCashPaymentFragment.forceCashless(forceCashless);
        try {
            mCashPaymentFragment.connect();
            mCashPaymentFragment.setPaymentAmount(mOrder.getTotalToPay());
            setSaleState(SaleState.CashPayment);
        } catch (Exception e) {
            ICAlertDialog.error(e.getMessage());
        }

    }

    /**
     * Reached once all prepaid accounts are processed, or from onChangeApplied when none need
     * processing. Kitchen tickets print only when kitchen devices are connected.
     */
    @Override
    public void onAccountProcessingComplete() {
        // Send the order to the kitchen printers
        if (DeviceManager.hasConnectedKitchenDevices()) {
            OrderDetailsDialog.printReceiptForOrder(mOrder, ReceiptSettings.RenderMode.KITCHEN_PRINT, getChildFragmentManager());
        }

        setSaleState(SaleState.Finished);
    }

    @Override
    public void onPaymentFinished(DBPayment payment) {
        // Pin pad completions always count as finished. Pin pad cancellations are forwarded to a
        // handler that does nothing.
        onPaymentMethodPageFinishedPayment(payment, true);
    }

    @Override
    public void onPaymentCancelled(DBPayment payment) {
        onPaymentMethodPageCancelledPayment(payment);
    }

    @Override
    public void onPaymentMethodPageCancelledPayment(DBPayment payment) {

    }

    @Override
    public void onPaymentMethodPageCompletedPayments() {

    }

    @Override
    public void onPaymentMethodPagePaymentError(String message) {

    }

    @Override
    public void onPaymentMethodPagePaymentRetry() {

    }

    @Override
    public void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean finished) {
        // The payment is stamped, appended and written back to the order before the totals are
        // read, so the paid total includes it.
        List<DBPayment> payments = mOrder.getPayments();
        payment.createdOn = DateUtil.sqlNow();
        payments.add(payment);
        mOrder.setPayments(payments);
        double orderTotal = mOrder.getChargeTotal();
        double totalPaid = mOrder.getPaidTotal();
        // The totals are compared in whole cents. Any paid total that differs from the charge
        // total by a cent or more takes the other branch.
        if (Math.round(totalPaid * 100) == Math.round(orderTotal * 100)) {
            // DBOrder is paid in full
            mOrder.finalizeAndSave();
            boolean accountOperationNeeded = accountOperationNeeded();
            if (finished) {
                if (accountOperationNeeded) {
                    // Wait for all of the loading of money that we need to do before printing the order
                    setSaleState(SaleState.AccountOperation);
                    return;
                }

                // Send the order to the kitchen printers
                if (DeviceManager.hasConnectedKitchenDevices()) {
                    OrderDetailsDialog.printReceiptForOrder(mOrder, ReceiptSettings.RenderMode.KITCHEN_PRINT, getChildFragmentManager());
                }
                setSaleState(SaleState.Finished);
            }
        } else if (finished) {
            // DBOrder is not paid in full; if a gift card was used, tell the user how much money they have left to pay
            if (payment.getPaymentType() == PaymentMethod.Type.GiftCard) {
                String fmtMessage = LocalizationManager.getString(R.string.self_checkout_partial_payment_message);
                // The remaining amount is the charge total minus the paid total. For example,
                // 20.00 charged with 15.00 paid by gift card reports 5.00. Partial payments of
                // other types return to the cart without a message.
                ICAlertDialog.success(String.format(fmtMessage, Money.formatCurrency(orderTotal - totalPaid)));
            }
            setSaleState(SaleState.InProgress);
        }
    }

    @Override
    public void backButtonVisibilityChangeRequested(boolean visible) {
        if (getListener() != null) {
            ((SelfCheckoutFragment.EventListener)getListener()).backButtonVisibilityChangeRequested(visible);
        }
    }

    @Override
    public void onTipsReceived(double tipsValue) {

    }

    @Override
    public void onCharityReceived(double charityValue) {

    }

    @Override
    public void onBackNavigation() {

    }

    @Override
    public void cashPaymentNavigateBackRequested(double amountPosted) {
        // The cash device is disconnected before deciding. Money already inserted goes to the
        // change decision with cashPaymentFinished false, so the sale then returns to the cart.
        mCashPaymentFragment.disconnect();
        if (amountPosted > 0) {
            // customer put money in
            changeDecision(amountPosted, false);
        } else {
            setSaleState(SaleState.InProgress);
        }
    }

    @Override
    public void cashPaymentForceCashlessMode() {
        // Returns to the cart first, then shows the cashless warning with forceCashless set for
        // the next cash page.
        setSaleState(SaleState.InProgress);
        confirmCashlessMode(true);
    }

    @Override
    public void cashPaymentFinished(DBPayment payment, double amountPosted) {
        // Checked before the payment is recorded. The payment counts as finished only when no
        // excess cash was inserted and no prepaid account needs loading. Excess cash then goes to
        // the change decision; otherwise prepaid accounts lead to AccountOperation.
        boolean accountOperationNeeded = accountOperationNeeded();
        mCashPaymentFragment.disconnect();
        onPaymentMethodPageFinishedPayment(payment, amountPosted == 0 && !accountOperationNeeded);
        if (amountPosted > 0) {
            // customer put too much money in
            changeDecision(amountPosted, true);
        } else if (accountOperationNeeded){
            // Wait for all of the loading of money that we need to do
            setSaleState(SaleState.AccountOperation);
        }
    }

    /**
     * Returns true as soon as one item has a prepaid account gift card. An order with no items
     * returns false.
     */
    private boolean accountOperationNeeded(){
        boolean accountOperationNeeded = false;
        for (DBOrderItem accountItem : mOrder.getItems()) {
            if (DBGiftCard.isPrepaidAccount(accountItem.getGiftCard())) {
                accountOperationNeeded = true;
                break;
            }
        }
        return accountOperationNeeded;
    }

    /**
     * Stores the amount and the finished flag for setSaleState's ChangeDecision setup and for
     * onChangeApplied.
     */
    private void changeDecision(double amountToLoadMoney, boolean cashPaymentFinished) {
        mChangeToApply = amountToLoadMoney;
        mCashPaymentFinished = cashPaymentFinished;
        setSaleState(SaleState.ChangeDecision);
    }

    @Override
    public void onCloseButtonPressed() {
        // Closing the finish page starts a new sale with a fresh order.
        setSaleState(SaleState.NotStarted);
    }

    @Override
    public void onEmailButtonPressedWithEmail(String email) {
        DBOrderEmailReceipt.sendReceipt(mOrder, email);
    }

    @Override
    public void onPhoneButtonPressedWithPhone(String phoneNumber) {
        // Stores an SMS receipt record that refers to the order by both its server id and its
        // mobile id.
        DBOrderSmsReceipt smsReceipt = new DBOrderSmsReceipt();
        smsReceipt.phoneNumber = phoneNumber;
        smsReceipt.orderId = mOrder.serverId;
        smsReceipt.orderMobileId = mOrder.mobileId;
        smsReceipt.saveWithoutRelations();
    }

    @Override
    public void onOrderPrintButtonPressed() {
        // We want the Customer Receipt printed
        ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.CUSTOMER_COPY);
        OrderDetailsDialog.printReceiptForOrder(mOrder, receiptSettings, getParentFragmentManager());
    }

    @Override
    public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String error, HouseAccountTask.HouseAccountResponse results) {
        ICProgressDialog.dismiss();
        if (!success) {
            ICAlertDialog.toastError(error);
            return;
        }

        onCustomerSelected(results.customer);
    }

    @Override
    public void onChangeApplied(boolean silent) {
        // Example: an overpayment of 2.00 shows a success alert naming the formatted 2.00. A
        // silent apply skips the alert.
        if (!silent) {
            AlertDialog alert = ICAlertDialog.success(String.format("%s has been added to your Market Card", Money.formatCurrency(mChangeToApply)));
            alert.setOnDismissListener(this);
            mDisplayedAlerts.add(alert);
        }
        // If the cash payment was complete, the sale moves on to account loading or straight to
        // completion. Otherwise it goes back to the cart.
        if (mCashPaymentFinished) {
            if (accountOperationNeeded()){
                // Wait for all of the loading of money that we need to do
                setSaleState(SaleState.AccountOperation);
            } else {
                onAccountProcessingComplete();
            }
        } else {
            setSaleState(SaleState.InProgress);
        }
    }

    @Override
    public void onPopUpWindowDismiss(PopupWindow window) {
        // Hides the dimming overlay that the host shows together with its house account and
        // service menu popups.
        mPopupBackgroundView.setVisibility(View.GONE);
    }

    @Override
    public void onOpenButtonPressed() {
        // Each house account option opens the popup in its own form mode, with this fragment as
        // the listener.
        showHouseAccountForm(HouseAccountFragment.FormMode.CreateAccount);
    }

    @Override
    public void onUpdateButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.ValidateAccount);
    }

    @Override
    public void onLoadButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.LoadMoney);
    }

    @Override
    public void onCheckButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.CheckBalance);
    }

    @Override
    public void onChangePinButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.UpdatePin);
    }

    @Override
    public void onForgotButtonPressed() {
        showHouseAccountForm(HouseAccountFragment.FormMode.ResetPin);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent, String keyString) {
        // We choose to not handle any events here at all.
        return false;
    }

    @Override
    public void onCustomerDidNotRespond() {
        // Keyboard and tracked alerts are cleared first. A finished sale then just starts over.
        hideKeyboard();
        hideAlert();

        switch (getSaleState()) {
            case Finished:
                onCloseButtonPressed();
                break;
            default:
                // Open popups are dismissed before the sale is abandoned.
                if (mHouseAccountOperationFragment != null && mHouseAccountOperationFragment.isVisible()) {
                    mHouseAccountOperationFragment.dismiss();
                }
                if (mItemModifiersPopupFragment != null && mItemModifiersPopupFragment.isVisible()) {
                    mItemModifiersPopupFragment.dismiss();
                }
                mCustomerPresenceCheckControl.reset();
                // If money has already been taken and the host is the nested DialogFragment,
                // payments are refunded first. The refund chain itself returns to the start screen
                // or back to the cart.
                if (mOrder != null && mOrder.getPaidTotal() != 0 && getListener() instanceof SelfCheckoutFragment.DialogFragment) {
                    ((SelfCheckoutFragment.DialogFragment) getListener()).refundPayments();
                    break;
                }
                ((SelfCheckoutFragment.EventListener)getListener()).cameraOperationNeeded(null, new CameraOperationCompletion() {
                    @Override
                    public void onOperationFinished() {
                        setSaleState(SaleState.NotStarted);
                    }
                });
                break;
        }
    }

    private void showPage(ICFragment pageFragment) {
        // Pages are added lazily. The off-screen limit grows with the list so every added page
        // stays alive. Example: the first call adds the start page at index 0, and the first sale
        // adds the split view at index 1. Because the pin pad and cash pages are new objects on
        // each payment, each of those adds another page.
        int pageIndex = getSubPagesAvailable().indexOf(pageFragment);
        if (pageIndex < 0) {
            getSubPagesAvailable().add(pageFragment);
            mContentPager.getAdapter().notifyDataSetChanged();
            mContentPager.setOffscreenPageLimit(getSubPagesAvailable().size());
            pageIndex = getSubPagesAvailable().size() - 1;
        }
        // Switches pages without animation.
        mContentPager.setCurrentItem(pageIndex, false);
    }

    public void init() {
        // Collects up to three non-empty image URLs in order and replaces the slides with them,
        // which can be an empty list. Without a configuration the slides are left as they are.
        DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
        if (selfCheckout != null) {
            ArrayList<String> urlsToSet = new ArrayList<>();
            if (!TextUtils.isEmpty(selfCheckout.imageUrl1)) {
                urlsToSet.add(selfCheckout.imageUrl1);
            }
            if (!TextUtils.isEmpty(selfCheckout.imageUrl2)) {
                urlsToSet.add(selfCheckout.imageUrl2);
            }
            if (!TextUtils.isEmpty(selfCheckout.imageUrl3)) {
                urlsToSet.add(selfCheckout.imageUrl3);
            }
            mImageSlider.setSlides(ImageAutoSlider.toSlides(urlsToSet.toArray(new String[0])));
        }
    }

    public void navigateBack() {
        // Pin pad goes back to the cart. Cash resets the cash page without changing state. Every
        // other state steps to the previous ordinal, for example Payment to InProgress or Started
        // to NotStarted, which also resets the cart. NotStarted stays NotStarted.
        switch (mSaleState) {
            case PinPadPayment:
                setSaleState(SaleState.InProgress);
                break;
            case CashPayment:
                mCashPaymentFragment.reset();
                break;
            default:
                int prevStateIndex = mSaleState.ordinal() - 1;
                if (prevStateIndex < 0) {
                    setSaleState(SaleState.NotStarted);
                    break;
                }
                setSaleState(SaleState.values()[prevStateIndex]);
                hideKeyboard();
                break;
        }
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        // Both receivers follow the same subscribe flag, so they are registered and unregistered
        // together.
        super.observeBroadcasts(subscribe);
        BroadcastManager.observeBroadcast(subscribe,
                SyncableEntity.getDataDidChangeEventName(DBSelfCheckout.class),
                mSelfCheckoutDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(subscribe,
                SyncableEntity.getDataDidChangeEventName(DBCustomer.class),
                mCustomerDataDidChangeReceiver);
    }

    private void showHouseAccountForm(HouseAccountFragment.FormMode mode) {
        // Uses this fragment as the popup's listener.
        showHouseAccountForm(mode, SelfCheckoutFragment.this);
    }

    private void showHouseAccountForm(HouseAccountFragment.FormMode mode, HouseAccountPopupFragment.EventListener listener) {
        // Builds a new popup on each call and keeps it so that a timeout can dismiss it.
        mHouseAccountOperationFragment = new HouseAccountPopupFragment();
        mHouseAccountOperationFragment.setFormMode(mode);
        mHouseAccountOperationFragment.setListener(listener);
        PopupFragment.show(getChildFragmentManager(), mHouseAccountOperationFragment);
    }

    public void searchItems(String searchString) {
        // Empty text is ignored. Text that starts with any comma-separated market account prefix,
        // for example "MC12345" with prefix "MC", is sent as a market card lookup using the full
        // string. Prefixes are compared as they appear, without trimming.
        if (TextUtils.isEmpty(searchString)) {
            return;
        }

        DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();
        if (selfCheckout != null && !TextUtils.isEmpty(selfCheckout.marketAccountPrefixes)) {

            String[] prefixes = selfCheckout.marketAccountPrefixes.split(",");

            for (String prefix : prefixes) {
                // if the searchString starts with a market account prefix, it is treated as a house account number
                if (searchString.startsWith(prefix)) {
                    HouseAccountTask.HouseAccountInfo info = new HouseAccountTask.HouseAccountInfo();
                    info.operation = HouseAccountTask.AccountOperation.Get.getValue();
                    info.marketCardNumber = searchString;
                    // The lookup runs as a task. Its progress dialog is closed in
                    // onHouseAccountRequestCompleted.
                    new HouseAccountTask(info, SelfCheckoutFragment.this).execute();
                    ICProgressDialog.processing();
                    return;
                }
            }
        }

        // The scanned text is bound as an exact sku parameter and is never joined into the filter.
        List<DBProductService.SearchItem> products = DBProductService.searchProductsWithCombinations(PRODUCTS_SEARCH_FILTER + " AND sku = ?", new String[] { searchString });

        if (products.size() > 0) {
            // Only the first match is used. If it cannot be converted, nothing happens and no
            // error is shown.
            DBProductService productService = DBProductService.createFromSearchItem(products.get(0));
            if (productService != null) {
                onProductServiceSelected(productService);
            }
        } else {
            ICAlertDialog.toastError(R.string.products_not_found);
        }
    }

    private void resetShoppingCart() {
        // Each new order takes the company's price-includes-tax flag, the guest customer and the
        // kiosk's server id. Any of these may be missing, and a missing kiosk gives a null id.
        mOrder = new DBOrder();
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            mOrder.setPrinceIncludeTax(company.isPriceIncludeTax);
        }

        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        if (guestCustomer != null) {
            mOrder.setCustomer(guestCustomer);
        }

        DBKioskDevice kioskDevice = DBKioskDevice.getCurrent();
        mOrder.setKioskDeviceId(kioskDevice == null ? null : kioskDevice.serverId);

        // The split view gets the new order before its reset and redraw, so the cart shows the
        // empty sale.
        mSplitViewsFragment.setOrder(mOrder);
        mSplitViewsFragment.reset();
        invalidateShoppingCart();

        if (mLayout != null) {
            mLayout.requestFocus();
        }
    }

    private void invalidateShoppingCart() {
        mSplitViewsFragment.invalidateShoppingCart();
    }

    private void hideAlert() {
        // Closes only alerts that are still showing, then empties the list.
        for (AlertDialog alert : mDisplayedAlerts) {
            if (alert.isShowing()) {
                alert.dismiss();
            }
        }
        mDisplayedAlerts.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mDisplayedAlerts.remove(dialog);
    }

    /**
     * Hosts the self-checkout fragment and acts as its listener. It turns sale states into left
     * and right navigation buttons, and its service menu and exit triggers need repeated clicks or
     * a password.
     */
    public static class DialogFragment extends FullscreenDialogModule.ClosableCustomerFacingDialogFragment implements SelfCheckoutFragment.EventListener {
        private HouseAccountOptionsPopUpWindow mHouseAccountOptionsPopUpWindow;
        private ServiceMenuPopUpWindow mServiceMenuPopUpWindow;
        private Button mLeftNavigation;
        private Button mRightNavigation;
        private int mButtonPadding;

        private SelfCheckoutFragment getSelfCheckoutFragment() {
            return (SelfCheckoutFragment)getModuleFragment();
        }

        @Override
        public void setModuleFragment(ModuleDetailFragment moduleFragment) {
            // The module fragment must be a SelfCheckoutFragment, since getSelfCheckoutFragment
            // casts it. It is given this dialog as its listener.
            super.setModuleFragment(moduleFragment);
            getSelfCheckoutFragment().setListener(this);
        }

        @Override
        public void onIdentityVerified() {
            super.onIdentityVerified();
            // After identity verification, a broadcast activates the register module type for the
            // company.
            IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER)).broadcast();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Computed in onCreate, before the navigation buttons that use it are created.
            mButtonPadding = GraphicsHelper.dpToPx(getActivity(), 10);
        }

        @Override
        public Button createRightNavigationButton() {
            mRightNavigation = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
            mRightNavigation.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mRightNavigation.setPadding(0, 0, mButtonPadding, 0);
            mRightNavigation.setWidth(GraphicsHelper.dpToPx(getActivity(), 150));
            return mRightNavigation;
        }

        @Override
        public Button createLeftNavigationButton() {
            mLeftNavigation = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_delete_linkbutton_style);
            mLeftNavigation.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mLeftNavigation.setPadding(mButtonPadding, 0, 0, 0);
            mLeftNavigation.setWidth(GraphicsHelper.dpToPx(getActivity(), 100));
            return mLeftNavigation;
        }

        /**
         * Five clicks open the service menu password prompt, and three clicks on the exit button
         * close the dialog. The counting is done by MultiClickDetector.
         */
        private final MultiClickDetector mServiceMenuButtonClicksDetector = new MultiClickDetector(5, new MultiClickDetector.ClicksListener() {
            @Override
            public void onClicks() {
                askForServiceMenuPassword();
            }
        });

        private final MultiClickDetector mExitMenuButtonClicksDetector = new MultiClickDetector(3, new MultiClickDetector.ClicksListener() {
            @Override
            public void onClicks() {
                close();
            }
        });

        /**
         * Opens the same password prompt after a 5000 ms press.
         */
        private final LongPressDetector mServiceMenuButtonLongPressDetector = new LongPressDetector(5000, new LongPressDetector.LongPressListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                askForServiceMenuPassword();
            }
        });

        private void makeServiceMenuButton() {
            // The service menu trigger has no text. Clicks only feed the five-click detector.
            mLeftNavigation.setText("");
            mLeftNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mServiceMenuButtonClicksDetector.onClickEvent();
                }
            });
        }

        private void makeBackButton() {
            mLeftNavigation.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_text_color));
            mLeftNavigation.setText(R.string.selfcheckout_back_simple);
            mLeftNavigation.setTextSize(28);
            mLeftNavigation.setWidth(GraphicsHelper.dpToPx(getActivity(), 300));
            mLeftNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button delegates to navigateBack, which chooses the previous state.
                    getSelfCheckoutFragment().navigateBack();
                }
            });
        }

        private void makeCancelButton() {
            mLeftNavigation.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
            mLeftNavigation.setText(R.string.self_checkout_cancel_sale);
            mLeftNavigation.setTextSize(28);
            mLeftNavigation.setWidth(GraphicsHelper.dpToPx(getActivity(), 300));
            mLeftNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling a sale first stops the timer, closes alerts and hides the
                    // keyboard. If anything is paid it refunds; otherwise it shows the camera
                    // overlay and then starts a new sale.
                    getSelfCheckoutFragment().mCustomerPresenceCheckControl.reset();
                    getSelfCheckoutFragment().hideAlert();
                    getSelfCheckoutFragment().hideKeyboard();
                    if (getSelfCheckoutFragment().mOrder != null && getSelfCheckoutFragment().mOrder.getPaidTotal() != 0) {
                        refundPayments();
                    } else {
                        runCameraOperation(null, new CameraOperationCompletion() {
                            @Override
                            public void onOperationFinished() {
                                getSelfCheckoutFragment().setSaleState(SaleState.NotStarted);
                            }
                        });
                    }
                }
            });
        }

        private void refundPayments() {
            // Cancels the order's first payment as a house account web payment, using the code and
            // log id stored in its transaction data. The order must have at least one payment.
            // Callers check that the paid total is not zero before calling.
            final DBOrder order = getSelfCheckoutFragment().mOrder;
            final List<DBPayment> payments = order.getPayments();
            DBPayment paymentToCancel = payments.get(0);
            DBPayment.GiftCardPaymentInfo paymentInfo = JsonParser.fromJson(paymentToCancel.externalTransactionData, DBPayment.GiftCardPaymentInfo.class);
            Map<String, Object> params = new HashMap<>();
            params.put("cellPhone", paymentInfo.code);
            params.put("logId", paymentInfo.logId);

            new CancelWebPaymentTask(
                    WebPaymentTask.WebPaymentType.HouseAccount,
                    paymentToCancel, order,
                    paymentToCancel.paymentAmount,
                    false, params, new CancelWebPaymentTask.CancelWebPaymentCompletionListener() {
                @Override
                public void onCancelWebPaymentCompleted(boolean success, String error, DBPayment paymentToCancel, CancelWebPaymentTask.CancelWebPaymentResponse response) {
                    ICProgressDialog.dismiss();

                    if (success) {
                        // Each successful cancel removes that payment and repeats until the paid
                        // total reaches 0. Example: two payments mean two cancel requests in a
                        // row, then the overlay and a new sale. A failure toasts the error and
                        // returns to the cart, leaving the remaining payments on the order.
                        payments.remove(paymentToCancel);
                        order.setPayments(payments);
                        // keep cancelling until nothing is paid, then go back to the beginning
                        if (order.getPaidTotal() != 0) {
                            refundPayments();
                        } else {
                            runCameraOperation(null, new CameraOperationCompletion() {
                                @Override
                                public void onOperationFinished() {
                                    getSelfCheckoutFragment().setSaleState(SaleState.NotStarted);
                                }
                            });
                        }
                    } else {
                        ICAlertDialog.toastError(error);
                        getSelfCheckoutFragment().setSaleState(SaleState.InProgress);
                    }
                }
            }).execute();

            // Shown after the task starts. The completion callback dismisses it before acting.
            ICProgressDialog.processing();
        }

        private void makeExitButton() {
            // The exit trigger has no text. Three clicks close the dialog.
            mRightNavigation.setText("");
            mRightNavigation.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
            mRightNavigation.setTypeface(Typeface.DEFAULT);
            mRightNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mExitMenuButtonClicksDetector.onClickEvent();
                }
            });
        }

        private void makeHouseAccountButton() {
            // The house account button opens the options popup under itself.
            mRightNavigation.setText(LocalizationManager.getString(R.string.self_checkout_house_account_button_title));
            mRightNavigation.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_accent_color));
            mRightNavigation.setTypeface(Typeface.DEFAULT_BOLD);
            mRightNavigation.setTextSize(28);
            mRightNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHouseAccountOptions();
                }
            });
        }

        @Override
        public void saleStateChanged(SaleState state) {
            DBSelfCheckout.currentSelfCheckout();
            // NotStarted hides both buttons. Started and InProgress show Cancel, plus the house
            // account button when gift cards are enabled. Finished, ChangeDecision and
            // AccountOperation hide both buttons. Payment and PinPadPayment show Back.
            int rightVisibility = View.INVISIBLE;
            Integer defaultVisibility = View.INVISIBLE;
            switch (state) {
                case NotStarted:
                    getNavigationFragment().setNavigationBarHiddenAnimated(false, false);
                    break;
                case Started:
                case InProgress:
                    defaultVisibility = View.VISIBLE;
                    getNavigationFragment().setNavigationBarHiddenAnimated(false, false);
                    makeCancelButton();
                    DBSelfCheckout selfChkt = DBSelfCheckout.currentSelfCheckout();
                    if (selfChkt != null && selfChkt.enableGiftCard) {
                        makeHouseAccountButton();
                        rightVisibility = View.VISIBLE;
                    }
                    break;
                case Finished:
                case ChangeDecision:
                case AccountOperation:
                    break;
                case CashPayment:
                    // Null leaves the left button's visibility as it is for cash payment. The cash
                    // page controls it through backButtonVisibilityChangeRequested.
                    defaultVisibility = null;
                    makeBackButton();
                    break;
                default:
                    defaultVisibility = View.VISIBLE;
                    makeBackButton();
                    break;
            }
            if (defaultVisibility != null) {
                mLeftNavigation.setVisibility(defaultVisibility);
            }
            mRightNavigation.setVisibility(rightVisibility);
        }

        @Override
        public void closeRequested() {
            close();
        }

        @Override
        public void serviceMenuRequested() {
            askForServiceMenuPassword();
        }

        @Override
        public void backButtonVisibilityChangeRequested(boolean visible) {
            mLeftNavigation.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

         @Override
        public void cameraOperationNeeded(View cameraOperationView, CameraOperationCompletion completion) {
            runCameraOperation(cameraOperationView, completion);
        }

        private void showHouseAccountOptions() {
            // The popup reports to the self-checkout fragment. The overlay shown here is hidden
            // again in that fragment's onPopUpWindowDismiss.
            mHouseAccountOptionsPopUpWindow = new HouseAccountOptionsPopUpWindow(getSelfCheckoutFragment().getActivity());
            mHouseAccountOptionsPopUpWindow.setListener(getSelfCheckoutFragment());
            mHouseAccountOptionsPopUpWindow.showAsDropDown(mRightNavigation);
            // gray out the main app
            getSelfCheckoutFragment().mPopupBackgroundView.setVisibility(View.VISIBLE);
        }

        private void showServiceMenu() {
            // Shown centred over the overlay view, which is also made visible to dim the screen.
            mServiceMenuPopUpWindow = new ServiceMenuPopUpWindow(getSelfCheckoutFragment().getActivity());
            mServiceMenuPopUpWindow.setListener(getSelfCheckoutFragment());
            mServiceMenuPopUpWindow.showAtLocation(getSelfCheckoutFragment().mPopupBackgroundView, Gravity.CENTER,0, 0);
            // gray out the main app
            getSelfCheckoutFragment().mPopupBackgroundView.setVisibility(View.VISIBLE);
        }

        private void askForServiceMenuPassword() {
            ICAlertDialog.prompt(R.string.self_checkout_service_menu_enter_text, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new ICAlertDialog.PromptValueEnteredListener() {
                @Override
                public void onPromptValueEntered(String value, int returnCode) {
                    // The menu opens only when the entered value equals the stored password.
                    // Otherwise nothing happens.
                    String password = DBSelfCheckout.getServiceMenuPassword();
                    if (value != null && value.equals(password)) {
                        showServiceMenu();
                    }
                }
            });
        }

        public void runCameraOperation(View cameraOperationView, final CameraOperationCompletion completion) {
            // Any open house account options popup is dismissed before the overlay is shown.
            if (mHouseAccountOptionsPopUpWindow != null && mHouseAccountOptionsPopUpWindow.isShowing()) {
                mHouseAccountOptionsPopUpWindow.dismiss();
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The default overlay is inflated on every call and used only when the caller passes
            // none.
            View defaultCameraOperationView = inflater.inflate(R.layout.selfcheckout_camera_operation, null, false);
            if (cameraOperationView == null) {
                cameraOperationView = defaultCameraOperationView;
            }
            getContentContainer().addView(cameraOperationView);
            final View finalCameraOperationView = cameraOperationView;
            // The overlay stays for 2000 ms, then is removed before the completion runs. The
            // Handler is tied to the looper of the calling thread, which runs the delayed step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getContentContainer().removeView(finalCameraOperationView);
                    if (completion != null) {
                        completion.onOperationFinished();
                    }
                }
            }, 2000);
        }
    }
}
