/*
 * Builds the drawer-close form. The layout is inflated off the main thread into a placeholder, the
 * fields are bound, and figures from the cash register are filled in. Changes to the counted
 * drawer total or the starting cash trigger a debounced reload. The reload computes cash error,
 * amount to leave and deposit on a background thread and writes them back on the UI thread. The
 * host listener gets the cash error when the user closes the drawer, and formToModel copies the
 * shown values into the register model. Reload, validation and formToModel have no effect until
 * inflation finishes, and onDestroyView cancels any pending reload.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Close;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerFormFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for form - Drawer Close
 */
public class DrawerCloseFormFragment extends DrawerFormFragment {
    /**
     * Debounce window: several reload requests within 250 ms of each other collapse into a single
     * reload.
     */
    private static final long RELOAD_DEBOUNCE_MS = 250;

    private FinancialFormItem mDrawerCountTotal;

    private TextViewFormItem mOpenDateItem;

    private TextViewFormItem mEmployeeItem;

    private FinancialFormItem mStartingCashItem;

    private FinancialFormItem mTotalCashSalesItem;

    private FinancialFormItem mCreditCardSalesItem;

    private FinancialFormItem mExpectedCashItem;

    private FinancialFormItem mDrawerEntriesItem;

    private FinancialFormItem mCashErrorItem;

    private FinancialFormItem mToBeLeftInDrawerItem;

    private FinancialFormItem mDepositAmountItem;

    private FinancialFormItem mCheckTotalItem;

    private FinancialFormItem mExpectedChecksItem;

    private Button mPrintZReportAndCloseButton;

    private Button mCloseDrawerButton;

    private Button mCloseBatchButton;

    /**
     * Counted cash in the drawer, set through setTotalInDrawer or by editing the drawer count
     * item; it drives the cash error, the amount left and the deposit.
     */
    private Double mTotalInDrawer = 0d;

    private DBCashRegister mCashRegister;

    /**
     * A value of zero or less here means the reload falls back to the register's startUpCash;
     * after each reload it holds the value actually used.
     */
    private Double mStartingCash = 0d;
    /**
     * Same rule as starting cash: zero or less falls back to the register's check sales total.
     */
    private Double mTotalChecks = 0d;
    private Double mLeaveInDrawer = 0d;

    /**
     * Views shown only with the VIEW_DRAWER_BALANCE permission; cleared in onCreateView and
     * refilled on each inflation so a recreated view never keeps references to old views.
     */
    private List<View> mFullCashDrawerViews = new ArrayList<>();

    /**
     * Bound to the main looper so the debounced reload starts on the UI thread; the single
     * runnable instance lets removeCallbacks cancel a pending post.
     */
    private final Handler mReloadHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReloadRunnable = this::performReloadData;

    /**
     * Guards every method that touches the bound items, which stay null until the async inflation
     * callback has run.
     */
    private boolean mIsContentInflated;
    /**
     * Set in onDestroyView so an inflation callback that arrives late does not attach content to a
     * discarded view.
     */
    private boolean mViewDestroyed;
    private FrameLayout mPlaceholder;

    /**
     * Loads the active register lazily; if none is active the field stays null and the next call
     * tries again.
     */
    public DBCashRegister getCashRegister() {
        if (mCashRegister == null) {
            mCashRegister = DBCashRegister.getActiveCashRegister();
        }
        return mCashRegister;
    }

    public void setCashRegister(DBCashRegister cashRegister) {
        mCashRegister = cashRegister;
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    private View.OnClickListener onPrintZreportAndCloseListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The error is read from the displayed item, so it reflects the last completed reload;
            // it is 0 if the form has not been inflated yet.
            double cashError = mCashErrorItem != null ? mCashErrorItem.getValue() : 0;
            if (getListener() != null) {
                getListener().onPrintZReportAndCloseDrawer(cashError);
            }
        }
    };

    private View.OnClickListener onCloseDrawerButtonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            double cashError = mCashErrorItem != null ? mCashErrorItem.getValue() : 0;
            if (getListener() != null) {
                getListener().onCloseDrawer(cashError);
            }
        }
    };

    private View.OnClickListener onCloseBatchButtonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            closePaxBatch();
        }
    };

    /**
     * Asks for confirmation first; only the OK button starts the batch close on the default
     * payment device.
     */
    private void closePaxBatch() {
        new CustomDialogBuilder(getActivity())
                .setTitle(R.string.pinpad_settings_close_batch)
                .setMessage(R.string.pinpad_close_batch_confirm)
                .setPositiveButton(R.string.app_general_ok, (dialog, which) -> {
                    // The progress dialog is dismissed by the operation listener, or at once when
                    // no payment device is available.
                    ICProgressDialog.show(R.string.please_wait, R.string.pinpad_closing_batch);
                    PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
                    if (paymentDevice != null) {
                        // The listener is set before performOperation so the completion result is
                        // caught; when the device gives no error text, a localized success or
                        // failure message is shown instead.
                        paymentDevice.setOperationListener(new PaymentDevice.PinPadOperationListener() {
                            @Override
                            public void onPinPadOperationCompleted(boolean success, String error, Object result) {
                                ICProgressDialog.dismiss();
                                if (success) {
                                    ICAlertDialog.success(error == null
                                            ? LocalizationManager.getString(R.string.pinpad_batch_closed) : error);
                                } else {
                                    ICAlertDialog.error(error == null
                                            ? LocalizationManager.getString(R.string.pinpad_batch_close_failed) : error);
                                }
                            }
                        });
                        paymentDevice.performOperation(PaymentDeviceController.DeviceOperation.BATCH_CLOSE, null);
                    } else {
                        ICProgressDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.app_general_cancel, null)
                .show();
    }

    /**
     * Re-applies balance visibility whenever a user access permission change broadcast arrives, so
     * a permission change takes effect without reopening the form.
     */
    private BroadcastReceiver mAccessPermissionRulesChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateViewsVisibility();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets state because the same fragment instance can create its view again after an
        // earlier onDestroyView.
        mIsContentInflated = false;
        mViewDestroyed = false;
        mFullCashDrawerViews.clear();

        mPlaceholder = new FrameLayout(inflater.getContext());
        mPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // onCreateView returns only the empty placeholder; the real content arrives later in
        // onFormContentInflated, and until then every bound item is null.
        new AsyncLayoutInflater(inflater.getContext()).inflate(
                R.layout.fragment_drawer_close_form, mPlaceholder,
                (view, resid, parent) -> onFormContentInflated(view));
        return mPlaceholder;
    }

    private void onFormContentInflated(View view) {
        // The inflation callback may arrive after the view was destroyed or the fragment detached;
        // attaching content then would act on a dead hierarchy, so it is skipped.
        if (mViewDestroyed || mPlaceholder == null || getActivity() == null) {
            return;
        }
        mPlaceholder.addView(view);

        mDrawerCountTotal = view.findViewById(R.id.drawerCountTotal);

        mOpenDateItem = view.findViewById(R.id.openDateItem);

        mEmployeeItem = view.findViewById(R.id.employeeItem);

        mStartingCashItem = view.findViewById(R.id.startingCashItem);

        mTotalCashSalesItem = view.findViewById(R.id.totalCashSalesItem);

        mDrawerEntriesItem = view.findViewById(R.id.drawerEntriesItem);

        mExpectedCashItem = view.findViewById(R.id.expectedCashItem);

        mCashErrorItem = view.findViewById(R.id.cashErrorItem);

        mToBeLeftInDrawerItem = view.findViewById(R.id.toBeLeftInDrawerItem);

        mDepositAmountItem = view.findViewById(R.id.depositAmountItem);

        mCreditCardSalesItem = view.findViewById(R.id.creditCardSalesItem);

        mExpectedChecksItem = view.findViewById(R.id.expectedChecksItem);

        mCheckTotalItem = view.findViewById(R.id.checkTotalItem);

        mPrintZReportAndCloseButton = view.findViewById(R.id.printZReportAndCloseButton);

        mCloseDrawerButton = view.findViewById(R.id.closeDrawerButton);

        mCloseBatchButton = view.findViewById(R.id.closeBatchButton);

        // Only these four items, the ones a user may edit, receive the child fragment manager.
        mDrawerCountTotal.setFragmentManager(getChildFragmentManager());

        mStartingCashItem.setFragmentManager(getChildFragmentManager());

        mToBeLeftInDrawerItem.setFragmentManager(getChildFragmentManager());

        mCheckTotalItem.setFragmentManager(getChildFragmentManager());

        mPrintZReportAndCloseButton.setOnClickListener(onPrintZreportAndCloseListener);

        mCloseDrawerButton.setOnClickListener(onCloseDrawerButtonClickListener);

        mCloseBatchButton.setOnClickListener(onCloseBatchButtonClickListener);

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        // The batch close button is shown only when a default payment device exists and supports
        // BATCH_CLOSE; this is checked once, at inflation.
        boolean supportsBatchClose = paymentDevice != null &&
                paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.BATCH_CLOSE);
        mCloseBatchButton.setVisibility(supportsBatchClose ? View.VISIBLE : View.GONE);

        // Manual entry of the drawer count is allowed only with the ALLOW_MANUAL_DRAWER_INPUT
        // permission.
        mDrawerCountTotal.setInEditableState(DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_MANUAL_DRAWER_INPUT));

        // These views are hidden together without balance permission; open date, employee, credit
        // card and check items stay visible regardless.
        mFullCashDrawerViews.add(view.findViewById(R.id.drawer_balance_label));
        mFullCashDrawerViews.add(mStartingCashItem);
        mFullCashDrawerViews.add(mTotalCashSalesItem);
        mFullCashDrawerViews.add(mDrawerEntriesItem);
        mFullCashDrawerViews.add(mExpectedCashItem);
        mFullCashDrawerViews.add(mCashErrorItem);
        mFullCashDrawerViews.add(mToBeLeftInDrawerItem);
        mFullCashDrawerViews.add(mDepositAmountItem);

        Form form = view.findViewById(R.id.form);
        setForm(form);

        if (form != null && shouldSetFocusOnForm()) {
            form.setFocus(getActivity());
        }

        // The flag must be set before updateViewsVisibility, which returns early otherwise; the
        // listener is told last so it sees a fully bound form.
        mIsContentInflated = true;
        updateViewsVisibility();

        EventListener listener = getListener();
        if (listener != null) {
            listener.onFormViewReady();
        }
    }

    @Override
    protected void observeBroadcasts(boolean shouldObserve) {
        super.observeBroadcasts(shouldObserve);

        // The permission receiver is registered and unregistered together with the base class
        // broadcasts.
        BroadcastManager.observeBroadcasts(shouldObserve, mAccessPermissionRulesChangeReceiver,
                IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
    }

    private void updateViewsVisibility() {
        if (!mIsContentInflated) {
            return;
        }
        boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_DRAWER_BALANCE);
        int visibility = hasPermission ? View.VISIBLE : View.GONE;
        for (View view : mFullCashDrawerViews) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Schedules a debounced reload of data from the local DB
     */
    @Override
    public void reloadData() {
        // Requests made before inflation or after the view is gone are dropped, not deferred, so a
        // reload must be requested again after onFormViewReady.
        if (!mIsContentInflated || getView() == null) {
            return;
        }
        // Removing then reposting restarts the window: calls at 0, 100 and 200 ms produce one
        // reload at about 450 ms.
        mReloadHandler.removeCallbacks(mReloadRunnable);
        mReloadHandler.postDelayed(mReloadRunnable, RELOAD_DEBOUNCE_MS);
    }

    private void performReloadData() {
        if (!mIsContentInflated) {
            return;
        }
        DBCashRegister cashRegister = getCashRegister();
        if (cashRegister == null || getView() == null) {
            return;
        }
        // Register getters run on a background thread; the computed values are handed to the UI
        // thread, which is the only place the items are written.
        ThreadsHelper.runOnBackground(() -> {
            String openDate = cashRegister.getFormattedOpenDate();
            double totalCashSales = cashRegister.getTotalCashSales();
            double totalCreditCardSales = cashRegister.getTotalCreditCardSales();
            double drawerEntries = cashRegister.getTotalDrawerEntries();
            // An entered starting cash above zero overrides the register's startUpCash; entering 0
            // brings back the register value.
            double startingCash = this.mStartingCash > 0 ? this.mStartingCash : cashRegister.startUpCash;
            // Displayed expected cash includes starting cash: getExpectedCash 150 plus starting
            // 100 shows 250.
            double expectedCash = Money.roundToCents(cashRegister.getExpectedCash() + startingCash);
            double expectedChecks = cashRegister.getTotalCheckSales();

            double totalChecks = this.mTotalChecks > 0 ? this.mTotalChecks : expectedChecks;

            // Leaves at most the starting cash: counted 300 with starting 100 leaves 100; counted
            // 80 leaves all 80.
            double left = startingCash > mTotalInDrawer ? mTotalInDrawer : startingCash;

            // Counted cash minus starting cash minus getExpectedCash: counted 300, starting 100,
            // expected 150 gives +50 over; counted 220 gives -30 short.
            double cashError = Money.roundToCents(mTotalInDrawer - startingCash
                    - cashRegister.getExpectedCash());
            // With the example counted 300 and left 100, the deposit is 200; when counted is below
            // starting cash everything stays and the deposit is 0.
            double amountToDeposit = Money.roundToCents(mTotalInDrawer - left);

            DBEmployee employee = cashRegister.getEmployee();

            ThreadsHelper.runOnUiThread(() -> {
                // The view may have been destroyed while the background work ran; writing to items
                // then is skipped.
                if (getView() == null) {
                    return;
                }
                // Storing the resolved values makes the next reload reuse them instead of falling
                // back to register defaults.
                mStartingCash = startingCash;
                mTotalChecks = totalChecks;
                mLeaveInDrawer = left;

                mOpenDateItem.setValue(openDate);

                mEmployeeItem.setValue(employee != null
                        ? employee.fullName
                        : LocalizationManager.getString(R.string.employee_unknown));

                mDrawerCountTotal.setValue(mTotalInDrawer);

                mStartingCashItem.setValue(mStartingCash);

                mCheckTotalItem.setValue(mTotalChecks);

                mToBeLeftInDrawerItem.setValue(mLeaveInDrawer);

                mTotalCashSalesItem.setValue(totalCashSales);

                mCreditCardSalesItem.setValue(totalCreditCardSales);

                mDrawerEntriesItem.setValue(drawerEntries);

                mExpectedCashItem.setValue(expectedCash);

                mExpectedChecksItem.setValue(expectedChecks);

                mCashErrorItem.setValue(cashError);
                // A positive error is titled over; zero or a negative error is titled short.
                mCashErrorItem.setTitle(LocalizationManager.getString(
                        cashError > 0 ? R.string.cash_error_over : R.string.cash_error_short));

                mDepositAmountItem.setValue(Math.max(0, amountToDeposit));
            });
        });
    }

    /**
     * Returns the DBCashRegister associated with the fragment
     * @return  Model with values from the form
     */
    public DBCashRegister formToModel() {
        return formToModel(getCashRegister());
    }

    @Override
    public boolean validateItemValues(boolean showErrorMessage) {
        // Validation fails until the form is inflated and set, so a close cannot pass validation
        // against unbound items.
        if (!mIsContentInflated || getForm() == null) {
            return false;
        }
        return super.validateItemValues(showErrorMessage);
    }

    /**
     * Converts the form into a model for saving in the db
     * @param model     Model object to be updated with values from the form
     * @return          Model with values from the form
     */
    protected DBCashRegister formToModel(DBCashRegister model) {
        // Before inflation the model is returned unchanged, with no close date or employee set.
        if (!mIsContentInflated) {
            LogManager.log("Drawer Close > formToModel called before form view ready");
            return model;
        }

        model.removeFromCache();

        // Values come from the displayed items, so they reflect the last completed reload plus any
        // user edits, not a fresh computation; only drawerCount comes from the field.
        model.startUpCash = mStartingCashItem.getValue();
        model.drawerCount = mTotalInDrawer;
        model.drawerCountDenominations = getDrawerDenominations();
        model.cashTotal = mTotalCashSalesItem.getValue();
        model.creditCardTotal = mCreditCardSalesItem.getValue();
        model.drawerEntries = mDrawerEntriesItem.getValue();
        model.expectedCashInDrawer = mExpectedCashItem.getValue();
        model.cashError = mCashErrorItem.getValue();
        model.amountLeftInDrawer = mToBeLeftInDrawerItem.getValue();
        model.amountToDeposit = mDepositAmountItem.getValue();
        model.expectedCheckTotal = mExpectedChecksItem.getValue();
        model.checkTotal = mCheckTotalItem.getValue();

        // Each call stamps the close time and the current user as closer, so calling it marks the
        // register closed at that moment.
        model.closeDateTime = DateUtil.sqlNow();
        model.closeEmployeeId = UserSession.getInstance().getCurrentUserId();
        model.markAsUpdated();
        return model;
    }

    @Override
    public void setTotalInDrawer(Double totalInDrawer) {
        // The base class is always notified, but a reload is scheduled only when the value
        // actually differs by Double.compare.
        super.setTotalInDrawer(totalInDrawer);
        if (Double.compare(mTotalInDrawer, totalInDrawer) == 0) {
            return;
        }
        mTotalInDrawer = totalInDrawer;
        reloadData();
    }

    @Override
    public void onDestroyView() {
        // Flags are set and the pending reload removed before super runs, so neither a late
        // inflation callback nor a queued reload touches the discarded items.
        mViewDestroyed = true;
        mPlaceholder = null;
        mIsContentInflated = false;
        mReloadHandler.removeCallbacks(mReloadRunnable);
        super.onDestroyView();
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        super.onFormItemValueChanged(formItem, value);

        if (formItem == mDrawerCountTotal) {
            Double newValue = mDrawerCountTotal.getValue();
            // An unchanged count returns early; this skips the later checks safely because
            // formItem can match only one of the three items.
            if (Double.compare(mTotalInDrawer, newValue) == 0) {
                return;
            }

            mTotalInDrawer = newValue;
            reloadData();
        }

        if (formItem == mToBeLeftInDrawerItem) {
            // Editing the amount to leave updates the deposit at once without a reload: counted
            // 300 with 120 left gives 180. A later reload resets the amount left to the lesser of
            // starting cash and counted cash.
            double amountToDeposit = mTotalInDrawer - mToBeLeftInDrawerItem.getValue();
            mDepositAmountItem.setValue(Math.max(0, amountToDeposit));
        }

        // Changing starting cash alters expected cash, the cash error and the amount left, so a
        // full reload is scheduled.
        if (formItem == mStartingCashItem) {
            Double newValue = mStartingCashItem.getValue();
            if (Double.compare(mStartingCash, newValue) == 0) {
                return;
            }

            mStartingCash = newValue;
            reloadData();
        }
    }

    /**
     * Callbacks the host must provide. This fragment calls onPrintZReportAndCloseDrawer,
     * onCloseDrawer and onFormViewReady; onPrintZReport is part of the contract but not invoked
     * from here.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPrintZReport(final Callback<Void> onPrintFinishCallback);
        void onPrintZReportAndCloseDrawer(double cashError);
        void onCloseDrawer(double cashError);
        void onFormViewReady();
    }
}
