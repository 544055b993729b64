/*
 * A financial input row tied to one employee, with a checkbox for choosing it. setEmployee copies
 * the employee's server id into the view id and tag and the full name into the title. The checkbox
 * listener is kept in a field so setChecked can detach it, change the state and attach it again
 * without firing it.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;

public class EmployeeTipFormItem extends FinancialFormItem {
    DBEmployee employee;
    MaterialCheckBox checkBox;
    MaterialCheckBox.OnCheckedChangeListener checkedChangeListener;

    public EmployeeTipFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        checkBox = (MaterialCheckBox) findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_employee_tip_input;
    }

    public void setEmployee(DBEmployee employee) {
        this.employee = employee;
        // A null employee is stored, but the id, tag and title keep their previous values.
        if(employee != null) {
            setId(employee.serverId);
            setTag(this.employee.serverId);
            setTitle(this.employee.fullName);
        }
    }

    public DBEmployee getEmployee() {
        return this.employee;
    }

    /**
     * Programmatic changes do not notify the listener. Before the checkbox is found this does
     * nothing.
     */
    public void setChecked(boolean checked) {
        if(checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        // INVISIBLE keeps the checkbox's space in the layout, unlike GONE.
        checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public void setOnCheckedChangedListener(MaterialCheckBox.OnCheckedChangeListener listener) {
        // Stored so that setChecked can restore it after a silent change.
        this.checkedChangeListener = listener;
        checkBox.setOnCheckedChangeListener(this.checkedChangeListener);
    }
}
