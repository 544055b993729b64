/*
 * Runs a self-ordering flow inside its own child navigation stack: a welcome screen, then an
 * optional order-type picker, then a restaurant or retail menu, then checkout. Each screen reports
 * back through the listener callbacks implemented here, and each callback pushes the next screen
 * or pops back. A main-thread handler runs an inactivity timeout that pops the stack to the
 * welcome screen after the self-checkout's configured number of seconds. Touches caught by the
 * intercepting content container restart that timeout. The timer is armed only between leaving the
 * welcome screen and reaching checkout.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.activeandroid.query.Select;
import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingCheckoutFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.BaseMenuFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant.RestaurantMenuFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.Retail.RetailMenuFragment;
import com.velmeren.UI.Modules.SelfOrdering.Welcome.SelectOrderTypeFragment;
import com.velmeren.UI.Modules.SelfOrdering.Welcome.SelfOrderingWelcomeFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SelfOrderingModuleFragment extends ModuleDetailFragment
        implements SelfOrderingWelcomeFragment.EventListener,
        SelectOrderTypeFragment.EventListener,
        BaseMenuFragment.EventListener,
        SelfOrderingCheckoutFragment.EventListener,
        UserInterceptFrameLayout.UserActionListener {

    /**
     * Main-looper handler shared by the timeout and the exit-bar show and hide runnables, so all
     * of them run on the UI thread and onDestroyView can clear them with one call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gate for onUserAction: while false, touches do not start a timer, so the welcome screen and
     * checkout stay free of timeouts.
     */
    private boolean mShouldHandleUserAction = true;

    /**
     * Fullscreen dialog wrapper for this module, supplying the pin prompt text, the pin error text
     * and the exit permission value that its closable customer-facing base asks for through these
     * overrides.
     */
    public static class DialogFragment extends FullscreenDialogModule.ClosableCustomerFacingDialogFragment implements ICFragment.EventListener {
        @Override
        protected int getPinPromptText() {
            return R.string.enter_managers_pincode_to_exit_selfordering_mode;
        }

        @Override
        protected int getPinErrorText() {
            return R.string.user_has_no_permissions_to_exit_selfordering_mode;
        }

        @Override
        protected int getExitAccessPermission() {
            return 386;
        }
    }

    /**
     * Loaded in onCreateView. Its checkoutScreenTimeout is in seconds, and a null or zero value
     * means no timeout is ever armed.
     */
    private DBSelfCheckout mSelfCheckout;
    /**
     * Child stack owned by this fragment. The welcome screen is its first pushed fragment, so
     * popToRootFragmentAnimated always lands on welcome.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    /**
     * Removes any pending timeout before posting so at most one is queued, and reopens the touch
     * gate even when no timeout is configured. Example: a timeout of 30 posts startOver 30000 ms
     * ahead, and a touch at 20 s replaces it with a fresh 30000 ms wait.
     */
    private void resetInactivityTimer() {
        stopInactivityTimer();
        mShouldHandleUserAction = true;
        if (mSelfCheckout != null && mSelfCheckout.checkoutScreenTimeout != null && mSelfCheckout.checkoutScreenTimeout != 0) {
            mHandler.postDelayed(mTimeOutRunnable, mSelfCheckout.checkoutScreenTimeout * 1000);
        }
    }

    /**
     * Closes the touch gate as well as cancelling the pending timeout, so later touches are
     * ignored until resetInactivityTimer runs again.
     */
    private void stopInactivityTimer() {
        mShouldHandleUserAction = false;
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * Fires startOver, which stops the timer itself, so after a timeout the welcome screen waits
     * with no timer until a tap re-arms it.
     */
    private final Runnable mTimeOutRunnable = this::startOver;

    @Override
    public void onUserAction() {
        if (!mShouldHandleUserAction) return;
        resetInactivityTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_so_module, container, false);
        mSelfCheckout = DBSelfCheckout.currentSelfCheckout();

        UserInterceptFrameLayout container_ = (UserInterceptFrameLayout) rootView.findViewById(R.id.content_container);
        container_.setUserActionListener(this);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_container, mNavigationFragment)
                .commit();

        setUpNavigationBar(rootView);

        showWelcomeScreen();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mShouldHandleUserAction = false;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            navigationFragment.setNavigationBarHiddenAnimated(true, false);
            navigationFragment.showDivider(false);
        }
    }

    /**
     * The welcome fragment becomes the root of the child stack, and its own bar and divider are
     * hidden as well.
     */
    private void showWelcomeScreen() {
        SelfOrderingWelcomeFragment fragment = new SelfOrderingWelcomeFragment();
        fragment.setListener(this);
        mNavigationFragment.pushFragmentAnimated(fragment, false);
        mNavigationFragment.setNavigationBarHiddenAnimated(true, false);
        mNavigationFragment.showDivider(false);
    }

    @Override
    public void onWelcomeScreenClicked() {
        if (DBCompany.getCurrentBusinessType().isRestaurant() && !DBCompanyHour.isWithinWorkingHours(DateUtil.now())) {
            ICAlertDialog.toastError(R.string.self_checkout_not_available_error);
            return;
        }

        boolean isAnyOrderTypeAvailable = new Select()
                .from(DBOrderType.class)
                .where("isDeleted = 0 and isAvailableForSelfOrdering = 1").exists();

        resetInactivityTimer();

        if (DBCompany.getCurrentBusinessType().isRestaurant() && isAnyOrderTypeAvailable) {
            showSelectOrderType();
        } else {
            showMenu(null);
        }
    }

    /**
     * Returns early when there is no enclosing navigation fragment or bar, and then the hidden
     * area gets no touch listener at all. Otherwise it labels the right button as exit and keeps
     * the bar hidden until the gesture.
     */
    private void setUpNavigationBar(View rootView) {
        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment == null) {
            return;
        }
        View navigationBar = navigationFragment.getNavigationBar();
        if (navigationBar == null) {
            return;
        }

        Button rightButton = getNavigationItem().getRightButton();
        if (rightButton != null) {
            rightButton.setText(R.string.exit);
        }
        navigationBar.setVisibility(View.GONE);

        // Holding the hidden area for 5 seconds reveals the navigation bar for 5 seconds
        View hiddenView = rootView.findViewById(R.id.hiddenView);
        // Holding the hidden area for 5 seconds reveals the exit bar. Lifting the finger earlier
        // cancels the pending reveal. While the bar is shown the inactivity timer is stopped, so a
        // timeout cannot pop screens under a manager exiting. After 5 more seconds the bar hides
        // again and the timer is re-armed if it was running before the bar was shown.
        hiddenView.setOnTouchListener(new View.OnTouchListener() {

            // Remembers whether the timer was armed when the bar appeared, so hiding the bar
            // re-arms only a timer that was running, and never one on the welcome screen or
            // checkout.
            boolean mTimerWasRunning;

            final Runnable showButtonRunnable = new Runnable() {
                @Override
                public void run() {
                    mTimerWasRunning = mShouldHandleUserAction;
                    stopInactivityTimer();
                    navigationBar.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(hideButtonRunnable, 5000);
                }
            };

            final Runnable hideButtonRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mTimerWasRunning) {
                        resetInactivityTimer();
                    }
                    navigationBar.setVisibility(View.GONE);
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The hold time is measured by the delayed post alone: a DOWN schedules the
                // reveal, and an UP before 5000 ms removes it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.postDelayed(showButtonRunnable, 5000);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeCallbacks(showButtonRunnable);
                }
                return true; // if you want to consume the touch event
            }
        });
    }

    /**
     * Pushed on top of the welcome screen. The chosen type comes back through onOrderTypeSelected.
     */
    private void showSelectOrderType() {
        SelectOrderTypeFragment fragment = new SelectOrderTypeFragment();
        fragment.setListener(this);
        mNavigationFragment.pushFragmentAnimated(fragment, false);
    }

    @Override
    public void onOrderTypeSelected(DBOrderType orderType) {
        showMenu(orderType);
    }

    /**
     * Picks the menu subclass by business type and starts it on a fresh order. It then sets the
     * order type, which is null when the picker was skipped.
     */
    private void showMenu(DBOrderType orderType) {
        BaseMenuFragment fragment;
        if (DBCompany.getCurrentBusinessType().isRestaurant()) {
            fragment = new RestaurantMenuFragment();
        } else {
            fragment = new RetailMenuFragment();
        }
        fragment.initWithNewOrder();
        fragment.setOrderType(orderType);
        fragment.setListener(this);

        mNavigationFragment.pushFragmentAnimated(fragment, false);
    }

    @Override
    public void onBackNavigation() {
        resetInactivityTimer();
        mNavigationFragment.popFragmentAnimated(true);
    }

    @Override
    public void startOver() {
        stopInactivityTimer();
        mNavigationFragment.popToRootFragmentAnimated(true);
    }

    @Override
    public void onProductSelected(DBProductService product) {
    }

    @Override
    public void onCheckOut(DBOrder order) {
        if (order.getItems().isEmpty() || order.getCustomerTotal() == 0) {
            ICAlertDialog.toastMessage(R.string.empty_order_warning);
            return;
        }

        stopInactivityTimer();
        showCheckoutFragment(order);
    }

    @Override
    public void onStartNewOrder() {
        mNavigationFragment.popToRootFragmentAnimated(true);
        onWelcomeScreenClicked();
    }

    /**
     * Receives the order built in the menu, with this fragment as its listener for the checkout
     * callbacks.
     */
    private void showCheckoutFragment(DBOrder order) {
        SelfOrderingCheckoutFragment fragment = new SelfOrderingCheckoutFragment();
        fragment.setOrder(order);
        fragment.setListener(this);
        mNavigationFragment.pushFragmentAnimated(fragment, false);
    }
}
