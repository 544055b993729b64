/*
 * Shows a payment-plan picker for the current order, built from the company's comma-separated list
 * of installment counts, and keeps the chosen count in step with the order's payment split number.
 * invalidateView rebuilds the options each time. Each option is labelled with its count and with
 * the order total divided by that count, rounded to cents. It then preselects the option matching
 * the order's split number. Nothing happens until the view exists and both the company and the
 * order are present. modelToForm repeats only the selection step, and formToModel writes the
 * selected count back, or null when nothing is selected.
 */
package com.velmeren.UI.Modules.Register.Subpages.Installments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyValueHolder;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;

public class InstallmentsFragment extends FormFragment {

    private DBOrder mOrder;
    public DBOrder getOrder() {
        return mOrder;
    }
    /**
     * The form is filled only once the view exists; invalidateView returns early before that.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    private boolean mObservingBroadcasts = false;
    public void setObservingBroadcasts(boolean observingBroadcasts) {
        if (mObservingBroadcasts == observingBroadcasts) {
            return;
        }
        mObservingBroadcasts = observingBroadcasts;
    }

    private OptionFormItem mPaymentPlan;
    /**
     * Each entry's key is an installment count and its value is the display label. It is cleared
     * and refilled by invalidateView and searched by split number when a selection is made.
     */
    private ArrayList<KeyValueHolder<Integer, String>> mInstallmentOptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installments, container, false);
        mPaymentPlan = (OptionFormItem) view.findViewById(R.id.paymentPlan);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOrder calls made before the view existed returned early, so options are first built
        // here, and then the order's selection is applied.
        invalidateView();
        modelToForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        setObservingBroadcasts(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setObservingBroadcasts(false);
    }

    public void invalidateView() {
        if (getView() == null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();

        DBOrder order = getOrder();
        if (company == null || order == null) {
            return;
        }

        // The options are cleared first, so when installments are disallowed or no counts are
        // configured the picker ends up empty.
        mPaymentPlan.setOptionsModels(new ArrayList<>());
        mInstallmentOptions.clear();

        if (company.isInstallmentsAllowed && !TextUtils.isEmpty(company.numberOfInstallments)) {
            Double orderTotal = order.total;
            Integer numberOfInstallments;
            Double amountPerInstallment;
            String optionText;

            // Each comma-separated entry must be a plain integer, because Integer.parseInt throws
            // on spaces or other text. For example, "3,6" yields two options.
            String[] installmentItems = company.numberOfInstallments.split(",");
            for (String item: installmentItems) {
                numberOfInstallments = Integer.parseInt(item);
                // With a total of 100 and a count of 3, the value 100 / 3 = 33.333… goes to
                // roundToCents before it is formatted as currency in the label.
                amountPerInstallment = Money.roundToCents(orderTotal / numberOfInstallments);
                optionText = String.format(
                        LocalizationManager.getString(R.string.installments_option_format),
                        numberOfInstallments.toString(),
                        Money.formatCurrency(amountPerInstallment));
                mInstallmentOptions.add(new KeyValueHolder<Integer, String>(numberOfInstallments, optionText));
            }

            mPaymentPlan.setOptionsModels(mInstallmentOptions);
        }


        // A split number above 1 means a plan is chosen. A null split or a split of 1 means a
        // single payment, so the selection is cleared.
        if (order.getPaymentSplitNumber() != null && order.getPaymentSplitNumber() > 1) {
            KeyValueHolder<Integer, String> item = ListHelper.firstOrDefault(mInstallmentOptions, new ListHelper.ItemDelegate<KeyValueHolder<Integer, String>, Boolean>() {
                @Override
                public Boolean getItem(KeyValueHolder<Integer, String> item) {
                    // Integer.equals compares by value. A split number that is not in the
                    // configured list finds no item, and setValue is then not called.
                    return item.getKey().equals(order.getPaymentSplitNumber());
                }
            });

            if (item != null) {
                mPaymentPlan.setValue(item);
            }
        } else {
            mPaymentPlan.setValue(null);
        }
    }

    /**
     * Applies the order's split number to the picker using the options from the last
     * invalidateView. It does nothing when the order or the picker is missing.
     */
    private void modelToForm() {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        if (mPaymentPlan == null) {
            return;
        }

        if (order.getPaymentSplitNumber() != null && order.getPaymentSplitNumber() > 1) {
            KeyValueHolder<Integer, String> item = ListHelper.firstOrDefault(mInstallmentOptions, new ListHelper.ItemDelegate<KeyValueHolder<Integer, String>, Boolean>() {
                @Override
                public Boolean getItem(KeyValueHolder<Integer, String> item) {
                    return item.getKey().equals(order.getPaymentSplitNumber());
                }
            });

            if (item != null) {
                mPaymentPlan.setValue(item);
            }
        } else {
            mPaymentPlan.setValue(null);
        }
    }

    public void formToModel() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }
        // The picker value is read back as the count-label pair that was stored as an option. A
        // null value clears the order's split number.
        KeyValueHolder<Integer, String> item = (KeyValueHolder<Integer, String>) mPaymentPlan.getValue();

        order.setPaymentSplitNumber(item == null ? null : item.getKey());
    }
}
