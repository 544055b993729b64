/*
 * Shows a small popup of per-item switches (send to kitchen, apply automatic discounts, taxable)
 * and a link to the product description. It turns each switch change into a call on one
 * EventListener. The constructor stores the item's current state and builds the view at once, so
 * every value must be supplied up front. The popup never writes those fields back; it only reports
 * changes. One FormItem listener is attached to all three switches and tells them apart by
 * reference.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public class AttributesOptionsPopup extends PopupWindow {
    public interface EventListener {
        void onSendToKitchenChange(boolean value);
        void onDisableAutoDiscountsChange(boolean value);
        /**
         * The taxable switch is passed along with the change so the receiver can reach that
         * control directly.
         */
        void onTaxableStateChange(boolean value, SwitchFormItem taxableItem);
        void onShowDescriptions();
    }

    private EventListener mEventListener;

    private SwitchFormItem mSendToKitchenItem;
    private SwitchFormItem mApplyAutoDiscountsItem;
    private SwitchFormItem mTaxableItem;

    /**
     * These values are a snapshot of the item's state at construction. They are read only while
     * the view is built and are not updated when switches change.
     */
    private final DBProductService mProductService;
    private Double mQuantity;
    private DBTaxCategory mTaxCategory;
    private boolean mSendToKitchen;
    private boolean mDisableAutoDiscounts;
    private boolean mDisableTaxes;

    public SwitchFormItem getTaxableItem() {
        return mTaxableItem;
    }

    /**
     * The fields must be assigned before instanceInitialize runs, because it reads them to set the
     * initial switch values. Quantity must be non-null because it is unboxed in a numeric
     * comparison.
     */
    public AttributesOptionsPopup(Context context,
                                  DBProductService productService,
                                  Double quantity,
                                  DBTaxCategory taxCategory,
                                  boolean sendToKitchen,
                                  boolean disableAutoDiscounts,
                                  boolean disableTaxes) {

        mProductService = productService;
        mQuantity = quantity;
        mTaxCategory = taxCategory;
        mSendToKitchen = sendToKitchen;
        mDisableAutoDiscounts = disableAutoDiscounts;
        mDisableTaxes = disableTaxes;

        instanceInitialize(context);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    private void instanceInitialize(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_order_item_options, null, false);
        setContentView(view);

        // A negative quantity marks the item as voided. Voided items hide the discount and taxable
        // switches below.
        boolean isVoidedItem = mQuantity < 0;
        // An item with no tax category gets a taxable switch that shows off and is not editable.
        boolean isTaxable = mTaxCategory != null;

        mSendToKitchenItem = view.findViewById(R.id.send_to_kitchen_item);
        mApplyAutoDiscountsItem = view.findViewById(R.id.apply_auto_discounts_item);
        mTaxableItem = view.findViewById(R.id.taxable_item);
        View seeDescriptionTextView = view.findViewById(R.id.see_description_text_view);

        mSendToKitchenItem.setValue(mSendToKitchen);
        // The switch shows the positive sense, so a stored disable flag of true displays as off.
        mApplyAutoDiscountsItem.setValue(!mDisableAutoDiscounts);
        // The switch is on only when a tax category exists and taxes are not disabled. A category
        // with disableTaxes false gives on; no category gives off whatever the flag.
        mTaxableItem.setValue(isTaxable && !mDisableTaxes);

        mSendToKitchenItem.setListener(mItemsEvenListener);
        mApplyAutoDiscountsItem.setListener(mItemsEvenListener);
        mTaxableItem.setListener(mItemsEvenListener);

        mApplyAutoDiscountsItem.setHidden(isVoidedItem);
        mTaxableItem.setHidden(isVoidedItem);
        mTaxableItem.setInEditableState(isTaxable);

        seeDescriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventListener != null) {
                    mEventListener.onShowDescriptions();
                }
            }
        });
        // The description link appears only when the product has a non-empty short description.
        // TextUtils.isEmpty treats null as empty.
        seeDescriptionTextView.setVisibility(TextUtils.isEmpty(mProductService.productShortDescription)
                ? View.GONE : View.VISIBLE);

        // Measures the content at its natural size with unspecified specs and sizes the window to
        // match; otherwise the window would keep its default size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());

        // Being focusable and outside-touchable, with a non-null background, lets a touch outside
        // the popup dismiss it. The empty BitmapDrawable supplies that background.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * This listener is shared by all three switches. Only value changes are handled; the other
     * callbacks do nothing.
     */
    private FormItem.EventListener mItemsEvenListener = new FormItem.EventListener() {
        @Override
        public void onFormItemStartEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemEndEditing(FormItem formItem) {

        }

        @Override
        public void onFormItemValueChanged(FormItem formItem, Object newValue) {
            if (mSendToKitchenItem == formItem) {
                Boolean value = (Boolean) newValue;
                if (mEventListener != null) {
                    // A null value is reported as false.
                    mEventListener.onSendToKitchenChange(value != null ? value : false);
                }
            }
            if (mApplyAutoDiscountsItem == formItem) {
                Boolean value = (Boolean) newValue;
                if (mEventListener != null) {
                    // The value is inverted to match the listener's disable sense. Switch on gives
                    // false, switch off gives true, and null gives false.
                    mEventListener.onDisableAutoDiscountsChange(value != null && !value);
                }
            }
            if (mTaxableItem == formItem) {
                Boolean value = (Boolean) newValue;
                if (mEventListener != null) {
                    // This value is also inverted. Turning the taxable switch off reports true;
                    // turning it on, or a null value, reports false.
                    mEventListener.onTaxableStateChange(value != null && !value , mTaxableItem);
                }
            }
        }

        @Override
        public void onFormItemVisibilityChanged(FormItem formItem, boolean isHidden) {

        }
    };
}
