/*
 * Drives the customer-display loyalty lookup: a phone-number input screen and a sign-up/result
 * screen are shown in a nested navigation stack, with a progress bar in between. onPhoneEntered
 * stores the number, switches to STATE_IN_PROGRESS and starts the lookup that matches the
 * configured loyalty program. The callback for that lookup then sets the next state, tells the
 * host listener about the selected customer and sends the customer data through
 * CustomerDisplayClient. Every setState call funnels into invalidateView, which pushes the
 * matching sub-fragment or pops back to the input root. Success and info screens close themselves
 * through a delayed runnable posted on the root view, which calls reset and then notifies the
 * listener.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Loyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Delete;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.CustomerSearchSyncManager;
import com.velmeren.Syncronization.Specific.CustomerSearchTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhBalanceTask;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager;
import com.velmeren.Syncronization.Specific.Sumup.GetSumupBalanceTask;
import com.velmeren.Syncronization.Specific.Thanx.ThanxManager;
import com.velmeren.Syncronization.Specific.Thanx.ThanxUserTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Subpages.DisplayPhoneNumberInputFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DisplayCustomerLoyaltyFragment extends ICFragment implements DisplayPhoneNumberInputFragment.EventListener,
        DisplayLoyaltySignUpFragment.EventListener {
    /**
     * Kept only in source, so it tags int fields and parameters that must hold one of the STATE_
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * Has no case in invalidateView's switch, so this state leaves the navigation stack as it is
     * and only swaps the container for the progress bar.
     */
    public static final int STATE_IN_PROGRESS   = 0;
    public static final int STATE_PHONE_INPUT   = 1;
    public static final int STATE_LOYALTY_SIGN_UP = 2;
    public static final int STATE_LOYALTY_SUCCESS = 3;
    public static final int STATE_LOYALTY_INFO = 4;
    public static final int STATE_LOYALTY_ERROR = 5;

    /**
     * Host callbacks: closing the phone input, ending the timed welcome screen, and receiving the
     * customer chosen by a lookup.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCloseLoyalty();
        void onCloseWelcomeMessage();
        void onCustomerSelected(CustomerInfo customerInfo);
    }

    /**
     * Casts the base listener, so whatever is set as listener must implement this interface; a
     * null listener passes through the cast as null, which is why callers check it.
     */
    @Override
    public DisplayCustomerLoyaltyFragment.EventListener getListener() {
        return (DisplayCustomerLoyaltyFragment.EventListener) super.getListener();
    }

    /**
     * The three sub-fragments are created once per instance and reused when the view is recreated,
     * so the navigation stack outlives a single onCreateView.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    private final DisplayPhoneNumberInputFragment mPhoneNumberInputFragment = new DisplayPhoneNumberInputFragment();

    private final DisplayLoyaltySignUpFragment mSignUpFragment = new DisplayLoyaltySignUpFragment();

    /**
     * Set by onPhoneEntered and read by every lookup callback; cleared only when showLoyaltyInfo
     * receives null.
     */
    private String mLastSearchedPhoneNumber;

    private View mNavigationContainer, mProgressBar;

    private @State int mState = STATE_PHONE_INPUT;

    private OrderInfo mOrderInfo;

    /**
     * Non-null only while a default-program customer search is running; each callback path and
     * cancelCurrentSearch set it back to null.
     */
    private CustomerSearchSyncManager mCustomerSearchSyncManager;

    // region Lifecycle

    public DisplayCustomerLoyaltyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_loyalty, container, false);

        mNavigationContainer = view.findViewById(R.id.loyalty_container);
        mProgressBar = view.findViewById(R.id.loyalty_progress_bar);

        // Hides the navigation bar and divider on a transparent background, so only the current
        // sub-fragment's content is visible.
        mNavigationFragment.setNavigationBarHiddenAnimated(true, false);
        mNavigationFragment.showDivider(false);
        mNavigationFragment.setBackgroundColor(Color.TRANSPARENT);

        // On the first view creation the phone input becomes the root of the stack; on later
        // recreations the kept stack is unwound back to that root.
        if (mNavigationFragment.getFragments().empty()) {
            pushFragment(mPhoneNumberInputFragment);
        } else {
            mNavigationFragment.popToRootFragmentAnimated(false);
        }

        // replace puts the navigation fragment into the fresh container of the newly inflated
        // layout.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.loyalty_container, mNavigationFragment)
                .commit();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inflated layout does not reflect mState, so visibility is restored here; e.g.
        // returning while a search is still running keeps the spinner shown.
        showProgressBar(mState == STATE_IN_PROGRESS);
    }

    // endregion

    // region States

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        mSignUpFragment.setOrderInfo(mOrderInfo);
    }

    /**
     * The search is cancelled even without a view, but the pending auto-dismiss is dropped and the
     * state reset only when the view exists.
     */
    public void reset() {
        cancelCurrentSearch();

        View view = getView();
        if (view == null) {
            return;
        }

        view.removeCallbacks(mOnCloseWelcomeMessageRunnable);
        setState(STATE_PHONE_INPUT);
    }

    public void setShowCloseButton(boolean showClose) {
        mPhoneNumberInputFragment.setShowCloseButton(showClose);
    }

    /**
     * Aborts the running search and drops the reference, so the next handleDefaultLogin starts
     * with no earlier manager held.
     */
    private void cancelCurrentSearch() {
        if (mCustomerSearchSyncManager != null) {
            mCustomerSearchSyncManager.abort();
            mCustomerSearchSyncManager = null;
        }
    }

    /**
     * Updates the current state and invalidate view
     */
    private void setState(@State int state) {
        // The activity notification goes out only on a transition into phone input; calling reset
        // while already in STATE_PHONE_INPUT sends nothing but still redraws.
        if (mState != state && state == STATE_PHONE_INPUT) {
            CustomerDisplayClient.getInstance().sendUserActivityNotification(mOrderInfo, true);
        }
        mState = state;
        invalidateView();
    }

    public @State int getState() {
        return mState;
    }

    /**
     * Removing before posting keeps at most one dismissal queued, so the latest call sets the
     * deadline; with no view nothing is scheduled.
     */
    private void dismissAfter(int milliseconds) {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(mOnCloseWelcomeMessageRunnable);
            view.postDelayed(mOnCloseWelcomeMessageRunnable, milliseconds);
        }
    }

    private void showLoyaltySignUp() {
        pushFragment(mSignUpFragment);
        mSignUpFragment.setState(DisplayLoyaltySignUpFragment.STATE_SIGN_UP);
    }

    private void showLoyaltyError() {
        pushFragment(mSignUpFragment);
        mSignUpFragment.setState(DisplayLoyaltySignUpFragment.STATE_ERROR);
    }

    /**
     * Called from invalidateView for both the success and info states; created selects the success
     * screen and the timing.
     */
    public void showLoyaltySuccess(boolean created) {
        pushFragment(mSignUpFragment);
        mSignUpFragment.setState(created ? DisplayLoyaltySignUpFragment.STATE_SUCCESS : DisplayLoyaltySignUpFragment.STATE_INFO);

        // Used as a postDelayed delay, so it is in milliseconds; a new sign-up stays twice as
        // long, e.g. 3000 becomes 6000.
        int visibleFor = DBCustomerDisplay.getLoyaltyDuration();
        if (created) {
            visibleFor *= 2;
        }
        dismissAfter(visibleFor);
    }

    /**
     * A null customer clears the stored phone before notifying, so the empty info sent out carries
     * a null cellPhone and the confirmed flag.
     */
    public void showLoyaltyInfo(CustomerInfo customerInfo) {
        mSignUpFragment.setCustomerInfo(customerInfo);

        if (customerInfo == null) {
            mLastSearchedPhoneNumber = null;
            reset();
            notifyLoyaltyInfoChanged(null);
        } else {
            setState(STATE_LOYALTY_INFO);
        }
    }

    /**
     * reset first cancels any search and returns to the input root, then the state switches to
     * STATE_IN_PROGRESS to show the spinner.
     */
    public void showLoading() {
        reset();
        setState(STATE_IN_PROGRESS);
    }

    /**
     * Uses the views looked up in onCreateView, so it must only run after the view exists.
     */
    private void showProgressBar(boolean show) {
        mNavigationContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Pushes the given sub-fragment into the navigation stack unless it is already on top
     */
    private void pushFragment(ICFragment fragment) {
        // The listener is set on every call, even when the fragment is already on top and is not
        // pushed again.
        fragment.setListener(this);
        if (mNavigationFragment.getTopFragment() != fragment) {
            mNavigationFragment.pushFragmentAnimated(fragment, false);
        }
    }

    /**
     * Invalidates the current view. Pushes the appropriate state fragment into the navigation stack.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        // The input is cleared on every redraw, whatever the new state is.
        mPhoneNumberInputFragment.clear();

        switch (mState) {
            case STATE_PHONE_INPUT:
                mPhoneNumberInputFragment.invalidate();
                mNavigationFragment.popToRootFragmentAnimated(false);
                break;
            case STATE_LOYALTY_SIGN_UP:
                showLoyaltySignUp();
                break;
            case STATE_LOYALTY_SUCCESS:
                showLoyaltySuccess(true);
                break;
            case STATE_LOYALTY_INFO:
                showLoyaltySuccess(false);
                break;
            case STATE_LOYALTY_ERROR:
                showLoyaltyError();
                break;
        }

        // Runs for every state, including STATE_IN_PROGRESS, which reaches no case above.
        showProgressBar(mState == STATE_IN_PROGRESS);
    }

    // endregion

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the fragment becomes visible again it starts over at the phone input.
        if (!hidden) {
            setState(STATE_PHONE_INPUT);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setState(STATE_PHONE_INPUT);
        }
    }

    @Override
    public void onPhoneEntered(String phone) {
        // Inputs shorter than 10 characters are ignored; e.g. "5551234" leaves the state and
        // stored number unchanged.
        if (phone.length() < 10) return;

        mLastSearchedPhoneNumber = phone;
        setState(STATE_IN_PROGRESS);

        // The program checks run in this order and the first match wins; anything else falls back
        // to the generic customer search.
        if (DBLoyaltyProgram.isSynergy()) {
            handleSynergyLogin();
        } else if (DBLoyaltyProgram.isThanx()) {
            handleThanxLogin();
        } else if (DBLoyaltyProgram.isPunchh()) {
            handlePunchhLogin();
        } else {
            handleDefaultLogin();
        }
    }

    // region Login handlers

    private void handleSynergyLogin() {
        // No remote lookup is done; the entered number is passed on at once as confirmed customer
        // info.
        notifyLoyaltyInfoChanged(null);
    }

    private void handleThanxLogin() {
        ThanxManager.UserRequest request = new ThanxManager.UserRequest();
        request.setCellphone(mLastSearchedPhoneNumber);

        new ThanxUserTask(request, mThanxCallback).execute();
    }

    private void handlePunchhLogin() {
        new PunchhBalanceTask(null, null, mLastSearchedPhoneNumber, null, mPunchhCallback)
                .execute();
    }

    private void handleDefaultLogin() {
        // In the customer-display app configuration every local DBCustomer row is deleted first,
        // so the findByCellPhone lookup in the callback cannot match rows left from earlier
        // searches.
        if (Settings.isCustomerDisplayAppConfig()) {
            // purge the local DB customers storage
            new Delete().from(DBCustomer.class).execute();
        }

        // Any search still running is aborted before the new one replaces it.
        cancelCurrentSearch();

        mCustomerSearchSyncManager = CustomerSearchSyncManager.performCustomerSearch(CustomerSearchTask.prepareParams(
                mLastSearchedPhoneNumber, CustomerSearchTask.SearchFilter.Phone),
                mCustomersSearchCallback);
    }

    // endregion

    // region Loyalty processors

    private final Callback<Object> mCustomersSearchCallback = new Callback<Object>() {
        @Override
        public void onSuccess(Object result) {
            // The search result object is not read; the customer is looked up in the local DB by
            // phone and resolved to its parent record if it has one.
            DBCustomer searchedCustomer = DBCustomer.findByCellPhone(
                    String.valueOf(mLastSearchedPhoneNumber));
            DBCustomer potentialCustomer = searchedCustomer == null ? null : searchedCustomer.getParentOrSelf();

            // For Sumup the balance is fetched even when no local customer matched, passing a null
            // server id and the phone number.
            if (DBLoyaltyProgram.isSumup()) {
                Integer customerServerId = potentialCustomer == null ? null : potentialCustomer.serverId;

                new GetSumupBalanceTask(customerServerId, mLastSearchedPhoneNumber, true, new Callback<CustomerInfo.LoyaltyInfo>() {
                    @Override
                    public void onSuccess(CustomerInfo.LoyaltyInfo result) {
                        // A null balance means no loyalty account, so the sign-up screen is
                        // offered.
                        if (result == null) {
                            setState(STATE_LOYALTY_SIGN_UP);
                            mCustomerSearchSyncManager = null;
                            return;
                        }

                        // This first info object only seeds the CustomerInfo; it is rebuilt below
                        // once the loyalty data is set, so the copy that is sent includes the
                        // balance.
                        DBOrder.OrderCustomerInfo customerInfo;
                        if (potentialCustomer == null) {
                            customerInfo = new DBOrder.OrderCustomerInfo((Double) null);
                        } else {
                            customerInfo = new DBOrder.OrderCustomerInfo(new CustomerInfo(potentialCustomer, null));
                        }
                        customerInfo.cellPhone = mLastSearchedPhoneNumber;

                        setState(STATE_LOYALTY_INFO);
                        CustomerInfo info;
                        if (potentialCustomer == null) {
                            info = new CustomerInfo(customerInfo);
                        } else {
                            info = new CustomerInfo(potentialCustomer, customerInfo);
                        }
                        info.setLoyaltyInfo(result);
                        customerInfo = new DBOrder.OrderCustomerInfo(info);
                        customerInfo.cellPhone = mLastSearchedPhoneNumber;
                        if (getListener() != null) {
                            getListener().onCustomerSelected(info);
                        }

                        // Without a local match only the phone-based info is sent; with one, the
                        // whole DBCustomer record is sent instead.
                        if (potentialCustomer == null) {
                            CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, customerInfo);
                        } else {
                            CustomerDisplayClient.getInstance().sendCustomer(mOrderInfo, potentialCustomer);
                        }
                        mSignUpFragment.setCustomerInfo(info);
                        mCustomerSearchSyncManager = null;
                    }

                    @Override
                    public void onError(Exception exception) {
                        ICAlertDialog.toastError(R.string.error_cd_loyalty_customer_search);
                        setState(STATE_PHONE_INPUT);
                        mCustomerSearchSyncManager = null;
                    }
                }).execute();
                return;
            }

            // For other programs a missing local customer leads to sign-up, and a match leads to
            // the info screen.
            if (potentialCustomer == null) {
                setState(STATE_LOYALTY_SIGN_UP);
                mCustomerSearchSyncManager = null;
                return;
            }

            setState(STATE_LOYALTY_INFO);
            CustomerInfo info = new CustomerInfo(potentialCustomer, null);
            if (getListener() != null) {
                getListener().onCustomerSelected(info);
            }

            CustomerDisplayClient.getInstance().sendCustomer(mOrderInfo, potentialCustomer);
            mSignUpFragment.setCustomerInfo(info);
            mCustomerSearchSyncManager = null;
        }

        @Override
        public void onError(Exception exception) {
            ICAlertDialog.toastError(R.string.error_cd_loyalty_customer_search);
            setState(STATE_PHONE_INPUT);
            mCustomerSearchSyncManager = null;
        }
    };

    private final TaskWithResultCompletionListener<PunchhManager.BalanceResponse> mPunchhCallback =
            new TaskWithResultCompletionListener<PunchhManager.BalanceResponse>() {
        @Override
        public void onCompleted(ICJsonTask task, boolean success, String errorMessage, PunchhManager.BalanceResponse result) {
            // A null response or one without a customer shows the error screen; nothing is saved
            // or sent.
            if (result == null || result.receivedCustomer == null) {
                setState(STATE_LOYALTY_ERROR);
                return;
            }
            DBCustomer customer = result.receivedCustomer;

            // The received customer is stored locally only if its server id is not yet known.
            DBCustomer existingCustomer = SyncableEntity.findById(DBCustomer.class, customer.serverId);
            if (existingCustomer == null) {
                customer.saveWithoutRelations();
            }

            DBOrder.OrderCustomerInfo loyaltyInfo = new DBOrder.OrderCustomerInfo(new CustomerInfo(customer, null));
            loyaltyInfo.cellPhone = mLastSearchedPhoneNumber;
            setState(STATE_LOYALTY_INFO);

            CustomerInfo info = new CustomerInfo(customer, loyaltyInfo);
            // A failed balance request still shows the info screen and selects the customer,
            // without loyalty data, and shows the error message as a toast.
            if (success) {
                info.setLoyaltyInfo(result.loyaltyInfo);
            } else {
                ICAlertDialog.toastError(errorMessage);
            }

            if (getListener() != null) {
                getListener().onCustomerSelected(info);
            }

            loyaltyInfo = new DBOrder.OrderCustomerInfo(info);
            // The outgoing copy also carries the customer's server id.
            loyaltyInfo.customerId = customer.serverId;
            CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, loyaltyInfo);
            mSignUpFragment.setCustomerInfo(info);
        }
    };

    private final TaskWithResultCompletionListener<ThanxManager.UserResponse> mThanxCallback =
            new TaskWithResultCompletionListener<ThanxManager.UserResponse>() {
        @Override
        public void onCompleted(ICJsonTask task, boolean success, String errorMessage, ThanxManager.UserResponse result) {
            // On failure the error screen is shown and the message is logged only; on success the
            // info is built from the response, and onCustomerSelected is not called.
            if (!success) {
                setState(STATE_LOYALTY_ERROR);
                LogManager.log(errorMessage);
                return;
            }

            setState(STATE_LOYALTY_INFO);
            DBOrder.OrderCustomerInfo loyaltyInfo = new DBOrder.OrderCustomerInfo(result);
            CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, loyaltyInfo);
            mSignUpFragment.setCustomerInfo(new CustomerInfo(loyaltyInfo));
        }
    };

    /**
     * Shared exit for a confirmed lookup or sign-up: a null argument becomes empty info, and the
     * stored phone and the confirmed flag are always set on it.
     */
    private void notifyLoyaltyInfoChanged(DBOrder.OrderCustomerInfo loyaltyInfo) {
        if (loyaltyInfo == null) {
            loyaltyInfo = new DBOrder.OrderCustomerInfo();
        }
        loyaltyInfo.cellPhone = mLastSearchedPhoneNumber;
        loyaltyInfo.loyaltySignUpOnCDConfirmed = true;

        if (getListener() != null) {
            getListener().onCustomerSelected(new CustomerInfo(loyaltyInfo));
        }
        CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, loyaltyInfo);
        // The sign-up screen's customer is cleared after notifying.
        mSignUpFragment.setCustomerInfo(null);
    }

    // endregion

    // region Phone input callback

    @Override
    public void onPhoneEntering() {
        // While digits are typed the display client gets a false activity flag; closing the input
        // or returning to it sends true.
        CustomerDisplayClient.getInstance().sendUserActivityNotification(mOrderInfo, false);
    }

    @Override
    public void onClosePhoneNumberInput() {
        if (getListener() != null) {
            getListener().onCloseLoyalty();
        }

        CustomerDisplayClient.getInstance().sendUserActivityNotification(mOrderInfo, true);
    }

    // endregion

    // region Loyalty sign-up consent callbacks

    private final Runnable mOnCloseWelcomeMessageRunnable = new Runnable() {
        // Runs from dismissAfter: it resets to the phone input first, then lets the host close its
        // welcome message.
        @Override
        public void run() {
            reset();

            if (getListener() != null) {
                getListener().onCloseWelcomeMessage();
            }
        }
    };

    @Override
    public void onLoyaltySignUpPressed() {
        setState(STATE_LOYALTY_SUCCESS);

        // Sumup sign-ups send a null balance, all other programs start at zero.
        Double balance = DBLoyaltyProgram.isSumup() ? null : 0D;
        notifyLoyaltyInfoChanged(new DBOrder.OrderCustomerInfo(balance));
    }

    @Override
    public void onLoyaltySignUpDeclined() {
        // If the state changes here, setState already sends one activity notification, and the
        // explicit one below follows after the empty customer info.
        setState(STATE_PHONE_INPUT);

        CustomerDisplayClient.getInstance().sendCustomerInfo(mOrderInfo, new DBOrder.OrderCustomerInfo());
        CustomerDisplayClient.getInstance().sendUserActivityNotification(mOrderInfo, true);
    }

    @Override
    public void onLoyaltySignUpDismiss() {
        // A zero delay still goes through the view's message queue, so the dismissal runs after
        // the current event finishes, and only if the view exists.
        dismissAfter(0);
    }

    // endregion
}
