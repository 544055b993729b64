/*
 * Turns the text-view form item into an editable field. The value view inflated by the parent is
 * used as an EditText, and hint, input type, editable state, a value filter pattern, a length
 * counter and an optional action view are kept in fields. invalidateView, which every setter
 * calls, pushes those fields onto the views. Losing focus commits the typed text through
 * endEditing into the item's value, storing empty text as null, while gaining focus reports the
 * start of editing. Every text change refreshes the counter and is forwarded to an optional
 * listener.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.Helpers.Input.InputFilterHelper;
import com.velmeren.Helpers.Input.MessageInputHelper;
import com.velmeren.Helpers.Input.ValueInputFilter;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.R;

public class TextInputFormItem extends TextViewFormItem {
    private View mActionView;
    private FrameLayout mActionContainer;
    private boolean mShowActionView;
    private TextView mHelperTextView;
    private boolean mEnableLengthHint;
    private int mHintMaxLength;
    private String mValueFilterPattern;

    public interface OnTextChangedListener {
        void onTextChanged(String value);
    }
    /**
     * Receives every text change as a String, including changes made when code sets the text; it
     * may be null.
     */
    private OnTextChangedListener mOnTextChangedListener;

    private String mHint;
    /**
     * Stored with the no-suggestions flag already added, and applied to the EditText by
     * invalidateView.
     */
    private int mInputType;

    public TextInputFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        // Read after super.instanceInitialize, so the layout is already inflated and the
        // findViewById calls below can find the helper and action views.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextInputFormItem, 0, 0);
        String hint = a.getString(R.styleable.TextInputFormItem_textInputItemHint);
        int inputType = a.getInteger(R.styleable.TextInputFormItem_android_inputType, InputType.TYPE_CLASS_TEXT);
        int lines = a.getInteger(R.styleable.TextInputFormItem_lines, 1);
        String iconString = a.getString(R.styleable.TextInputFormItem_cedIcon);

        EditText editText = getEditText();
        mHelperTextView = findViewById(com.velmeren.R.id.helperTextView);
        mActionContainer = findViewById(com.velmeren.R.id.actionContainer);

        // The icon attribute only takes effect when the layout supplies a ClearableEditText; a
        // plain EditText ignores it.
        if (editText instanceof ClearableEditText) {
            ((ClearableEditText)editText).setIconString(iconString);
        }

        editText.setLines(lines);

        // Losing focus commits the current text as the value, so tapping elsewhere is enough to
        // finish an edit.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    notifyListenerOfStartEditing();
                } else {
                    endEditing();
                }
            }
        });

        // Each touch makes the field focusable again before the event is handled; returning false
        // leaves the normal touch handling to the EditText.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        // Both setters end in invalidateView, so hint and input type reach the views found above.
        setHint(hint);
        setInputType(inputType);
        editText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLengthHint(s);
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(s.toString());
                }
            }
        });

        a.recycle();
    }

    /**
     * Commits the typed text, for example "" becomes null and "abc" stays "abc". The value goes
     * through setValue and its filter before the end-of-editing listeners are told.
     */
    public void endEditing() {
        String value = getEditText().getText().toString();
        setValue(TextUtils.isEmpty(value) ? null : value);

        notifyListenerOfEndEditing();
    }

    /**
     * The cast relies on the layout placing an EditText as the parent's value view. It returns
     * null until that view has been found, which invalidateView checks for.
     */
    public EditText getEditText() {
        return (EditText)super.getValueTextView();
    }

    public void setHint(String value) {
        mHint = value;
        invalidateView();
    }

    public void setInputType(int value) {
        // No-suggestions is always added, so a plain text class becomes text class combined with
        // no-suggestions whatever the caller passes.
        mInputType = value | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        invalidateView();
    }

    /**
     * Setting a view also turns showing on, and the view is attached by the invalidateView that
     * showActionView triggers.
     */
    public void setActionView(View view) {
        mActionView = view;
        showActionView(true);
    }

    public View getActionView() {
        return mActionView;
    }

    public void showActionView(boolean value) {
        mShowActionView = value;
        invalidateView();
    }

    public void setEnableLengthHint(boolean value) {
        // With a maximum of zero, the counter uses the in-form style instead of the counter style.
        setEnableLengthHint(value, 0);
    }

    public void setEnableLengthHint(boolean value, int maxLength) {
        mEnableLengthHint = value;
        mHintMaxLength = maxLength;
        invalidateView();
    }

    private void updateLengthHint(CharSequence value) {
        // A positive maximum selects the counter style with that limit; zero or a negative value
        // selects the in-form style.
        MessageInputHelper.CounterType counterType = mHintMaxLength > 0 ? MessageInputHelper.CounterType.Counter : MessageInputHelper.CounterType.InForm;
        MessageInputHelper.setCounterValue(value, mHelperTextView, counterType, mHintMaxLength);
    }

    public void setValueFilterPattern(String valueFilterPattern) {
        mValueFilterPattern = valueFilterPattern;
        invalidateView();
    }

    @Override
    protected int getLayoutResourceId() {
        return com.velmeren.R.layout.form_item_text_input;
    }

    @Override
    protected void setFocus(Context context) {
        super.setFocus(context);

        // The keyboard is only requested when the field actually took focus.
        if (getEditText().requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        EditText editText = getEditText();
        if (editText == null) {
            return;
        }

        // This runs on every setter, so all stored settings are pushed to the field again each
        // time.
        editText.setHint(mHint);
        editText.setInputType(mInputType);
        editText.setEnabled(isInEditableState());
        editText.setCursorVisible(isInEditableState());

        // The filter is applied only when a pattern has been set, and it is built anew on each
        // invalidation.
        if (!TextUtils.isEmpty(mValueFilterPattern)) {
            InputFilterHelper.applyFilter(editText, new ValueInputFilter(mValueFilterPattern));
        }

        // Counter visibility follows the enable flag, and its text is refreshed from the current
        // field content.
        if (mHelperTextView != null) {
            mHelperTextView.setVisibility(mEnableLengthHint ? View.VISIBLE : View.GONE);
            updateLengthHint(editText.getText());
        }
        if (mActionContainer != null) {
            // Emptying the container first clears the action view's parent so it can be added
            // again. A view still attached elsewhere is skipped, and the container is then hidden.
            mActionContainer.removeAllViews();

            View actionView = getActionView();
            boolean showActionView = mShowActionView && actionView != null && actionView.getParent() == null;

            if (showActionView) {
                mActionContainer.addView(actionView);
            }

            mActionContainer.setVisibility(showActionView ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setValue(String value) {
        // Every value, including the one from endEditing, passes through the filter helper for the
        // EditText before the parent stores it.
        super.setValue(InputFilterHelper.validateValue(getEditText(), value));
    }

    @Override
    public void showFailedValidationState() {
        super.showFailedValidationState();

        if (getEditText() == null)
            return;

        // On top of the parent's shaking red title, the field itself shakes and its text turns
        // red.
        getEditText().startAnimation(AnimationUtils.loadAnimation(getContext(), com.velmeren.R.anim.default_shake));
        getEditText().setTextColor(Color.RED);
    }

    @Override
    public boolean validateValue() {
        if (getEditText() != null) {
            // The field text is reset to the title color before the parent check runs.
            getEditText().setTextColor(getTitleColor());
        }

        return super.validateValue();
    }

    public void focusAndShowKeyboard() {
        ViewsKt.focusAndShowKeyboard(getEditText());
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }
}
