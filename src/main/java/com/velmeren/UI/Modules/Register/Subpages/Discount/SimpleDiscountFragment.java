/*
 * Edits one manual discount through an embedded numpad, a discount form and a free-text reason
 * field. The list given to setDiscounts is kept and shown whenever a view exists: invalidateView
 * runs from both setDiscounts and onViewCreated, so it can be set before or after the view is
 * created. Each numpad change replaces the form's value with a single discount built from the
 * number and the form's amount or percentage type, then reports a change to the listener.
 * getDiscounts writes the current reason into that simple discount before returning the form's
 * list.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.Helpers.TextWatcher.BaseTextWatcher;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleDiscountFragment extends ICFragment implements NumpadFragment.EventListener {
    /**
     * The minimum trimmed length of a reason, used in the error message. The check against it is
     * done by the caller.
     */
    private static final int MIN_REASON_LENGTH = 10;

    /**
     * Set to true only by numpad edits. It is reset to false by setDiscounts.
     */
    private boolean mIsDiscountsChanged = false;

    public interface EventListener extends ICFragment.EventListener {
        void onDiscountsChanged(boolean changed);
    }

    private NumpadFragment mNumpadFragment;

    private DiscountFormItem mDiscountFormItem;

    private TextInputFormItem mReasonTextInputFormItem;

    /**
     * The list from setDiscounts is kept so the form can be filled when the view appears later,
     * and so the title can be read.
     */
    private List<DBDiscount> mDiscounts = new ArrayList<>();

    /**
     * Returns null while there is no view. Focus is cleared before the value is read. The caret
     * end is saved first and restored afterwards, but only when it is past position 0.
     */
    public String getDiscountReason() {
        if (getView() == null) return null;

        EditText editText = mReasonTextInputFormItem.getEditText();
        if (editText != null) {
            int selection = editText.getSelectionEnd();
            mReasonTextInputFormItem.clearFocus();
            if (selection > 0) {
                editText.setSelection(selection);
            }
        }
        mReasonTextInputFormItem.clearFocus();

        return mReasonTextInputFormItem.getValue();
    }

    public void showReasonError(boolean show) {
        if (getView() == null) return;

        final EditText editText = mReasonTextInputFormItem.getEditText();
        if (!show) {
            // Hiding the error takes effect at once. Showing it is posted to the view's queue, and
            // the posted code checks again that the view exists and is attached, because the
            // fragment may be gone by the time it runs.
            editText.setError(null);
        } else {
            final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            editText.post(() -> {
                if (getView() == null) return;
                if (editText.isAttachedToWindow()) {
                    try {
                        editText.setError(LocalizationManager.getString(R.string.simple_discount_reason_error, MIN_REASON_LENGTH));
                        mReasonTextInputFormItem.requestFocus();
                        if (inputManager != null) {
                            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    public boolean isDiscountsChanged() {
        return mIsDiscountsChanged;
    }

    /**
     * Traced through the calls in this class: setDiscounts passes (false, true), so the listener
     * gets false and the flag resets. A numpad edit passes (true, false), so the listener gets
     * true.
     */
    private void onDiscountsChanged(boolean isCustomDiscountsChanged, boolean isSpecificDiscounts) {
        mIsDiscountsChanged = isCustomDiscountsChanged;
        if(getListener() != null) {
            getListener().onDiscountsChanged(isCustomDiscountsChanged || (!isSpecificDiscounts && mDiscountFormItem.isDiscountsChanged()));
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public List<DBDiscount> getDiscounts() {
        // Returns null without a view, as getDiscountReason does.
        if (getView() == null) return null;

        // The reason is attached only to the simple discount. Reading it also clears focus from
        // the reason field.
        DBDiscount simpleDiscount = mDiscountFormItem.getSimpleDiscount();
        //Provide a reason
        if (simpleDiscount != null) {
            simpleDiscount.setApplyingReason(getDiscountReason());
        }
        return mDiscountFormItem.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_discount, container, false);

        mDiscountFormItem = (DiscountFormItem) view.findViewById(R.id.discountItem);
        mReasonTextInputFormItem = (TextInputFormItem) view.findViewById(R.id.reasonItem);
        mDiscountFormItem.setShowSimpleDiscount(true);
        mDiscountFormItem.setFragmentManager(getChildFragmentManager());
        // The form's own numpad is turned off because the embedded NumpadFragment below supplies
        // the number.
        mDiscountFormItem.getNumberInputFormItem().setShouldShowNumpad(false);

        mReasonTextInputFormItem.getEditText().addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                //Hide error when user type more text
                showReasonError(false);
            }
        });

        // The numpad uses its own layout, and its enter button is hidden, which is why
        // onNumpadDidPressEnter has nothing to do.
        mNumpadFragment = new NumpadFragment(R.layout.fragment_numpad_simple_discount);
        mNumpadFragment.setShowEnterButton(false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.numpadContainer, mNumpadFragment)
                .commit();
        mNumpadFragment.setListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so the list stored by an earlier setDiscounts can be shown.
        invalidateView();
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment sender, Number value) {
        if (getView() == null) return;

        DBDiscount simpleDiscount = mDiscountFormItem.getSimpleDiscount();
        // The existing simple discount is reused so its other fields are kept. A new one is made
        // only when the form has none.
        if (simpleDiscount == null) {
            simpleDiscount = new DBDiscount();
        }

        // AMOUNT maps to Amount, and every other form type maps to Percentage.
        DBDiscount.AmountType amountType = mDiscountFormItem.getType() == DiscountFormItem.DiscountType.AMOUNT
                ? DBDiscount.AmountType.Amount
                : DBDiscount.AmountType.Percentage;

        simpleDiscount.amount = value.doubleValue();
        simpleDiscount.amountType = amountType.getValue();

        // The form's value becomes just this one discount, replacing any list shown before. For
        // example, 15 with the percentage type gives one discount of 15.0 as a percentage.
        mDiscountFormItem.setValue(Collections.singletonList(simpleDiscount));
        onDiscountsChanged(true, false);
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment sender) {
        // Nothing to do on numpad enter key pressed
    }

    public String getTitle() {
        // A single saved discount supplies its own name as the title. Anything else gets the
        // generic simple-discount text.
        return DBDiscount.hasSingleSavedDiscount(mDiscounts)
                ? mDiscounts.get(0).getName()
                : LocalizationManager.getString(R.string.simple_discount);
    }

    public void setDiscounts(List<DBDiscount> discounts) {
        // The list is stored even when there is no view yet, so invalidateView can apply it later.
        this.mDiscounts = discounts;
        invalidateView();
        onDiscountsChanged(false, true);
    }

    private void invalidateView() {
        if (getView() == null) return;
        mDiscountFormItem.setValue(mDiscounts);
        // The reason field is hidden when the list is a single saved discount, which matches the
        // case where the popup skips the reason check.
        mReasonTextInputFormItem.setVisibility(DBDiscount.hasSingleSavedDiscount(mDiscounts) ? View.GONE : View.VISIBLE);
    }
}
