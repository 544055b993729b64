/*
 * Shows a numeric form value in a text view and edits it through a numpad dialog opened from that
 * view. A tap on the value, when the item is editable, reports the start of editing and builds a
 * NumpadDialog by reflection from getNumpadDialogClass, placed by the value view's on-screen
 * bounds. Each number the numpad reports is stored at once with setValue, and pressing enter or
 * cancelling reports the end of editing. A fragment manager must be set before the tap, since no
 * dialog opens without one.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

public class NumberInputFormItem extends TitleValueFormItem<Number> implements NumpadFragment.EventListener, View.OnClickListener, NumpadDialog.EventListener {
    private TextView mValueTextView;
    private TextView mAccessoryView;
    private Integer mFractionalPartLength;

    /**
     * Held weakly so this view does not keep the fragment manager alive; getFragmentManager
     * returns null when none was set or it was collected, and showNumpad then does nothing.
     */
    private WeakReference<FragmentManager> mManagerWeakReference;
    /**
     * Refers only to the dialog built by the latest showNumpad call, and is cleared when enter is
     * pressed.
     */
    private NumpadDialog mNumpadDialog;
    /**
     * Zero selects the dialog class's no-argument constructor; any other value is passed to its
     * int constructor.
     */
    private int mNumpadFragmentLayoutId = 0;
    private NumpadFragment.Style mNumpadStyle = NumpadFragment.Style.QUANTITY;
    private boolean mNumpadShowPlusMinus;
    private boolean mShouldShowNumpad = true;
    /**
     * Visibility of the accessory view also needs editability and shouldShowNumpad.
     */
    public boolean mShowAccessoryView = true;

    public NumberInputFormItem(Context context, AttributeSet set) {
        super(context, set);
    }

    public FragmentManager getFragmentManager() {
        return mManagerWeakReference == null ? null : mManagerWeakReference.get();
    }

    public void setFragmentManagerWeakReference(WeakReference<FragmentManager> fragmentManagerWeakReference) {
        mManagerWeakReference = fragmentManagerWeakReference;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        TypedArray typedAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.NumberInputFormItem, 0, 0);
        boolean numpadShowPlusMinus = typedAttributes.getBoolean(R.styleable.NumberInputFormItem_numpadShowPlusMinus, false);

        mValueTextView = findViewById(com.velmeren.R.id.valueTextView);
        mAccessoryView = findViewById(com.velmeren.R.id.accessoryView);

        mValueTextView.setOnClickListener(this);
        setNumpadShowPlusMinus(numpadShowPlusMinus);

        // Gives invalidateView a non-null number to format, so the text view starts at 0.
        setValue(0);

        typedAttributes.recycle();
    }

    protected NumpadDialog getNumpadDialog() {
        return mNumpadDialog;
    }

    @Override
    protected int getLayoutResourceId() {
        return com.velmeren.R.layout.form_item_number_input;
    }

    public int getNumpadFragmentLayoutId() {
        return mNumpadFragmentLayoutId;
    }

    /**
     * Subclasses can return another dialog type; showNumpad creates it by reflection, so it needs
     * a public no-argument constructor, or a public int constructor when a layout id is set.
     */
    public Class<? extends NumpadDialog> getNumpadDialogClass() {
        return NumpadDialog.class;
    }

    public void setNumpadFragmentLayoutId(int mNumpadFragmentLayoutId) {
        this.mNumpadFragmentLayoutId = mNumpadFragmentLayoutId;
    }

    public TextView getValueTextView() {
        return mValueTextView;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        setFragmentManagerWeakReference(new WeakReference<>(fragmentManager));
    }

    public void setNumpadShowPlusMinus(boolean numpadShowPlusMinus) {
        mNumpadShowPlusMinus = numpadShowPlusMinus;
    }

    public NumpadFragment.Style getNumpadStyle() {
        return mNumpadStyle;
    }

    public void setNumpadStyle(NumpadFragment.Style numpadStyle) {
        mNumpadStyle = numpadStyle;
    }

    /**
     * A null length leaves the numpad fragment's own fractional setting untouched.
     */
    public void setFractionalPartLength(Integer mFractionalPartLength) {
        this.mFractionalPartLength = mFractionalPartLength;
    }

    public boolean shouldShowNumpad() {
        return mShouldShowNumpad;
    }

    public void setShouldShowNumpad(boolean shouldShowNumpad) {
        mShouldShowNumpad = shouldShowNumpad;
    }

    public void setAccessoryViewHidden(boolean isAccessoryViewHidden) {
        mShowAccessoryView = !isAccessoryViewHidden;
        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mValueTextView != null) {
            // Whole-number text by default: 3.7 shows as "3"; in the DECIMAL style the same value
            // shows as "3.7", and 3 shows as "3.0".
            String textValue = String.valueOf(getValue().intValue());

            if (getNumpadStyle() == NumpadFragment.Style.DECIMAL) {
                textValue = String.valueOf(getValue().doubleValue());
            }

            mValueTextView.setText(textValue);
            mValueTextView.setEnabled(isInEditableState());
        }

        if (mAccessoryView != null) {
            // Shown only when all three hold: the item is editable, the numpad is allowed, and
            // setAccessoryViewHidden has not hidden it.
            mAccessoryView.setVisibility(isInEditableState() && shouldShowNumpad() && mShowAccessoryView ? View.VISIBLE : View.GONE);
            mAccessoryView.setEnabled(isInEditableState());
        }
    }

    public void showNumpad() {
        if (shouldShowNumpad() && isInEditableState() && getFragmentManager() != null) {
            // The value view's screen bounds become the rectangle the dialog opens from; a 200 by
            // 48 view at (40, 300) gives Rect(40, 300, 240, 348).
            int[] viewLocation = new int[2];
            mValueTextView.getLocationOnScreen(viewLocation);
            Rect fromRect = new Rect(
                    viewLocation[0],
                    viewLocation[1],
                    viewLocation[0] + mValueTextView.getWidth(),
                    viewLocation[1] + mValueTextView.getHeight());

            try {
                if (getNumpadFragmentLayoutId() == 0) {
                    mNumpadDialog = getNumpadDialogClass().newInstance();
                } else {
                    mNumpadDialog = getNumpadDialogClass().getConstructor(int.class).newInstance(getNumpadFragmentLayoutId());
                }
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return;
            }

            // Both the dialog and its fragment report to this item: the dialog for cancel and
            // dismiss, the fragment for value changes and enter.
            mNumpadDialog.setListener(this);
            mNumpadDialog.getNumpadFragment().setListener(this);
            // The title goes through the AppearanceManager helper and is then parsed as HTML.
            mNumpadDialog.getNumpadFragment().setTitle(Html.fromHtml(AppearanceManager.stringAdaptedForClumsyAndroidRendering(getTitle())));
            mNumpadDialog.getNumpadFragment().setStyle(getNumpadStyle());
            mNumpadDialog.getNumpadFragment().setShowPlusMinusButton(mNumpadShowPlusMinus);

            if(mFractionalPartLength != null){
                mNumpadDialog.getNumpadFragment().setFractionalPartLength(mFractionalPartLength);
            }

            mNumpadDialog.showFromRect(fromRect, getFragmentManager(), getContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (isInEditableState()) {
            notifyListenerOfStartEditing();
            showNumpad();
        }
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment numpadFragment, Number value) {
        // Each change is stored before enter is pressed, so the form value follows the keypad as
        // it is typed.
        setValue(value);
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
        // Closes and forgets the dialog if one is held; end of editing is reported either way.
        if (mNumpadDialog != null) {
            mNumpadDialog.dismiss();
            mNumpadDialog = null;
        }

        notifyListenerOfEndEditing();
    }

    @Override
    public void onNumpadDismissed(NumpadDialog numpadDialog) {

    }

    @Override
    public void onNumpadCancelled(NumpadDialog numpadDialog) {
        notifyListenerOfEndEditing();
    }
}
