/*
 * A number form item with a compact layout and a phone-number numpad, which shows a value of 0 as
 * empty text. Whenever the numpad closes, by enter, dismiss or cancel, the title is shown only
 * while the value is null.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;

public class ShortNumberInputFromItem extends NumberInputFormItem {

    public ShortNumberInputFromItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_short_number_input;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        TextView valueTextView = getValueTextView();
        // Zero is shown as blank text rather than "0".
        if (valueTextView != null && getValue().intValue() == 0) {
            valueTextView.setText("");
        }
    }

    @Override
    public NumpadFragment.Style getNumpadStyle() {
        return NumpadFragment.Style.PHONE_NUMBER;
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        super.onNumpadDidPressEnter(numpadFragment);

        this.setupVisibilityTitle();
    }

    @Override
    public void onNumpadDismissed(NumpadDialog numpadDialog) {
        super.onNumpadDismissed(numpadDialog);

        this.setupVisibilityTitle();
    }

    @Override
    public void onNumpadCancelled(NumpadDialog numpadDialog) {
        super.onNumpadCancelled(numpadDialog);

        this.setupVisibilityTitle();
    }

    private void setupVisibilityTitle() {
        // Called after every way the numpad can close, so the title reflects the final value.
        getTitleTextView().setVisibility((getValue() == null) ? View.VISIBLE : View.GONE);
    }


}
