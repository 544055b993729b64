/*
 * Settings page that collects load-test data parameters and runs the test-data generator with
 * them. onCreateView fills nine number items and one switch from stored settings. The button first
 * asks for confirmation; confirming reads the items into a LoadTestDataGenerator.Params and writes
 * them back under the same keys, so the next visit shows the last values. Generation then runs on
 * a background thread while a progress dialog counts up. Progress updates, the result toast and
 * error toasts are posted to the UI thread, and the dialog is dismissed on success and on both
 * failure branches.
 */
package com.velmeren.UI.Modules.Settings.Detail.LoadTestData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public class LoadTestDataSettingsFragment extends SettingsSubPageFragment {

    /**
     * These view references are bound in onCreateView; readParams and the click path read them, so
     * they are only valid while the view exists.
     */
    private NumberInputFormItem mOrdersItem, mOrderWeeksBackItem;
    private NumberInputFormItem mBookingsItem, mBookingsWeeksBackItem, mBookingsWeeksForwardItem;
    private NumberInputFormItem mNewCustomersItem, mMaxItemsItem, mRefundsPercentItem, mOnHoldPercentItem;
    private SwitchFormItem mIncludeDiscountsItem;
    private Button mGenerateButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_test_data_settings, container, false);
        mOrdersItem = view.findViewById(R.id.orders_item);
        mOrderWeeksBackItem = view.findViewById(R.id.order_weeks_back_item);
        mBookingsItem = view.findViewById(R.id.bookings_item);
        mBookingsWeeksBackItem = view.findViewById(R.id.bookings_weeks_back_item);
        mBookingsWeeksForwardItem = view.findViewById(R.id.bookings_weeks_forward_item);
        mNewCustomersItem = view.findViewById(R.id.new_customers_item);
        mMaxItemsItem = view.findViewById(R.id.max_items_item);
        mRefundsPercentItem = view.findViewById(R.id.refunds_percent_item);
        mOnHoldPercentItem = view.findViewById(R.id.on_hold_percent_item);
        mIncludeDiscountsItem = view.findViewById(R.id.include_discounts_item);
        mGenerateButton = view.findViewById(R.id.generate_button);

        // Only the nine number items receive the child fragment manager; the discount switch is
        // not given one.
        mOrdersItem.setFragmentManager(getChildFragmentManager());
        mOrderWeeksBackItem.setFragmentManager(getChildFragmentManager());
        mBookingsItem.setFragmentManager(getChildFragmentManager());
        mBookingsWeeksBackItem.setFragmentManager(getChildFragmentManager());
        mBookingsWeeksForwardItem.setFragmentManager(getChildFragmentManager());
        mNewCustomersItem.setFragmentManager(getChildFragmentManager());
        mMaxItemsItem.setFragmentManager(getChildFragmentManager());
        mRefundsPercentItem.setFragmentManager(getChildFragmentManager());
        mOnHoldPercentItem.setFragmentManager(getChildFragmentManager());

        // Each default applies only when its key has never been stored. persistParams writes these
        // exact keys, so any key renamed here must also be renamed there.
        mOrdersItem.setValue(Settings.getInt("LOAD_TEST_ORDERS", 2000));
        mOrderWeeksBackItem.setValue(Settings.getInt("LOAD_TEST_ORDER_WEEKS_BACK", 8));
        mBookingsItem.setValue(Settings.getInt("LOAD_TEST_BOOKINGS", 500));
        mBookingsWeeksBackItem.setValue(Settings.getInt("LOAD_TEST_BOOKINGS_WEEKS_BACK", 4));
        mBookingsWeeksForwardItem.setValue(Settings.getInt("LOAD_TEST_BOOKINGS_WEEKS_FORWARD", 4));
        mNewCustomersItem.setValue(Settings.getInt("LOAD_TEST_NEW_CUSTOMERS", 200));
        mMaxItemsItem.setValue(Settings.getInt("LOAD_TEST_MAX_ITEMS", 5));
        mRefundsPercentItem.setValue(Settings.getInt("LOAD_TEST_REFUNDS_PERCENT", 5));
        mOnHoldPercentItem.setValue(Settings.getInt("LOAD_TEST_ON_HOLD_PERCENT", 3));
        mIncludeDiscountsItem.setValue(Settings.getBool("LOAD_TEST_INCLUDE_DISCOUNTS", true));

        // A click never starts generation directly; it always goes through the confirmation dialog
        // first.
        mGenerateButton.setOnClickListener(v -> confirmGeneration());
        return view;
    }

    private void confirmGeneration() {
        hideKeyboard();
        // The cancel button gets a null listener, so cancelling just closes the dialog; only the
        // generate button calls startGeneration.
        ICAlertDialog.confirm(R.string.load_test_data_confirm_title,
                R.string.load_test_data_confirm_message,
                R.string.cancel, R.string.load_test_data_generate,
                null, (dialog, which) -> startGeneration());
    }

    private void startGeneration() {
        // Params are read and persisted on the UI thread before the background task starts, so the
        // worker never touches the views.
        final LoadTestDataGenerator.Params params = readParams();
        persistParams(params);

        // The progress maximum is the sum of the three counts. With the defaults this is 200 +
        // 2000 + 500 = 2700.
        final Integer total = params.newCustomers + params.orders + params.bookings;
        ICProgressDialog.show(LocalizationManager.getString(R.string.load_test_data_progress_title),
                LocalizationManager.getString(R.string.load_test_data_progress_message), total);
        final long startTime = System.currentTimeMillis();

        ThreadsHelper.runOnBackground(() -> {
            try {
                // The generator's callback runs on the background thread, so each update is posted
                // to the UI thread. The callback's totalCount is ignored; the dialog keeps the
                // maximum computed above.
                final LoadTestDataGenerator.Result result = new LoadTestDataGenerator(params).generate((current, totalCount) ->
                        ThreadsHelper.runOnUiThread(() -> ICProgressDialog.updateProgress(current)));

                // Integer division drops the fraction, so a run of 2500 ms is reported as 2
                // seconds.
                final long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.load_test_data_done,
                            result.customers, result.orders, result.bookings, elapsedSeconds));
                });
            } catch (LoadTestDataGenerator.GenerationException e) {
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    ICAlertDialog.toastError(e.messageResId);
                });
            } catch (Exception e) {
                // Any other exception is logged, and its message is inserted into the generic
                // failure text.
                LogManager.log(e);
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    ICAlertDialog.toastError(LocalizationManager.getString(R.string.load_test_data_failed, e.getMessage()));
                });
            }
        });
    }

    private LoadTestDataGenerator.Params readParams() {
        final LoadTestDataGenerator.Params params = new LoadTestDataGenerator.Params();
        params.orders = intValue(mOrdersItem);
        params.orderWeeksBack = intValue(mOrderWeeksBackItem);
        params.bookings = intValue(mBookingsItem);
        params.bookingsWeeksBack = intValue(mBookingsWeeksBackItem);
        params.bookingsWeeksForward = intValue(mBookingsWeeksForwardItem);
        params.newCustomers = intValue(mNewCustomersItem);
        params.maxItems = intValue(mMaxItemsItem);
        params.refundsPercent = intValue(mRefundsPercentItem);
        params.onHoldPercent = intValue(mOnHoldPercentItem);
        // Boolean.TRUE.equals maps a null switch value to false instead of throwing on unboxing.
        params.includeDiscounts = Boolean.TRUE.equals(mIncludeDiscountsItem.getValue());
        return params;
    }

    private void persistParams(final LoadTestDataGenerator.Params params) {
        Settings.putInt("LOAD_TEST_ORDERS", params.orders);
        Settings.putInt("LOAD_TEST_ORDER_WEEKS_BACK", params.orderWeeksBack);
        Settings.putInt("LOAD_TEST_BOOKINGS", params.bookings);
        Settings.putInt("LOAD_TEST_BOOKINGS_WEEKS_BACK", params.bookingsWeeksBack);
        Settings.putInt("LOAD_TEST_BOOKINGS_WEEKS_FORWARD", params.bookingsWeeksForward);
        Settings.putInt("LOAD_TEST_NEW_CUSTOMERS", params.newCustomers);
        Settings.putInt("LOAD_TEST_MAX_ITEMS", params.maxItems);
        Settings.putInt("LOAD_TEST_REFUNDS_PERCENT", params.refundsPercent);
        Settings.putInt("LOAD_TEST_ON_HOLD_PERCENT", params.onHoldPercent);
        Settings.putBool("LOAD_TEST_INCLUDE_DISCOUNTS", params.includeDiscounts);
    }

    /**
     * An empty item returns null and becomes 0. Other values go through Number.intValue, so a
     * fractional 3.7 would become 3.
     */
    private int intValue(final NumberInputFormItem item) {
        final Number value = item.getValue();
        return value == null ? 0 : value.intValue();
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }
}
