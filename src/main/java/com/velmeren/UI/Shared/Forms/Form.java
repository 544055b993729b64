/*
 * A vertical LinearLayout that finds FormItem views anywhere among its descendants and registers
 * itself as the listener of each one. It keeps two lists: every item found, and those whose
 * visibility is not GONE. invalidateItems rebuilds both lists by walking the view tree; this
 * happens after inflation, when read-only changes, and after any item reports a visibility change.
 * Reported value changes mark the form dirty, and they and start-editing events go on to the
 * form's own EventListener. validateItemValues checks the visible items and can flag failures and
 * focus the first invalid one.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.UI.Shared.Components.CustomerInfoSection;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Form extends LinearLayout implements FormItem.EventListener {

    public interface EventListener {
        void onFormItemValueChanged(FormItem formItem, Object value);
        void onFormItemStartEditing(FormItem formItem);
    }

    private final List<FormItem> mItems = new ArrayList<>();
    /**
     * Holds the items of mItems whose isHidden is false, in tree order; setFocus targets the first
     * entry.
     */
    private final List<FormItem> mVisibleItems = new ArrayList<>();

    private EventListener mListener;
    private boolean mDirty;
    private boolean mShowDividers = true;

    /**
     * A null value means read-only was never set on the form, so items and buttons keep their own
     * state; only a non-null value is pushed down in invalidateItems.
     */
    private Boolean mReadOnly;
    private String mReadOnlyMessage;
    private TextView mReadOnlyMessageTextView;

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadOnly(Boolean readOnly) {
        // This is a reference comparison of Booleans; autoboxed values are the cached Boolean.TRUE
        // and Boolean.FALSE, and a change from null to either value counts as a change.
        boolean isChanged = mReadOnly != readOnly;

        mReadOnly = readOnly;

        if (isChanged) {
            invalidateItems();
            invalidateMessage();
        }
    }

    public boolean isShowDividers() {
        return mShowDividers;
    }

    public void setShowDividers(boolean showDividers) {
        mShowDividers = showDividers;
        if (showDividers) {
            setDividerDrawable(!isInEditMode() ? ICAppearanceManager.drawableFromCurrentTheme(android.R.attr.listDivider) : null);
            // This calls LinearLayout's int overload: a divider goes between children and after
            // the last one.
            setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        } else {
            setDividerDrawable(null);
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    public Boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnlyMessage(String readOnlyMessage) {
        boolean isChanged = !Objects.equals(readOnlyMessage, mReadOnlyMessage);

        mReadOnlyMessage = readOnlyMessage;

        if (isChanged) {
            invalidateMessage();
        }
    }

    public void setReadOnlyMessage(int resId) {
        setReadOnlyMessage(LocalizationManager.getString(resId));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The constructor does no divider setup, so the default of showing dividers takes effect
        // here, once the inflated children exist for invalidateItems to find.
        setShowDividers(mShowDividers);
        setOrientation(VERTICAL);

        invalidateItems();
    }

    /**
     * Returns the live list, which is cleared and refilled on every rebuild.
     */
    public List<FormItem> getItems() {
        return mItems;
    }

    public List<FormItem> getVisibleItems() {
        return mVisibleItems;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    public void setFocus(Context context) {
        if (getVisibleItems().isEmpty()) {
            return;
        }

        FormItem item = getVisibleItems().get(0);
        item.setFocus(context);
    }

    /**
     * Clearing first is required because the recursive walk only appends; without it, each rebuild
     * would duplicate entries.
     */
    public void invalidateItems() {
        mItems.clear();
        getVisibleItems().clear();
        invalidateItems(this);
    }

    private void invalidateMessage() {
        // The message view is removed when there is no message or read-only is explicitly false;
        // with a null read-only flag and a message set, the message is still shown.
        if (mReadOnlyMessage == null || mReadOnly == Boolean.FALSE) {
            if (mReadOnlyMessageTextView != null) {
                removeView(mReadOnlyMessageTextView);
                mReadOnlyMessageTextView = null;
            }
            return;
        }

        if (mReadOnlyMessageTextView == null) {
            mReadOnlyMessageTextView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_form_read_only_message, this, false);
            // Index 0 places the message above all form content.
            addView(mReadOnlyMessageTextView, 0);
        }

        mReadOnlyMessageTextView.setText(mReadOnlyMessage);
    }

    /**
     * Depth-first walk that returns the last visible TextInputFormItem in this subtree, or null.
     * Containers that are not VISIBLE are skipped with all their items, except
     * CustomerInfoSection, which is always walked. For example, a GONE row holding two items adds
     * neither of them to mItems.
     */
    private TextInputFormItem invalidateItems(ViewGroup container) {
        if (!(container instanceof CustomerInfoSection) && container.getVisibility() != View.VISIBLE) {
            return null;
        }

        TextInputFormItem lastTextInputFormItem = null;
        for (int index = 0; index < container.getChildCount(); index++) {
            View view = container.getChildAt(index);
            if (view instanceof FormItem) {
                FormItem item = (FormItem) view;
                item.setListener(this);
                if (isReadOnly() != null) {
                    item.setReadOnly(isReadOnly());
                }
                mItems.add(item);

                boolean isVisible = !item.isHidden();
                if (isVisible) {
                    getVisibleItems().add(item);
                }

                if (view instanceof TextInputFormItem) {
                    if (isVisible) {
                        lastTextInputFormItem = (TextInputFormItem) view;
                        // Every visible text input gets a Done action with a close-keyboard label.
                        lastTextInputFormItem.getEditText().setImeActionLabel(LocalizationManager.getString(com.velmeren.R.string.close_keyboard), EditorInfo.IME_ACTION_DONE);
                        lastTextInputFormItem.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            } else if (view instanceof ViewGroup) {
                TextInputFormItem item = invalidateItems((ViewGroup) view);
                if (item != null) {
                    lastTextInputFormItem = item;
                }
            } else if (view instanceof Button && isReadOnly() != null) {
                view.setEnabled(!isReadOnly());
            }
        }

        return lastTextInputFormItem;
    }

    public boolean validateItemValues() {
        return validateItemValues(true);
    }

    /**
     * Returns true only when every visible item passes. With setFocus set, each item also loses
     * focus before it is checked, failures show their failed state, and the first failing item, in
     * visible order, is focused.
     */
    public boolean validateItemValues(boolean setFocus) {
        boolean isValid = true;
        FormItem focusedItem = null;

        // A copy: clearing an item's focus ends its editing, and the new value may show or hide
        // items, which rebuilds the visible list.
        for (FormItem item : new ArrayList<>(getVisibleItems())) {
            if (setFocus) {
                item.clearFocus();
            }
            boolean isItemValid = item.validateValue();
            if (!isItemValid) {
                isValid = false;

                if (setFocus) {
                    item.showFailedValidationState();
                }

                // Only the first failure is kept for focusing.
                if (focusedItem == null) {
                    focusedItem = item;
                }
            }
        }

        if (focusedItem != null && setFocus) {
            // This hands the first failing item up the hierarchy as the focused child, which lets
            // an enclosing ScrollView scroll to it.
            requestChildFocus(focusedItem, focusedItem);
        }

        return isValid;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Any reported change marks the form dirty, including a notify with an unchanged value;
        // only setDirty clears the flag.
        setDirty(true);
        if (mListener != null) {
            mListener.onFormItemValueChanged(item, value);
        }
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {
        if (mListener != null) {
            mListener.onFormItemStartEditing(formItem);
        }
    }

    /**
     * End-of-editing is not forwarded, because Form.EventListener has no such callback.
     */
    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
        // Every visibility report triggers a full rebuild, which also reapplies read-only and IME
        // options; isHidden is reread, so the isVisible argument is not needed.
        invalidateItems();
    }
}
