/*
 * Form for the device maintenance settings: a maintenance time, a reboot frequency, and how many
 * days to keep orders, on-hold orders, past appointments and messages. invalidateView loads the
 * values from DBManager and MaintenanceSettings with the form listener detached, so filling the
 * items does not save them back, and then reattaches it. Edits reach onFormItemValueChanged. It
 * saves the time through DBManager, and clamps each day count to its type's range before storing
 * it. A clamped entry shows an error toast, then the form reloads so the item shows the stored
 * value.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;

import java.util.Date;

public class DatabaseMaintenanceSettingsFragment extends FormFragment {

    private DateFormItem maintenanceTimeItem;
    private NumberInputFormItem ordersItem;
    private NumberInputFormItem appointmentsItem;
    private NumberInputFormItem rebootFrequencyItem;
    private NumberInputFormItem onHoldOrdersItem;
    private NumberInputFormItem messagesItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_database_maintenance_settings, container, false);

        this.maintenanceTimeItem = view.findViewById(R.id.maintenance_time_item);
        this.rebootFrequencyItem = view.findViewById(R.id.reboot_frequency_item);

        this.ordersItem = view.findViewById(R.id.orders_item);
        this.onHoldOrdersItem = view.findViewById(R.id.on_hold_orders_item);
        this.appointmentsItem = view.findViewById(R.id.appointments_item);
        this.messagesItem = view.findViewById(R.id.messages_item);

        // The maintenance time item, a DateFormItem, is the one field not given the child fragment
        // manager.
        this.rebootFrequencyItem.setFragmentManager(getChildFragmentManager());
        this.ordersItem.setFragmentManager(getChildFragmentManager());
        this.onHoldOrdersItem.setFragmentManager(getChildFragmentManager());
        this.appointmentsItem.setFragmentManager(getChildFragmentManager());
        this.messagesItem.setFragmentManager(getChildFragmentManager());

        // The two top items get restyled titles, and the four keep-days items get underlined
        // values.
        updateGlobalPosition(maintenanceTimeItem);
        updateGlobalPosition(rebootFrequencyItem);

        setUnderlineStyle(ordersItem);
        setUnderlineStyle(onHoldOrdersItem);
        setUnderlineStyle(appointmentsItem);
        setUnderlineStyle(messagesItem);

        return view;
    }

    private void setUnderlineStyle(NumberInputFormItem numberInputFormItem) {
        TextView valueTextView = numberInputFormItem.getValueTextView();
        if (valueTextView == null) {
            return;
        }
        // OR-ing into the existing paint flags adds the underline while keeping every other flag
        // already set.
        valueTextView.setPaintFlags(valueTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The generic bound lets one method accept both the DateFormItem and the NumberInputFormItem,
     * since it needs only getTitleTextView from TitleValueFormItem.
     */
    private <T, K extends TitleValueFormItem<T>> void updateGlobalPosition(K item) {
        TextView textView = item.getTitleTextView();
        if (textView == null) {
            return;
        }
        ViewHelper.setMargin(textView, 0, 0, 16, 16);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Values are loaded after the base class has handled onViewCreated.
        this.invalidateView();
    }

    protected void invalidateView() {
        DBCompany currentCompany = DBCompany.currentCompany();
        Form form = this.getForm();
        // With no current company or no form, the method returns early. The items keep their
        // layout values, and this call does not attach the listener.
        if (currentCompany == null || form == null) {
            return;
        }
        form.setShowDividers(2);
        // Detaching the listener stops the setValue calls below from reaching
        // onFormItemValueChanged and writing the same values back.
        form.setListener(null);
        this.maintenanceTimeItem.setValue(DBManager.getDbServiceTime());
        this.rebootFrequencyItem.setValue(MaintenanceSettings.getDays(MaintenanceSettings.Type.RebootFrequency));
        this.ordersItem.setValue(MaintenanceSettings.getDays(MaintenanceSettings.Type.Orders));
        this.onHoldOrdersItem.setValue(MaintenanceSettings.getDays(MaintenanceSettings.Type.OnHoldOrders));
        this.appointmentsItem.setValue(MaintenanceSettings.getDays(MaintenanceSettings.Type.PastAppointments));
        this.messagesItem.setValue(MaintenanceSettings.getDays(MaintenanceSettings.Type.Messages));
        form.setListener(this);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object newValue) {
        // Changes that arrive while the fragment is not resumed are dropped before they reach the
        // base class or any save.
        if (!isResumed()) {
            return;
        }
        super.onFormItemValueChanged(item, newValue);
        // Items are matched by reference, and each item matches at most one branch.
        if (item == maintenanceTimeItem) {
            updateMaintenanceTime(newValue);
        }
        if (item == rebootFrequencyItem) {
            updateSettings(MaintenanceSettings.Type.RebootFrequency, newValue);
        }
        if (item == ordersItem) {
            updateSettings(MaintenanceSettings.Type.Orders, newValue);
        }
        if (item == onHoldOrdersItem) {
            updateSettings(MaintenanceSettings.Type.OnHoldOrders, newValue);
        }
        if (item == appointmentsItem) {
            updateSettings(MaintenanceSettings.Type.PastAppointments, newValue);
        }
        if (item == messagesItem) {
            updateSettings(MaintenanceSettings.Type.Messages, newValue);
        }
    }

    private void updateMaintenanceTime(Object valueToSave) {
        // The time item's value is cast to Date and passed straight to DBManager, with no range
        // check.
        Date maintenanceTime = (Date) valueToSave;
        DBManager.setDbServiceTime(maintenanceTime);
    }

    private void updateSettings(MaintenanceSettings.Type type, Object newValue) {
        Number days = ((Number) newValue);
        // The value is clamped to the type's range. For Orders (1 to 180), 200 becomes 180 and 0
        // becomes 1; for RebootFrequency (0 to 30), 45 becomes 30.
        int result = Math.min(Math.max(days.intValue(), type.getMin()), type.getMax());
        // The error is shown, but the clamped value is still saved below.
        if (days.intValue() != result) {
            ICAlertDialog.toastError(type.getErrorMessage());
        }
        MaintenanceSettings.setDays(type, result);
        // The form reloads only after clamping, so the item shows the stored value. invalidateView
        // detaches the listener while filling, so this reload does not call back into
        // updateSettings.
        if (days.intValue() != result) {
            this.invalidateView();
        }
    }
}
