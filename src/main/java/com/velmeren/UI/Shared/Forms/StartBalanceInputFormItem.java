package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The money amount a cash drawer started with, entered on the numpad like any financial item.
 */
public class StartBalanceInputFormItem extends FinancialFormItem {
    public StartBalanceInputFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
