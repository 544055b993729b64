/*
 * Lets the cashier split an order's tip among employees, with one checkbox row for each employee
 * whose role matches the current tip settings. rebuildForm creates the rows, and modelToForm fills
 * them from the order's saved tips, or pre-checks the item salespeople when there are none.
 * distributeTips spreads the amount chosen in the tips view over the checked rows, and formToModel
 * copies the checked rows back into the order as new tip records. An employee data-change
 * broadcast rebuilds and refills the rows. mNumberInputFormItems is the row list that all of these
 * methods share.
 */
package com.velmeren.UI.Modules.Register.Subpages.Tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Shared.Components.Tips.TipsView;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.EmployeeTipFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class TipsFragment extends FormFragment {
    private DBOrder mOrder;
    private TipsView mTipsView;
    private Form mForm;

    /**
     * Holds the rows in form order; rebuildForm clears and refills it together with the form's
     * views.
     */
    private final List<EmployeeTipFormItem> mNumberInputFormItems = new ArrayList<>();

    /**
     * Employees may have been added or changed, so the rows are rebuilt before the order's tips
     * are applied to them again.
     */
    private final BroadcastReceiver mEmployeeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rebuildForm(mForm);
            modelToForm();
        }
    };

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
        // Returns early until the view exists; onViewCreated calls modelToForm again so that an
        // order set earlier still reaches the rows.
        modelToForm();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBEmployee.class), mEmployeeDataDidChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        mForm = (Form)view.findViewById(R.id.form);

        mTipsView = (TipsView) view.findViewById(R.id.tipsView);
        mTipsView.setListener(new TipsView.EventListener() {
            @Override
            public void onBackButtonClick() {
            }

            @Override
            public void onTipAmountSelected(double tipAmount) {
                // Choosing a tip amount in the tips view re-splits it over the currently checked
                // rows.
                distributeTips(tipAmount);
            }
        });

        mTipsView.setFragmentManager(getChildFragmentManager());

        // mForm was assigned just above, so the rows exist before onViewCreated runs modelToForm.
        rebuildForm(mForm);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modelToForm();
    }

    /**
     * Every row is reset to zero, then each checked row gets the rounded share amount / count,
     * always computed from the full amount. Rounding leftovers go to the last checked row. For
     * example, 10.00 over three rows: if each share comes back as 3.33, the total is 9.99, and the
     * last row gets the 0.01 difference and ends at 3.34.
     */
    private void distributeTips(double amount) {
        double remainingTipAmount = amount;
        double assignedTipAmount = 0;
        List<EmployeeTipFormItem> checkedTipsFormItems = new ArrayList<>();

        for (EmployeeTipFormItem item : mNumberInputFormItems) {
            if (item.isChecked()) {
                checkedTipsFormItems.add(item);
            }

            // Unchecked rows are zeroed too, so unchecking someone removes their share from the
            // display.
            item.invalidateValue(0.0);
        }

        int numberOfTipsFormItems = checkedTipsFormItems.size();

        // With no amount or no checked rows, every row stays at zero.
        if (amount == 0 || numberOfTipsFormItems == 0) {
            return;
        }

        // If there is less than one cent per checked row, the whole amount goes to the first
        // checked row. For example, 0.02 over three rows is below 0.03, so the first row gets
        // 0.02. Any negative amount also takes this path.
        if (remainingTipAmount < 0.01 * numberOfTipsFormItems) {
            EmployeeTipFormItem firstItem = checkedTipsFormItems.get(0);
            firstItem.invalidateValue(remainingTipAmount);
            return;
        }

        for (EmployeeTipFormItem item : checkedTipsFormItems) {
            double numberOfTips = Money.roundToCents(remainingTipAmount / numberOfTipsFormItems);
            assignedTipAmount += numberOfTips;
            item.invalidateValue(numberOfTips);
        }

        // The difference can be negative when shares were rounded up, and then the last row is
        // lowered instead.
        if (assignedTipAmount != amount) {
            double diff = amount - assignedTipAmount;
            EmployeeTipFormItem lastItem = checkedTipsFormItems.get(checkedTipsFormItems.size() - 1);
            lastItem.invalidateValue(lastItem.getValue() + diff);
        }
    }

    /**
     * Both callers pass mForm. The null check and the clearing use the field, and new rows are
     * added to the argument.
     */
    private void rebuildForm(Form form) {
        if (mForm == null) {
            return;
        }

        mForm.removeAllViews();
        mNumberInputFormItems.clear();

        // With no current company the form is left empty, so distributeTips and formToModel see no
        // rows.
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.standard_form_item_height));

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // Tips enabled for the service case add service employees to the role mask, and tips
        // enabled for the other case add register employees.
        int roleBitMask = 0;
        if (tipSettings.enabledForItem(true)) {
            roleBitMask |= DBEmployee.EmployeeRole.ServiceEmployee.getBitMask();
        }
        if (tipSettings.enabledForItem(false)) {
            roleBitMask |= DBEmployee.EmployeeRole.RegisterEmployee.getBitMask();
        }
        List<DBEmployee> employees = DBEmployee.getEmployeesByRole(roleBitMask);

        for (DBEmployee employee : employees) {
            EmployeeTipFormItem item = new EmployeeTipFormItem(getActivity(), null);
            item.setEmployee(employee);
            // Toggling a row re-splits the tip amount currently shown in the tips view over the
            // new set of checked rows.
            item.setOnCheckedChangedListener(new MaterialCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MaterialCheckBox checkBox, boolean checked) {
                    distributeTips(mTipsView.getTipAmount());
                }
            });
            item.setFragmentManager(getChildFragmentManager());

            form.addView(item, params);
            mNumberInputFormItems.add(item);
        }

        form.invalidateItems();
    }

    /**
     * Rows are reset, then restored from the order's tips by finding the view whose id equals
     * tip.employeeId. This matches formToModel, which stores the row's view id as employeeId. A
     * tip whose id matches no row is skipped.
     */
    private void modelToForm() {
        DBOrder order = getOrder();
        if (order == null || getView() == null) {
            return;
        }

        // The second figure is the total to pay without the current tip, so suggestions are based
        // on the pre-tip total.
        TipsInfo tipsInfo = new TipsInfo(
                order.getTipEligibleSubTotal(),
                order.getTotalToPay() - order.getTipAmount());

        mTipsView.setTipsInfo(tipsInfo);
        // A negative order total hides both the tip picker and the row checkboxes.
        mTipsView.setVisibility(order.total < 0 ? View.GONE : View.VISIBLE);

        for (EmployeeTipFormItem item : mNumberInputFormItems) {
            item.invalidateValue(0.0);
            item.setChecked(false);
            item.setCheckBoxVisible(order.total >= 0);
        }

        List<DBTip> tips = order.getTips();
        for (DBTip tip : tips) {
            if (tip.employeeId == null) {
                continue;
            }
            View itemView = getView().findViewById(tip.employeeId);

            if (!(itemView instanceof EmployeeTipFormItem)) {
                continue;
            }

            EmployeeTipFormItem employeeTipFormItem = (EmployeeTipFormItem)itemView;
            employeeTipFormItem.invalidateValue(tip.amount);
            employeeTipFormItem.setChecked(true);
        }

        // Saved tips take precedence, so salespeople are pre-checked only when the order has no
        // tips yet.
        if (!tips.isEmpty()) {
            return;
        }

        // Pre-checks the rows of salespeople on non-refund items. For the Service business type,
        // only service items count.
        boolean isServiceOnly = DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.Service;
        for (DBOrderItem orderItem : order.getItems()) {
            DBEmployee salesPerson = orderItem.getSalesPerson();
            if (salesPerson == null || orderItem.isRefund() || (isServiceOnly && !orderItem.isService)) {
                continue;
            }
            View itemView = getView().findViewById(salesPerson.serverId);
            if (!(itemView instanceof EmployeeTipFormItem)) {
                continue;
            }

            ((EmployeeTipFormItem)itemView).setChecked(true);
        }
    }

    /**
     * Replaces the order's tips with one record per checked row, using 0.0 when a row has no
     * value. Unchecked rows are dropped, so unchecking everyone clears the tips. Does nothing
     * without an order.
     */
    public void formToModel() {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }
        List<DBTip> tips = new ArrayList<>();

        for (EmployeeTipFormItem item : mNumberInputFormItems) {
            if (!item.isChecked()) {
                continue;
            }

            Double value = item.getValue();
            DBTip tip = new DBTip(order, value != null ? value : 0.0);
            tip.employeeId = item.getId();

            tips.add(tip);
        }

        order.setTips(tips);
    }
}
