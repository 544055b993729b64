/*
 * Form that collects a drawer amount, a cash in/out choice and a reason. The reason is either
 * picked from the cash-drawer message templates or typed in. The template list always gets an
 * extra empty custom template. Picking that custom entry shows the free-text field, while picking
 * any other template fills the field from the template and the order's customer and hides it. The
 * container reads the getters, and resetForm restores the defaults when the view is created and
 * after each save.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDrawerEntry;
import com.velmeren.DB.Models.DBMessageTemplates;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Arrays;
import java.util.List;

public class DrawerEntryFragment extends FormFragment {
    private FinancialFormItem mAmountItem;
    private TextInputFormItem mCloseReasonFormItem;
    private SegmentedControlFormItem mCashInOutItem;
    private OptionFormItem mReasonsOptionItem;
    /**
     * May be null. A null order means templates are filled without a customer.
     */
    private DBOrder mOrder;

    public String getCloseReason() {
        return mCloseReasonFormItem.getValue();
    }

    public Double getAmount() {
        return mAmountItem.getValue();
    }

    public DBDrawerEntry.EntryOption getOption() {
        // The cast holds because onCreateView loads the control with DBDrawerEntry.EntryOption
        // values only.
        return (DBDrawerEntry.EntryOption) mCashInOutItem.getValue();
    }

    public void resetForm() {
        mCloseReasonFormItem.setValue("");
        mAmountItem.setValue(0);
        // Selects the first tab, which is the first EntryOption constant because the options come
        // from values() in order.
        mCashInOutItem.getTabLayout().getTabAt(0).select();

        List<DBMessageTemplates> templates = DBMessageTemplates.getAll(DBMessageTemplates.Type.CashDrawer);
        // Checked before the custom template is added. If no stored templates exist, the picker is
        // hidden and the text field is shown for typing directly.
        boolean isEmpty = templates.isEmpty();
        templates.add(DBMessageTemplates.createEmptyCustomTemplate());
        mReasonsOptionItem.setOptionsModels(templates);
        // Clears any earlier pick so no reason is preselected.
        mReasonsOptionItem.setValue(null);
        mReasonsOptionItem.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mCloseReasonFormItem.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets only the reason and the amount. The cash in/out choice keeps whatever the user
     * selected.
     */
    public void setNoSale() {
        mCloseReasonFormItem.setValue(getResources().getString(R.string.no_sale));
        mAmountItem.setValue(0);
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_entry, container, false);

        mAmountItem = view.findViewById(R.id.amount_form_item);
        mCloseReasonFormItem = view.findViewById(R.id.close_reason_form_item);
        mCashInOutItem = view.findViewById(R.id.segmented_control_item);
        mReasonsOptionItem = view.findViewById(R.id.reasons_option_item);

        mAmountItem.setFragmentManager(getChildFragmentManager());
        // Allows 0 up to Double.MAX_VALUE, so the user cannot enter a negative amount. The sign
        // comes from the cash in/out choice when the entry is saved.
        mAmountItem.addValidator(new NumberValidator(0.0, Double.MAX_VALUE));

        mCashInOutItem.setOptionsModels(Arrays.asList(DBDrawerEntry.EntryOption.values()));
        mCashInOutItem.setValue(DBDrawerEntry.EntryOption.CashIn);

        mAmountItem.addValidator(new NonZeroValidator());
        mCloseReasonFormItem.addValidator(new NonEmptyObjectValidator());
        mReasonsOptionItem.addValidator(new NonEmptyObjectValidator());

        // Runs after the view lookups above so the template picker and the field visibility are
        // ready on first display.
        resetForm();
        return view;
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object userInfo) {
        // Only a change to the reasons picker affects the reason text.
        if (formItem == mReasonsOptionItem) {
            onSelectedReason((DBMessageTemplates) mReasonsOptionItem.getValue());
        }
    }

    /**
     * Maps a picked template onto the reason field. Null clears and hides the field and resets the
     * picker.
     */
    private void onSelectedReason(DBMessageTemplates template) {
        if (template == null) {
            mCloseReasonFormItem.setValue("");
            mCloseReasonFormItem.setVisibility(View.GONE);
            mReasonsOptionItem.setValue(null);
            return;
        }

        DBCustomer customer = mOrder != null ? mOrder.getCustomer() : null;
        // A template whose serverId is not a valid entity id counts as custom: the user gets an
        // empty field to type in.
        boolean isCustomTemplate = !SyncableEntity.isValidEntityId(template.serverId);
        // Server templates get their content filled in for the order's customer, which is null
        // when there is no order.
        String text = !isCustomTemplate ? DBBookingStatusAttributes.parseNotificationText(customer, template.content) : "";

        mCloseReasonFormItem.setValue(text);
        mCloseReasonFormItem.setVisibility(isCustomTemplate ? View.VISIBLE : View.GONE);
        if (isCustomTemplate) mCloseReasonFormItem.focusAndShowKeyboard();
    }
}
