/*
 * Text view form item that differs from its parent only in inflating the product-detail layout.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.R;

public class ProductDetailTextViewFormItem extends TextViewFormItem {
    public ProductDetailTextViewFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_text_view_product_detail;
    }
}
