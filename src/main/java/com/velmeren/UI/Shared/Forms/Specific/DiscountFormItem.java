/*
 * A form row for order or item discounts with two modes. In simple mode it shows a percent/amount
 * segmented control and a number input that together edit a single discount; otherwise it shows a
 * text summary, and showDiscountPopup opens DiscountPopupFragment to choose discounts. Values that
 * come in pass through setValue, which in simple mode reduces the list to one discount with
 * adjustDiscounts and derives mType from it with adjustType. Edits in the child controls arrive in
 * onFormItemValueChanged, rebuild that discount, set it again and raise mIsDiscountsChanged.
 * setFragmentManager uses the number input, so it must follow instanceInitialize and come before
 * any popup is shown.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Discount.DiscountPopupFragment;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiscountFormItem extends TitleValueFormItem<List<DBDiscount>> implements FormItem.EventListener,
        DiscountPopupFragment.EventListener {
    private DiscountType mType;
    private NumberInputFormItem mNumberInputFormItem;
    private SegmentedControlFormItem mSegmentedControlFormItem;
    private TextView mDiscountTextView;
    private View mAccessoryView;
    /**
     * False means popup mode: the summary text is shown and the simple editors are hidden.
     */
    private boolean mShowSimpleDiscount = false;
    private String mDiscountPopupTitle;
    /**
     * Set true by any edit in the child controls, and replaced by whatever the popup reports in
     * onDiscountsChanged.
     */
    private boolean mIsDiscountsChanged = false;
    private FragmentManager mFragmentManager;

    public DiscountFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDiscountsChanged() { return mIsDiscountsChanged; }

    public void setShowSimpleDiscount(boolean showSingleDiscount) {
        mShowSimpleDiscount = showSingleDiscount;
    }

    public NumberInputFormItem getNumberInputFormItem() {
        return mNumberInputFormItem;
    }

    public DBDiscount getSimpleDiscount() {
        List<DBDiscount> values = getValue();
        return getSimpleDiscount(values);
    }

    /**
     * A list holding one saved discount returns that entry. Otherwise it returns the first entry
     * whose serverId is null or 0, that is, one not yet saved, and writes the system
     * simple-discount code into that entry's couponCode. This changes the list element in place.
     * Returns null for a null list or when no entry matches.
     */
    private DBDiscount getSimpleDiscount(List<DBDiscount> values) {
        if (values == null) {
            return null;
        }

        if (DBDiscount.hasSingleSavedDiscount(values)) {
            return values.get(0);
        } else {
            DBDiscount discount = ListHelper.firstOrDefault(values, d ->
                d.serverId == null || d.serverId.intValue() == 0);

            if (discount != null) {
                discount.couponCode = DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.SimpleDiscount);
            }

            return discount;
        }
    }

    public DiscountType getType() {
        // Defaults to PERCENT on first read, so getType never returns null.
        if (mType == null) {
            mType = DiscountType.PERCENT;
        }
        return mType;
    }

    private void setType(DiscountType type) {
        mType = type;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        mNumberInputFormItem.setFragmentManager(fragmentManager);
    }

    /**
     * In popup mode the list passes through untouched. In simple mode a simple discount with a
     * valid server id keeps the list as given. Any other case becomes an immutable one-element
     * list: a new 0% discount when none was found, or a new discount that copies the amount and
     * amount type. For example, an unsaved discount of 5 by amount, with other entries beside it,
     * becomes a single new DBDiscount(5, Amount), and the other entries are dropped.
     */
    private List<DBDiscount> adjustDiscounts(List<DBDiscount> value) {
        if (!mShowSimpleDiscount) {
            return value;
        }

        DiscountType type = DiscountType.PERCENT;
        DBDiscount simpleDiscount = getSimpleDiscount(value);
        if (simpleDiscount == null || !SyncableEntity.isValidEntityId(simpleDiscount.serverId)) {
            if (simpleDiscount == null) {
                simpleDiscount = new DBDiscount(0.0, DBDiscount.AmountType.Percentage);
            } else {
                type = simpleDiscount.getAmountType() == DBDiscount.AmountType.Amount ?
                        DiscountType.AMOUNT : DiscountType.PERCENT;
                simpleDiscount = new DBDiscount(simpleDiscount.amount,
                        type == DiscountType.AMOUNT ? DBDiscount.AmountType.Amount : DBDiscount.AmountType.Percentage);
            }

            value = Collections.singletonList(simpleDiscount);
        }

        return value;
    }

    /**
     * AMOUNT only when a simple discount exists and is of amount type; a null list, an empty list
     * or no match all give PERCENT.
     */
    private DiscountType adjustType(List<DBDiscount> value) {
        DiscountType type = DiscountType.PERCENT;
        DBDiscount simpleDiscount = getSimpleDiscount(value);
        if (simpleDiscount != null && simpleDiscount.getAmountType() == DBDiscount.AmountType.Amount) {
            type = DiscountType.AMOUNT;
        }
        return type;
    }

    @Override
    public void setValue(List<DBDiscount> value) {
        invalidateValueAndNotify(value);
    }

    @Override
    public void setValue(List<DBDiscount> value, boolean force, boolean silentMode, boolean actionOnly) {
        // The type is derived from the adjusted list, not the incoming one, so the segmented
        // control and the stored discount agree.
        value = adjustDiscounts(value);
        setType(adjustType(value));

        super.setValue(value, force, silentMode, actionOnly);
    }

    public void setDiscountPopupTitle(String title) {
        mDiscountPopupTitle = title;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mAccessoryView = findViewById(R.id.accessoryView);
        mNumberInputFormItem = (NumberInputFormItem)findViewById(R.id.number_form_item);
        mSegmentedControlFormItem = (SegmentedControlFormItem)findViewById(R.id.segmented_control_form_item);
        mDiscountTextView = findViewById(R.id.discount_text_view_form_item);
        // The decimal numpad lets both percents and currency amounts take fractions.
        mNumberInputFormItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);

        List<DiscountType> formItemOptions = new ArrayList<>();
        // The order added here is the order of the options given to the segmented control.
        formItemOptions.add(DiscountType.PERCENT);
        formItemOptions.add(DiscountType.AMOUNT);

        mSegmentedControlFormItem.setOptionsModels(formItemOptions);
        // Both children report to this item, so their changes arrive in onFormItemValueChanged.
        mNumberInputFormItem.setListener(this);
        mSegmentedControlFormItem.setListener(this);
    }

    /**
     * Sends the current value with the order and item, as an item-level assignment; results come
     * back through onDiscountsSelected and onDiscountsChanged.
     */
    public void showDiscountPopup(DBOrder order, DBOrderItem orderItem) {
        LogManager.log("Item discount button pressed.");
        DiscountPopupFragment.show(mFragmentManager, getValue(), order,
                orderItem, mDiscountPopupTitle, DBOrderDiscount.AssignmentType.AssignedToItem, null, this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_disount;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        // Returns early while the child controls have not been found.
        if (this.mSegmentedControlFormItem == null) {
            return;
        }

        mSegmentedControlFormItem.setVisible(mShowSimpleDiscount);
        mNumberInputFormItem.setVisible(mShowSimpleDiscount);
        mDiscountTextView.setVisibility(mShowSimpleDiscount ? View.GONE : View.VISIBLE);
        mAccessoryView.setVisibility(View.VISIBLE);

        // In popup mode the segmented control is given null, so no option shows as chosen.
        this.mSegmentedControlFormItem.invalidateValue(mShowSimpleDiscount ? getType(): null);

        List<DBDiscount> discounts = getValue();

        // getType is never null and the enum has only these two values, so the number input is
        // refreshed on every pass with the simple discount's amount, or 0 when there is none.
        if (getType() == DiscountType.PERCENT || getType() == DiscountType.AMOUNT) {
            DBDiscount simpleDiscount = getSimpleDiscount();
            double amount = simpleDiscount == null ? 0 : simpleDiscount.amount;
            mNumberInputFormItem.invalidateValue(amount);
        }

        String value = LocalizationManager.getString(R.string.select_discount);

        // Null or empty shows the select prompt, one discount shows its own text, and two or more
        // show the localized "multiple".
        if (discounts != null && discounts.size() > 0) {
            if (discounts.size() == 1) {
                value = discounts.get(0).toString();
            } else {
                value = LocalizationManager.getString(R.string.multiple);
            }
        }
        mDiscountTextView.setText(value);
        this.mSegmentedControlFormItem.setInEditableState(isInEditableState());
        mNumberInputFormItem.setInEditableState(isInEditableState());
        invalidateValueTextView();
    }

    /**
     * Amount type shows the number as currency through Money.formatCurrency. Percent type replaces
     * that with the raw number and a literal percent sign, since %% prints "%": a value of 10
     * reads "10 %".
     */
    private void invalidateValueTextView() {
        String totalOrderDiscount = Money.formatCurrency(mNumberInputFormItem.getValue().doubleValue());
        if (getType() == DiscountType.PERCENT) {
            totalOrderDiscount = String.format("%s %%", mNumberInputFormItem.getValue());
        }
        mNumberInputFormItem.getValueTextView().setText(totalOrderDiscount);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object obj) {

        if (formItem != mNumberInputFormItem && formItem != mSegmentedControlFormItem) {
            return;
        }

        // The type is updated first so that the amount type chosen below reflects the segment just
        // picked.
        if (formItem == mSegmentedControlFormItem) {
            setType((DiscountType)obj);
        }

        // A number change uses the new number; a segment change keeps the current number.
        // Switching from percent to amount with 10 entered gives a discount of 10 by amount.
        double amount = formItem == mNumberInputFormItem ? ((Number)obj).doubleValue() : mNumberInputFormItem.getValue().doubleValue();
        DBDiscount.AmountType amountType = getType() == DiscountType.AMOUNT ?
                DBDiscount.AmountType.Amount : DBDiscount.AmountType.Percentage;

        List<DBDiscount> value;

        DBDiscount simpleDiscount = getSimpleDiscount();
        // A saved simple discount is edited in place and keeps its identity; otherwise a new
        // unsaved discount replaces the list.
        if (simpleDiscount != null && SyncableEntity.isValidEntityId(simpleDiscount.serverId)) {
            simpleDiscount.amount = amount;
            simpleDiscount.amountType = amountType.getValue();
            value = Collections.singletonList(simpleDiscount);
        } else {
            value = Collections.singletonList(new DBDiscount(amount, amountType));
        }

        // A number change goes through this class's setValue and so through adjustDiscounts and
        // adjustType. A segment change calls the base class setValue directly, skipping this
        // class's override.
        if (formItem == mNumberInputFormItem) {
            setValue(value);
        } else {
            super.setValue(value);
        }
        mIsDiscountsChanged = true;
    }

    @Override
    public void onDiscountsSelected(List<DBDiscount> discounts, Map<DBOrderItem, List<DBDiscount>> itemDiscounts) {
        // Selected discounts pass through setValue, so in simple mode they are reduced to a single
        // discount.
        setValue(discounts);
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
    }

    @Override
    public void onDiscountsChanged(boolean isChanged) {
        mIsDiscountsChanged = isChanged;
    }

    public enum DiscountType {
        PERCENT(R.string.discount_percent),
        AMOUNT(R.string.discount_amount);

        private int mTitleStringRes;

        DiscountType(int titleResId) {
            this.mTitleStringRes = titleResId;
        }

        @Override
        public String toString() {
            // Returns the localized title, so anything that renders an option as text shows that
            // label.
            return LocalizationManager.getString(mTitleStringRes);
        }
    }

    @Override
    public void onUserAction() {
        // do nothing
    }

    @Override
    public void onFormItemStartEditing(FormItem item) {
    }

    @Override
    public void onFormItemEndEditing(FormItem item) {
    }
}
