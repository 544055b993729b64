/*
 * Drives a customer-facing screen from order updates that arrive as a sticky broadcast, and sends
 * the customer's tip, charity and waiver choices back through CustomerDisplayClient. Each update
 * goes through onOrderInfoReceived, which compares it with the previously held order to set flags
 * for loyalty panel visibility, receipt choice and memorable moments, then calls invalidateView.
 * invalidateView picks one child screen for the content container and decides whether the loyalty
 * panel on the right is visible. Nothing is drawn until the view exists and
 * DisplayNetworkingService has connected, because invalidateView returns early until then.
 * Memorable moments are fetched per customer; while they are shown, the order's register state is
 * overwritten with MEMORABLE_MOMENT, and the earlier state is put back afterwards.
 */
package com.velmeren.UI.Modules.CustomerDisplay;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentTransaction;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.MemorableMomentsGetTask;
import com.velmeren.Syncronization.Specific.MemorableMomentsPutTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplayMessageFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplayOrderCompleteFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplayReceiptFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplaySignatureFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplayStartFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.Loyalty.DisplayCustomerLoyaltyFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register.DisplayProductOfferFragment;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register.DisplayRegisterMasterFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Charity.CharityFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.MemorableMoments.MemorableMomentFragment;
import com.velmeren.UI.Shared.Tips.TipsFragment;
import com.velmeren.UI.Shared.Waivers.WaiverFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomerDisplayFragment extends ModuleDetailFragment implements
        TipsFragment.EventListener,
        CharityFragment.EventListener,
        WaiverFragment.EventListener,
        DisplayCustomerLoyaltyFragment.EventListener,
        DisplayNetworkingService.EventListener,
        DisplayRegisterMasterFragment.EventListener,
        DisplayReceiptFragment.EventListener,
        DisplaySignatureFragment.EventListener,
        MemorableMomentFragment.EventListener,
        ServiceConnection {
    /**
     * Created in onCreateView; observeBroadcasts reads its receiver field, so it must exist before
     * broadcasts are observed.
     */
    private UpdateHelper mUpdateHelper;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * invalidateView does nothing.
     */
    private DisplayNetworkingService mNetworkingService;
    /**
     * showLoyaltyFragment replaces this with a new instance for each view and each new order, so
     * older references go stale.
     */
    private DisplayCustomerLoyaltyFragment mLoyaltyFragment = new DisplayCustomerLoyaltyFragment();

    /**
     * Static, so it outlives this instance: it is written on disconnect and read on connect, which
     * carries loyalty panel visibility across a rebuilt view such as the detach/attach done on a
     * font scale change.
     */
    private static boolean sLoyaltyVisibleCache;
    private boolean mLoyaltyVisible;
    /**
     * Set once a receipt option is chosen; it makes the RECEIPT state show the order complete
     * screen, and it is cleared for a new order or any other state.
     */
    private boolean mReceiptOptionSelected;

    private int mCurrentFontScaleId;
    /**
     * showFragment compares against this by identity, so passing the same instance again does
     * nothing, while a new instance always replaces the screen.
     */
    private ICFragment mCurrentFragment;
    private View mRightContainerLayout;
    private View mProgressLayout;
    private OrderInfo mOrderInfo;

    private List<MemorableMomentsGetTask.Moment> mMemorableMoments = new ArrayList<>();
    /**
     * While true, the register, signature, receipt and message screens are held back so that
     * memorable moments can take over.
     */
    private boolean mShouldShowMemorableMoments;
    /**
     * Register state saved just before it is overwritten with MEMORABLE_MOMENT, and restored in
     * memorableMomentsShowed.
     */
    private CustomerDisplayServer.State mLastRegisterState;

    /**
     * Recreated for each new order so that no screen state carries over from the previous order.
     */
    private DisplayRegisterMasterFragment mRegisterMasterFragment = new DisplayRegisterMasterFragment();

    private DialogInterface.OnDismissListener mOnAlertDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The update helper receives this listener, so the fullscreen flags come back after
            // its dialog closes.
            restoreFullscreenMode();
        }
    };

    private BroadcastReceiver mCustomerDisplayOrderInfoDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the sticky copy of this broadcast once it is handled, so the same order info
            // is not handled again.
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE");

            OrderInfo orderInfo = (OrderInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_ORDER_INFO_KEY");
            onOrderInfoReceived(orderInfo);
        }
    };

    private final BroadcastReceiver mCustomerDisplaySettingsDidChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change of font scale id matters; other settings changes end here without
            // work.
            int newFontScaleId = DBCustomerDisplay.getFontScaleId();
            if (mCurrentFontScaleId == newFontScaleId) {
                return;
            }

            mCurrentFontScaleId = newFontScaleId;

            // Detaching and re-attaching rebuilds this fragment's view, so the layout is inflated
            // again and onViewCreated records the new id.
            getFragmentManager().beginTransaction().detach(CustomerDisplayFragment.this).attach(CustomerDisplayFragment.this).commit();
        }
    };

    private void onOrderInfoReceived(OrderInfo orderInfo) {
        onOrderInfoReceived(orderInfo, false);
    }

    private void onOrderInfoReceived(final OrderInfo orderInfo, boolean forceMemorableMomentsUpdate) {
        // The main state step: it derives flags from the incoming info compared with the held
        // mOrderInfo, and stores the incoming info only near the end.
        LogManager.logWithPrefix("CD", "Received state: %s for order: %s (finalized: %s)",orderInfo.getRegisterState(), orderInfo.getOrderId(), orderInfo.isIsFinalized());

        // New when nothing is held, the held order has no id, or the ids differ; for example, a
        // held id of null always counts as new.
        boolean isNewOrder = mOrderInfo == null || mOrderInfo.getOrderId() == null || !mOrderInfo.getOrderId().equals(orderInfo.getOrderId());
        // A finalized update for a different order is dropped only when an order is already held;
        // the very first update is accepted even if it is finalized.
        if (isNewOrder && mOrderInfo != null && orderInfo.isIsFinalized()) {
            LogManager.logWithPrefix("CD", "Order is finalized, update ignored.");
            return;
        }

        CustomerInfo savedCustomerInfo = orderInfo.getCustomerInfo();
        final CustomerDisplayServer.State registerState = orderInfo.getRegisterState();

        // When isNewOrder is false, mOrderInfo is non-null here. Only a change in whether a
        // customer is present counts; swapping one customer for another does not.
        boolean isCustomerSetOrUpdated = isNewOrder || ((mOrderInfo.getCustomerInfo() == null) != (savedCustomerInfo == null));
        if (isCustomerSetOrUpdated) {
            mLoyaltyFragment.reset();
        }

        // showLoyaltyFragment puts a new loyalty fragment in place, so the reset above applied to
        // the instance being replaced.
        if (isNewOrder) {
            mRegisterMasterFragment = new DisplayRegisterMasterFragment();
            showLoyaltyFragment();
        }

        // State 3 of the loyalty fragment keeps its current visibility
        if (isCustomerSetOrUpdated && registerState == CustomerDisplayServer.State.SALE && mLoyaltyFragment.getState() != DisplayCustomerLoyaltyFragment.STATE_LOYALTY_SUCCESS) {
            // In SALE the panel shows when no customer is attached and hides when one is, unless
            // loyalty has already succeeded.
            setLoyaltyVisibility(savedCustomerInfo == null);
        }

        // The receipt choice survives only while the same order stays in RECEIPT.
        if (isNewOrder || registerState != CustomerDisplayServer.State.RECEIPT) {
            mReceiptOptionSelected = false;
        }

        // When the customer is removed from the held order, any memorable moments still waiting
        // are dropped.
        if (mOrderInfo != null && mOrderInfo.getCustomerInfo() != null && savedCustomerInfo == null) {
            mShouldShowMemorableMoments = false;
        }

        // True when a valid customer arrives with a set or updated customer, or when the customer
        // id differs from the held one; for example, held customer A and incoming customer B give
        // true even though isCustomerSetOrUpdated is false.
        boolean isCustomerReceived = savedCustomerInfo != null
                && ((isCustomerSetOrUpdated && savedCustomerInfo.isValidCustomer())
                || (mOrderInfo != null && mOrderInfo.getCustomerInfo() != null
                && !Objects.equals(savedCustomerInfo.getCustomerId(), mOrderInfo.getCustomerInfo().getCustomerId())));

        if ((forceMemorableMomentsUpdate || isCustomerReceived) && orderInfo.hasEnabledMemorableMoments()) {
            // The callback reads mOrderInfo when it runs, not the orderInfo passed here, and it
            // only acts when the fetch left moments to show.
            requestMemorableMomentIfNeeded(savedCustomerInfo, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    if (!mMemorableMoments.isEmpty()) {
                        mShouldShowMemorableMoments = true;
                        // Saves the current state before replacing it, so memorableMomentsShowed
                        // can return to it.
                        mLastRegisterState = mOrderInfo.getRegisterState();
                        mOrderInfo.setRegisterState(CustomerDisplayServer.State.MEMORABLE_MOMENT);
                        invalidateView();
                    }
                }
            });
        }

        // Assigned only after every comparison above has used the previous order.
        mOrderInfo = orderInfo;

        LogManager.performanceLog("CDF.onOrderInfoReceived before mLoyaltyFragment.setOrderInfo");
        mLoyaltyFragment.setOrderInfo(mOrderInfo);

        LogManager.performanceLog("CDF.onOrderInfoReceived before invalidateView");
        invalidateView();
        LogManager.performanceLog("CDF.onOrderInfoReceived after invalidateView");

        // Hides the progress shown after a tip, charity or signature action, now that the register
        // has answered.
        showProgressBar(false);
        LogManager.performanceLog("CDF.onOrderInfoReceived END");
    }

    /**
     * Resets the loyalty fragment only when the visibility actually changes. With no view yet,
     * only the flag is stored, and onViewCreated applies it later.
     */
    private void setLoyaltyVisibility(final boolean visible) {
        if (visible != mLoyaltyVisible) {
            mLoyaltyVisible = visible;

            mLoyaltyFragment.reset();
        }

        if (mRightContainerLayout == null) {
            return;
        }

        // The panel also needs the number pad setting; a requested visible panel stays hidden when
        // that setting is off.
        boolean showIt = mLoyaltyVisible && DBCustomerDisplay.showNumberPad();
        mRightContainerLayout.setVisibility(showIt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        invalidateView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_display_module, container, false);
        mRightContainerLayout = rootView.findViewById(R.id.right_container_layout);

        // set the width of mRightContainerLayout to half of its height
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mRightContainerLayout.getLayoutParams();
                // For example, a height of 800 px gives a width of 400 px. Set only when it changes:
                // setting the params asks for a new layout, which would come back here each frame.
                if (params.width != mRightContainerLayout.getHeight() / 2) {
                    params.width = mRightContainerLayout.getHeight() / 2;
                    mRightContainerLayout.setLayoutParams(params);
                }

                // The listener stays registered until the panel has a positive height, so a pass
                // before layout does not remove it too early.
                if (getView() != null && mRightContainerLayout.getHeight() > 0) {
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mProgressLayout = rootView.findViewById(R.id.progress_bar_layout);

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.setNavigationBarHiddenAnimated(true, false);
            navigationFragment.showDivider(false);
        }

        showLoyaltyFragment();

        // Update checks start only in the display app configuration, but the helper itself is
        // always created.
        if (Settings.isDisplayAppConfig()) {
            UpdateHelper.checkForUpdates();
        }
        mUpdateHelper = new UpdateHelper(getActivity(), mOnAlertDialogDismissListener);

        final View hiddenView = rootView.findViewById(R.id.hiddenView);
        hiddenView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false in other configurations leaves the long press unhandled.
                if (!Settings.isCustomerDisplayAppConfig())
                    return false;

                final InfoPopUpWindow popUpWindow = showInfoPopUp(hiddenView);

                final Runnable closePopUp = new Runnable() {
                    @Override
                    public void run() {
                        if (popUpWindow != null) {
                            popUpWindow.dismiss();
                        }
                    }
                };

                // Closes the popup after 10000 ms; a null popup, when there was no view, is
                // skipped.
                hiddenView.postDelayed(closePopUp, 10000L);

                return true;
            }
        });

        return rootView;
    }

    private void showLoyaltyFragment() {
        // A new instance each time; the listener is set after commit, which is in time because
        // commit runs later, not at once.
        mLoyaltyFragment = new DisplayCustomerLoyaltyFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(com.velmeren.isskit.R.animator.fade_in, com.velmeren.isskit.R.animator.fade_out);
        ft.replace(R.id.right_container, mLoyaltyFragment);
        // Allowing state loss lets this run even when it is called from an update that arrives
        // after the state was saved.
        ft.commitAllowingStateLoss();
        mLoyaltyFragment.setListener(this);
    }

    /**
     * Replaces the content container with a fade, unless the given instance is already current.
     */
    private void showFragment(ICFragment fragment) {
        if (mCurrentFragment == fragment) {
            return;
        }

        mCurrentFragment = fragment;

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(com.velmeren.isskit.R.animator.fade_in, com.velmeren.isskit.R.animator.fade_out);
        ft.replace(R.id.content_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean showIt = mLoyaltyVisible && DBCustomerDisplay.showNumberPad();
        // Applies visibility that may have been set before the view existed.
        mRightContainerLayout.setVisibility(showIt ? View.VISIBLE : View.GONE);

        mCurrentFontScaleId = DBCustomerDisplay.getFontScaleId();

        // Binding leads to onServiceConnected, which is the first point at which invalidateView
        // can draw.
        DisplayNetworkingService.bindToService(getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Passing a null name marks this as a teardown by the fragment itself, which makes
        // onServiceDisconnected unbind and cache the loyalty visibility.
        onServiceDisconnected(null);
    }

    private InfoPopUpWindow showInfoPopUp(View anchor) {
        if (getView() == null) return null;

        InfoPopUpWindow popUpWindow = new DisplayInfoPopUpWindow(getActivity(), getView());
        // The cast requires the hosting activity to implement InfoPopUpWindow.EventListener; any
        // other activity throws ClassCastException.
        popUpWindow.setListener((InfoPopUpWindow.EventListener) getActivity());
        popUpWindow.showAsDropDown(anchor);

        return popUpWindow;
    }


    @Override
    protected void observeBroadcasts(boolean observe) {
        // Order info uses the sticky variant, so an update sent before this observer registered
        // can still be handled.
        BroadcastManager.observeStickyBroadcast(
                observe,
                "CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE",
                mCustomerDisplayOrderInfoDidArriveReceiver
        );
        BroadcastManager.observeBroadcast(observe, "DOWNLOAD_PERMISSION_GRANTED", mUpdateHelper.mDownloadPermissionGrantedReceiver);
        BroadcastManager.observeBroadcasts(
                observe,
                mCustomerDisplaySettingsDidChange,
                "CUSTOMER_DISPLAY_TEXT_SCALE_DID_CHANGE"
        );
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LogManager.logWithPrefix("CD", "%s service connected, component name: %s", this, name);

        // The binder must be a DisplayConnectionBinder, or the cast throws.
        mNetworkingService = ((DisplayNetworkingService.DisplayConnectionBinder)binder).getConnectionService();
        mNetworkingService.addListener(this);

        invalidateView();

        // Restores the visibility cached when the previous instance or view was torn down.
        setLoyaltyVisibility(sLoyaltyVisibleCache);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogManager.logWithPrefix("CD", "%s service disconnected, component name: %s", this, name);

        // A real component name means the connection was lost; only the fragment's own call with
        // null unbinds.
        if (name == null) {
            DisplayNetworkingService.unbindFromService(getActivity(), this);
        }

        if (mNetworkingService != null) {
            mNetworkingService.removeListener(this);
            mNetworkingService = null;
        }

        sLoyaltyVisibleCache = mLoyaltyVisible;
    }

    public void invalidateView() {
        // Until the activity, the view and the service all exist, calls are ignored, and the next
        // trigger redraws.
        if (getActivity() == null || getView() == null || mNetworkingService == null) {
            return;
        }

        LogManager.performanceLog("CDF.invalidateView START");

        // A non-zero service state shows the networking screen ahead of any order screen.
        boolean isConnectedToRegisterApp = mNetworkingService.getState() != 0;
        boolean isRegisterAppIdle = mOrderInfo != null && mOrderInfo.getRegisterState() == CustomerDisplayServer.State.IDLE;

        // Default for this pass; switchToFragment overrides it when it runs.
        mLoyaltyFragment.setShowCloseButton(true);

        // These early returns skip rebuilding a screen that is already showing, and they also skip
        // restoreFullscreenMode.
        if (isConnectedToRegisterApp && mCurrentFragment instanceof DisplayNetworkingFragment) {
            LogManager.performanceLog("CDF.invalidateView END (networking-no-switch)");
            return;
        }

        if (!isConnectedToRegisterApp && isRegisterAppIdle && mCurrentFragment instanceof DisplayStartFragment) {
            setLoyaltyVisibility(false);
            LogManager.performanceLog("CDF.invalidateView END (idle-no-switch)");
            return;
        }

        if (isConnectedToRegisterApp) {
            switchToFragment(new DisplayNetworkingFragment(), false, true);
        } else if (isRegisterAppIdle) {
            switchToFragment(new DisplayStartFragment(), false, false);
        } else {
            // Modal screens are tried first, then the register screen. If memorable moments are
            // pending and neither applies, the current screen stays; otherwise the start screen
            // shows with the loyalty panel.
            if (!showModalFragmentIfNeeded(mOrderInfo)
                    && !showRegisterFragmentIfNeeded(mOrderInfo)
                    && !mShouldShowMemorableMoments) {
                switchToFragment(new DisplayStartFragment(), true, false);
            }
        }

        LogManager.performanceLog("CDF.invalidateView before restoreFullscreenMode");
        restoreFullscreenMode();
        LogManager.performanceLog("CDF.invalidateView END");
    }

    private void switchToFragment(ICFragment fragment, boolean loyaltyVisible, boolean showCloseButton) {
        showFragment(fragment);
        setLoyaltyVisibility(loyaltyVisible);
        mLoyaltyFragment.setShowCloseButton(showCloseButton);
    }

    /**
     * Shown only in the customer display app configuration and only once the view is inflated.
     */
    private void showProgressBar(boolean show) {
        if (mProgressLayout == null)
            return;

        if (!Settings.isCustomerDisplayAppConfig())
            return;

        mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void restoreFullscreenMode() {
        if (getView() == null)
            return;

        // Reapplies fullscreen flags through ICDevice, then redraws the view.
        ICDevice.showDeviceBars(getView(), ICDevice.fullScreenUiFlags(), true, false, null, null);
        getView().invalidate();
    }

    private boolean showRegisterFragmentIfNeeded(OrderInfo orderInfo) {
        // Needs items or a customer and no pending memorable moments; otherwise the listener is
        // detached so the inactive master fragment no longer calls back.
        if (orderInfo != null && (!orderInfo.getItemsInfo().isEmpty() || orderInfo.getCustomerInfo() != null) && !mShouldShowMemorableMoments) {
            if (orderInfo.getRegisterState() == CustomerDisplayServer.State.PAYMENT_METHODS) {
                setLoyaltyVisibility(false);
            }

            mRegisterMasterFragment.setListener(this);
            showFragment(mRegisterMasterFragment);
            // The field mOrderInfo is passed rather than the parameter; invalidateView calls this
            // with that same field.
            mRegisterMasterFragment.setOrderInfo(mOrderInfo);
            return true;
        } else {
            mRegisterMasterFragment.setListener(null);
            return false;
        }
    }

    /**
     * registerState holds one value, so at most one branch below builds a screen; returning false
     * lets invalidateView try the register screen.
     */
    private boolean showModalFragmentIfNeeded(OrderInfo orderInfo) {
        if (getView() == null || orderInfo == null) {
            return false;
        }

        ICFragment fragment = null;

        CustomerDisplayServer.State registerState = orderInfo.getRegisterState();
        if (registerState == CustomerDisplayServer.State.TIPS) {
            // The tip screen is skipped when there is no tips info or a tip is already set; for
            // example, a tip amount of 2.50 returns false and the flow falls through to the
            // register screen.
            if (orderInfo.getTipsInfo() == null || orderInfo.getPaymentTipAmount() != 0) {
                return false;
            }

            TipsFragment tipsFragment = new TipsFragment();
            tipsFragment.setTipsInfo(orderInfo.getTipsInfo());
            tipsFragment.setListener(this);
            fragment = tipsFragment;
        }

        if (registerState == CustomerDisplayServer.State.CHARITY) {
            if (orderInfo.getCharitySettings() == null) {
                return false;
            }
            CharityFragment charityFragment = new CharityFragment();
            charityFragment.setCharitySettings(orderInfo.getCharitySettings());
            charityFragment.setShowBackButton(false);
            charityFragment.setListener(this);

            fragment = charityFragment;
        }

        if (registerState == CustomerDisplayServer.State.WAIVER) {
            if (orderInfo.getWaiverInfo() == null) {
                return false;
            }
            WaiverFragment waiverFragment = new WaiverFragment();
            waiverFragment.setWaiverInfo(orderInfo.getWaiverInfo());
            waiverFragment.setListener(this);
            fragment = waiverFragment;
        }

        if (registerState == CustomerDisplayServer.State.PRODUCT_OFFER) {
            if (!orderInfo.hasProductOffers()) {
                return false;
            }
            DisplayProductOfferFragment productOfferFragment = new DisplayProductOfferFragment();
            productOfferFragment.setOrderInfo(orderInfo);
            fragment = productOfferFragment;
        }

        // Unlike the screens below, this branch ignores mShouldShowMemorableMoments, since this
        // state is the one set to show them.
        if (registerState == CustomerDisplayServer.State.MEMORABLE_MOMENT) {
            MemorableMomentFragment memorableMomentFragment = new MemorableMomentFragment();
            memorableMomentFragment.setListener(this);
            memorableMomentFragment.setMemorableMoments(mMemorableMoments);
            fragment = memorableMomentFragment;
        }

        if (registerState == CustomerDisplayServer.State.SIGNATURE && !mShouldShowMemorableMoments) {
            DisplaySignatureFragment signatureFragment = new DisplaySignatureFragment();
            signatureFragment.setOrderInfo(orderInfo);
            signatureFragment.setListener(this);
            fragment = signatureFragment;
        }

        // With skip receipt enabled, RECEIPT builds nothing here and the register screen is tried
        // instead.
        if (registerState == CustomerDisplayServer.State.RECEIPT && !orderInfo.isSkipReceiptEnabled() && !mShouldShowMemorableMoments) {
            // A finalized order, automatic printing or an already chosen option shows the complete
            // screen instead of the receipt choices.
            if (orderInfo.isIsFinalized() || orderInfo.isAutoPrintReceiptEnabled() || mReceiptOptionSelected) {
                showFragment(new DisplayOrderCompleteFragment());
                setLoyaltyVisibility(false);
                return true;
            } else {
                DisplayReceiptFragment receiptFragment = new DisplayReceiptFragment();
                receiptFragment.setOrderInfo(orderInfo);
                receiptFragment.setListener(this);
                fragment = receiptFragment;
            }
        }

        if ((registerState == CustomerDisplayServer.State.MESSAGE || registerState == CustomerDisplayServer.State.PAYMENT_ERROR)
                && !mShouldShowMemorableMoments) {
            DisplayMessageFragment messageFragment = new DisplayMessageFragment();
            messageFragment.setOrderInfo(orderInfo);
            fragment = messageFragment;
        }

        // No state matched, or a matched state's condition failed.
        if (fragment == null) {
            return false;
        }

        showFragment(fragment);
        setLoyaltyVisibility(false);
        return true;
    }

    //region DisplayNetworkingService.EventListener
    @Override
    public void onConnectionStateChanged() {
        // Any change in connection state redraws, which can switch to or from the networking
        // screen.
        invalidateView();
    }

    @Override
    public void onServerListReceived(List<String> servers) {
    }
    //endregion

    @Override
    public void onEnterLoyaltyNumberPressed() {
        setLoyaltyVisibility(true);
        mLoyaltyFragment.reset();
    }

    @Override
    public void onLoyaltyInfoRequestStarted() {
        setLoyaltyVisibility(true);
        mLoyaltyFragment.showLoading();
    }

    @Override
    public void onLoyaltyInfoRequestCompleted(CustomerInfo customerInfo) {
        setLoyaltyVisibility(true);
        mLoyaltyFragment.showLoyaltyInfo(customerInfo);
    }

    /**
     * The progress bar stays up until the next order update hides it in onOrderInfoReceived.
     */
    @Override
    public void onTipAmountSelected(double tipAmount) {
        showProgressBar(true);

        CustomerDisplayClient.getInstance().sendTip(mOrderInfo, tipAmount);
    }

    @Override
    public void onCharityAmountSelected(double charityAmount, DBOrder order) {
        showProgressBar(true);

        CustomerDisplayClient.getInstance().sendCharity(mOrderInfo, charityAmount);
    }

    @Override
    public void onCancelButtonClick() {
        // A null waiver is sent, unlike decline and agree, which send a waiver with its signed
        // flag set.
        CustomerDisplayClient.getInstance().sendWaiverSignature(mOrderInfo, null);
    }

    @Override
    public void onDeclineButtonClick(WaiverInfo waiverInfo) {
        // Changes the WaiverInfo passed in by the waiver screen before sending it.
        waiverInfo.setSigned(false);
        CustomerDisplayClient.getInstance().sendWaiverSignature(mOrderInfo, waiverInfo);
    }

    @Override
    public void onAgreeButtonClick(WaiverInfo waiverInfo) {
        waiverInfo.setSigned(true);
        CustomerDisplayClient.getInstance().sendWaiverSignature(mOrderInfo, waiverInfo);
    }

    /**
     * Any call here throws, so a screen shown by this fragment must not offer a back action; the
     * charity screen is created with its back button hidden.
     */
    @Override
    public void onBackButtonClick() {
        // CD Tips screen should not show back button
        throw new IllegalStateException("CD Tips screen should not show back button");
    }

    @Override
    public void onSignatureSend() {
        showProgressBar(true);
    }

    @Override
    public void onOrderComplete() {
        // On the next redraw, RECEIPT shows the order complete screen.
        mReceiptOptionSelected = true;
        invalidateView();
    }

    @Override
    public void onCustomerSelected(CustomerInfo customerInfo) {
        if (mCurrentFragment instanceof DisplayRegisterMasterFragment) {
            ((DisplayRegisterMasterFragment) mCurrentFragment).resetCustomerInfo();
        }

        if (mOrderInfo == null) {
            return;
        }

        mOrderInfo.setCustomerInfo(customerInfo);
        // Replays the held order as if it had arrived again. Because it is the same object,
        // isNewOrder and the customer change flags come out false, so only the forced flag can
        // start a memorable moments fetch.
        onOrderInfoReceived(mOrderInfo, true);
    }

    @Override
    public void onCloseLoyalty() {
        setLoyaltyVisibility(false);
    }

    @Override
    public void onCloseWelcomeMessage() {
        // The panel shows again only when no customer is attached.
        setLoyaltyVisibility(mOrderInfo == null || mOrderInfo.getCustomerInfo() == null);
    }

    private void requestMemorableMomentIfNeeded(CustomerInfo customerInfo, final Callback<Void> callback) {
        // Skipped without calling the callback when there is no valid customer with an id.
        if (customerInfo == null ||
                !customerInfo.isValidCustomer() ||
                customerInfo.getCustomerId() == null) {
            return;
        }

        ICProgressDialog.loading();
        new MemorableMomentsGetTask(customerInfo.getCustomerId(), new TaskWithResultCompletionListener<List<MemorableMomentsGetTask.Moment>>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, List<MemorableMomentsGetTask.Moment> result) {
                // The loading dialog is dismissed whether or not the fetch succeeded; on failure
                // the callback is not called and the error is shown.
                ICProgressDialog.dismiss();

                if (success) {
                    // Replaces the list with the filtered moments to show, which can be empty; in
                    // that case the callback leaves the screen unchanged.
                    mMemorableMoments = MemorableMomentsGetTask.getMomentsToShow(result);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    ICAlertDialog.error(errorMessage);
                }
            }
        }).execute();
    }

    @Override
    public void memorableMomentsShowed(List<MemorableMomentsGetTask.Moment> moments) {
        if (!moments.isEmpty()) {
            // Only a non-empty list of shown moments is sent back.
            new MemorableMomentsPutTask(moments).execute();
        }

        // Without a held order, the flag and the list stay as they are.
        if (mOrderInfo == null) {
            return;
        }

        mShouldShowMemorableMoments = false;
        mMemorableMoments.clear();
        // Returns to the state saved just before MEMORABLE_MOMENT was set, then redraws.
        mOrderInfo.setRegisterState(mLastRegisterState);
        invalidateView();
    }
}
