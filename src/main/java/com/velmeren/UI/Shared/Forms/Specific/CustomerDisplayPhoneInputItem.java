/*
 * A form row that shows a phone number formatted for display and edits it through a numpad dialog
 * anchored on the value text. Tapping the value while editable reports the start of editing and
 * opens the numpad. Each numpad change sets the value from the numpad's string buffer, and Enter
 * dismisses the dialog and reports the end of editing. setFragmentManager must be called before
 * the numpad is shown.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.lang.ref.WeakReference;

public class CustomerDisplayPhoneInputItem extends TitleValueFormItem<String> implements NumpadFragment.EventListener, View.OnClickListener {
    private NumpadDialog mNumpadDialog;

    /**
     * Held weakly and read in showNumpad, so a manager must be set before the numpad opens.
     */
    private WeakReference<FragmentManager> mManagerWeakReference;

    private TextView mValueTextView;

    public CustomerDisplayPhoneInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getValueTextView() {
        return mValueTextView;
    }

    public void setFragmentManager(FragmentManager manager){
        mManagerWeakReference = new WeakReference<>(manager);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mValueTextView = (TextView) findViewById(R.id.valueTextView);
        mValueTextView.setOnClickListener(this);

        // Starts with an empty value, so the row shows only the title as a hint.
        setValue("");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_phone_input_customer_display;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mValueTextView != null) {
            mValueTextView.setHint(getTitle());
            // A value of "0" is shown as empty text so the hint appears; any other value goes
            // through the phone formatter.
            mValueTextView.setText(getValue().equals("0") ? "" : LocalizationManager.formatPhoneNumber(getValue()));
        }
    }

    public void showNumpad() {
        int[] location = new int[2];
        mValueTextView.getLocationOnScreen(location);
        // The anchor is the value view's bounds on screen. At (100, 200) with size 300 × 50, the
        // rect is (100, 200, 400, 250).
        Rect rect = new Rect(location[0], location[1], location[0] + mValueTextView.getWidth(), location[1] + mValueTextView.getHeight());

        mNumpadDialog = new NumpadDialog();
        mNumpadDialog.getNumpadFragment().setListener(this);
        mNumpadDialog.getNumpadFragment().setTitle(getTitle());
        mNumpadDialog.getNumpadFragment().setStyle(NumpadFragment.Style.PHONE_NUMBER);
        mNumpadDialog.showFromRect(rect, mManagerWeakReference.get(), getContext());
    }

    public void dismissNumpad() {
        // Needs a prior showNumpad. The reference is cleared, so each showing builds a new dialog.
        mNumpadDialog.dismiss();
        mNumpadDialog = null;
    }

    // region View.OnClickListener

    @Override
    public void onClick(View source) {
        // Taps while the row is not editable are ignored.
        if (isInEditableState()) {
            notifyListenerOfStartEditing();
            showNumpad();
        }
    }

    // endregion

    // region NumpadFragment.EventListener

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number newValue) {
        // Takes the numpad's string buffer rather than the numeric newValue, so the value is kept
        // as a string.
        setValue(numpadFragment.getValueStringBuffer());
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        // The dialog is dismissed before the end of editing is reported.
        dismissNumpad();
        notifyListenerOfEndEditing();
    }

    // endregion
}
