/*
 * One editable row of a commission split: a salesperson picker, a percent label and a delete
 * button. Tapping the label opens a numpad. The entered value is capped by the headroom the owner
 * fragment passes in through setCommissionAvailable, and the change is reported through
 * changeCommission. Delete taps are passed to deleteItem, so the owner decides how rows are
 * removed and recomputed. A fragment manager must be set before the numpad can be shown.
 */
package com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;

public class SplitCommissionItem extends LinearLayout {
    /**
     * Callbacks a row uses to report to the screen that owns it; a null listener means taps on the
     * row are ignored.
     */
    public interface SplitCommissionItemListener {
        void deleteItem(SplitCommissionItem item);
        void addItem();
        void changeCommission();
    }

    private final OptionFormItem mSalespersonItem;
    private final TextView mCommissionQuantityTextView;
    private final MaterialGlyphButton mDeleteButton;

    private FragmentManager mFragmentManager;
    private SplitCommissionItemListener mSplitCommissionItemListener;
    private FormItem.EventListener mListener;
    private int mCommissionQuantity;
    /**
     * Percent not yet assigned to any row, pushed in by the owner. It bounds how far this row's
     * share may grow.
     */
    private int mCommissionAvailable;

    private final Context context;

    public void setCommissionAvailable(int commissionAvailable) {
        mCommissionAvailable = commissionAvailable;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public SplitCommissionItemListener getSplitCommissionItemListener() {
        return mSplitCommissionItemListener;
    }

    public void setSplitCommissionItemListener(SplitCommissionItemListener splitCommissionItemListener) {
        mSplitCommissionItemListener = splitCommissionItemListener;
    }

    public FormItem.EventListener getListener() {
        return mListener;
    }

    public void setListener(FormItem.EventListener listener) {
        mListener = listener;
        // Forwarded to the picker so that picking a person reaches the form's value-change
        // handling.
        mSalespersonItem.setListener(listener);
    }

    public void setOptionsModels(List<DBEmployee> optionsModels) {
        mSalespersonItem.setOptionsModels(optionsModels);
    }

    public DBEmployee getSalesperson() {
        // Null while no person is picked.
        return (DBEmployee)mSalespersonItem.getValue();
    }

    public void setSalesperson(DBEmployee salesperson) {
        mSalespersonItem.setValue(salesperson);
    }


    /**
     * Keeps the stored number and the visible label in step; this setter does not cap the value or
     * notify the listener.
     */
    public void setCommissionQuantity(int commissionQuantity) {
        mCommissionQuantity = commissionQuantity;
        mCommissionQuantityTextView.setText(getDisplayCommissionQuantity());
    }

    public int getCommissionQuantity() {
        return mCommissionQuantity;
    }

    public MaterialGlyphButton getDeleteButton() {
        return mDeleteButton;
    }

    /**
     * A read-only row locks both the picker and the label, so tapping the label no longer opens
     * the numpad.
     */
    public void setEditable(boolean isEditable) {
        mSalespersonItem.setInEditableState(isEditable);
        mCommissionQuantityTextView.setEnabled(isEditable);
    }

    public SplitCommissionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_split_commission_item, this, true);

        mSalespersonItem = findViewById(R.id.salesperson_item);
        mCommissionQuantityTextView = findViewById(R.id.commission_quantity_text_view);
        mDeleteButton = findViewById(R.id.deleteButton);
        // A new row shows "0 %" until a share is set.
        mCommissionQuantityTextView.setText(getDisplayCommissionQuantity());

        mCommissionQuantityTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumpad();
            }
        });

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSplitCommissionItemListener() != null) {
                    getSplitCommissionItemListener().deleteItem(SplitCommissionItem.this);
                }
            }
        });
    }

    public void showNumpad() {
        int[] location = new int[2];
        mCommissionQuantityTextView.getLocationOnScreen(location);
        // Screen coordinates of the label, so the numpad dialog opens anchored over it.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + mCommissionQuantityTextView.getWidth(), location[1] + mCommissionQuantityTextView.getHeight());

        final NumpadDialog numpadDialog = new NumpadDialog(R.layout.fragment_numpad);
        String title = String.format(LocalizationManager.getString(R.string.commission_split));

        numpadDialog.getNumpadFragment().setTitle(title);
        numpadDialog.getNumpadFragment().setStyle(NumpadFragment.Style.QUANTITY);
        numpadDialog.getNumpadFragment().setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadValueChanged(NumpadFragment sender, Number value) {

            }

            @Override
            public void onNumpadDidPressEnter(NumpadFragment sender) {
                int enteredValue = sender.getValue().intValue();
                int maxAllowedValue = mCommissionQuantity + mCommissionAvailable;
                // The row may grow by at most the free headroom. For example, with a current share
                // of 20 and 50 available, the cap is 70, so entering 90 stores 70.
                mCommissionQuantity = Math.min(enteredValue, maxAllowedValue);
                mCommissionQuantityTextView.setText(getDisplayCommissionQuantity());

                if (getSplitCommissionItemListener() != null) {
                    // The label is updated first, then the owner recomputes the shares and
                    // rebuilds the rows.
                    getSplitCommissionItemListener().changeCommission();
                }

                numpadDialog.dismiss();
            }
        });

        // Uses the fragment manager set by the owner; it stays null if setFragmentManager was
        // never called.
        numpadDialog.showFromRect(anchorRect, this.getFragmentManager(), context);
    }

    private String getDisplayCommissionQuantity() {
        // The doubled percent sign prints a literal "%", so a share of 30 shows as "30 %".
        return String.format("%s %%", mCommissionQuantity);
    }
}
