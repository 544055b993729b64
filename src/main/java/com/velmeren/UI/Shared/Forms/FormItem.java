/*
 * Abstract base for one form row: a horizontal, vertically centred LinearLayout holding a typed
 * value, read-only and editable flags, validators and a single EventListener. Subclasses supply
 * instanceInitialize, invalidateView and showFailedValidationState. setValue stores the value,
 * redraws through invalidateView and notifies the listener, with flags to skip each of these
 * steps. setVisibility reports every change to the listener, which a Form uses to rebuild its item
 * lists.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Validation.Validator;

import java.util.ArrayList;
import java.util.List;

public abstract class FormItem<T> extends LinearLayout {

    public interface EventListener {
        void onFormItemValueChanged(FormItem item, Object value);
        void onFormItemStartEditing(FormItem item);
        void onFormItemEndEditing(FormItem item);
        void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible);

        abstract class BaseEventListener implements EventListener {
            public void onFormItemValueChanged(FormItem item, Object value) {

            }

            public void onFormItemStartEditing(FormItem item) {

            }

            public void onFormItemEndEditing(FormItem item) {

            }

            public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {

            }
        }
    }

    /**
     * onFormItemValueChanged is left abstract, so an implementation must handle value changes and
     * gets empty versions of the other three callbacks.
     */
    public static abstract class SimpleListener implements EventListener {
        public void onFormItemStartEditing(FormItem item) {

        }

        @Override
        public void onFormItemEndEditing(FormItem item) {

        }

        @Override
        public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {

        }
    }

    public FormItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int standardHeight = getResources().getDimensionPixelSize(R.dimen.standard_form_item_height);
        setMinimumHeight(standardHeight);

        // These calls run inside a subclass's super(...) call, before that subclass's field
        // initialisers and constructor body, so overrides must not rely on them.
        instanceInitialize(attrs);
        invalidateView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the row is MATCH_PARENT but the parent measures with AT_MOST, the spec is turned into
        // EXACTLY at the offered size; for example, AT_MOST 600 px becomes EXACTLY 600 px, so the
        // row fills the width instead of wrapping its content.
        if (getLayoutParams() != null && getLayoutParams().width == LayoutParams.MATCH_PARENT &&
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private T mValue;
    /**
     * Field initialisers run right after the LinearLayout super call, so this is already true when
     * the constructor calls instanceInitialize.
     */
    private boolean mInEditableState = true;
    private boolean mReadOnly;

    private EventListener mListener;
    private final List<Validator> mValidators = new ArrayList<>();

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        setValue(value, true, true, true);
    }

    /**
     * With skipIfUnchanged set, a value that is the same reference or equal stops here with no
     * redraw and no notification; otherwise the flags choose whether to redraw and whether to
     * notify.
     */
    public void setValue(T value, boolean skipIfUnchanged, boolean invalidate, boolean informListener) {
        if (skipIfUnchanged) {
            //noinspection ConstantConditions
            if (mValue == value) {
                return;
            }
            if (mValue != null && mValue.equals(value)) {
                return;
            }
        }

        mValue = value;
        if (invalidate) {
            invalidateView();
        }
        if (informListener) {
            notifyListenerOfValueChanged(value);
        }
    }

    /**
     * Forces a redraw even for an equal value, without notifying the listener.
     */
    public void invalidateValue(T value) {
        setValue(value, false, true, false);
    }

    public void invalidateValueAndNotify(T value) {
        setValue(value, false, true, true);
    }

    /**
     * Only one listener is held; Form.invalidateItems sets itself here on every rebuild, replacing
     * any listener set earlier.
     */
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public List<Validator> getValidators() {
        return mValidators;
    }

    public void addValidator(Validator validator) {
        mValidators.add(validator);
    }

    public void removeValidator(Validator validator) {
        mValidators.remove(validator);
    }

    public void resetValidators() {
        mValidators.clear();
    }

    /**
     * Every validator must pass; checking stops at the first failure, and an item with no
     * validators is valid.
     */
    public boolean validateValue() {
        if (getValidators().isEmpty()) {
            return true;
        }

        for (Validator validator: mValidators) {
            if (!validator.validate(getValue())) {
                return false;
            }
        }

        return true;
    }

    protected abstract void invalidateView();
    protected abstract void instanceInitialize(AttributeSet attrs);
    public abstract void showFailedValidationState();

    // Override if you want a form item to be able to set cursor focus
    // Or use FormItem.setOnFocusChangeListener
    protected void setFocus(Context context) {

    }

    public boolean isInEditableState() {
        return mInEditableState && !isReadOnly();
    }

    public void setReadOnly(boolean readOnly) {
        boolean isChanged = mReadOnly != readOnly;

        mReadOnly = readOnly;

        if (isChanged) {
            invalidateView();
        }
    }

    public Boolean isReadOnly() {
        return mReadOnly;
    }

    public void setInEditableState(boolean inEditablestate) {
        // The comparison uses the effective state, which includes read-only. For example, when
        // read-only and editable, setting false counts as no change, so the flag is stored without
        // a redraw.
        boolean isChanged = isInEditableState() != inEditablestate;

        mInEditableState = inEditablestate;

        if (isChanged) {
            invalidateView();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The listener is told on every call, even when the visibility is unchanged, and INVISIBLE
        // is reported as not visible.
        notifyListenerOfVisibilityChanged(visibility == View.VISIBLE);
    }

    public boolean isHidden() {
        // Only GONE counts as hidden, so an INVISIBLE item stays in a Form's visible list.
        return getVisibility() == View.GONE;
    }

    public void setVisible(boolean visible) {
        setHidden(!visible);
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    protected void notifyListenerOfValueChanged(T value) {
        if (mListener != null) {
            mListener.onFormItemValueChanged(this, value);
        }
    }

    protected void notifyListenerOfStartEditing() {
        if (mListener != null) {
            mListener.onFormItemStartEditing(this);
        }
    }

    protected void notifyListenerOfEndEditing() {
        if (mListener != null) {
            mListener.onFormItemEndEditing(this);
        }
    }

    protected void notifyListenerOfVisibilityChanged(boolean isVisible) {
        if (mListener != null) {
            mListener.onFormItemVisibilityChanged(this, isVisible);
        }
    }
}
