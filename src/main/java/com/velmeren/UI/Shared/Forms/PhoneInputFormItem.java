/*
 * Limits a text input to phone numbers: it uses a phone keyboard, swallows the space key, and
 * rewrites the text after each change. The rewrite keeps only digits and '+', keeps a '+' only
 * when it leads, formats numbers that are long enough through LocalizationManager, and puts the
 * cursor at the end. The length limit is recomputed each time so 15 characters fit besides any
 * formatting characters.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.velmeren.isskit.Helpers.LocalizationManager;

public class PhoneInputFormItem extends TextInputFormItem implements TextWatcher {

    public PhoneInputFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        getEditText().setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_URI);
        setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_URI);

        getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Disable space button press
                return (keyCode == KeyEvent.KEYCODE_SPACE);
            }
        });

        getEditText().addTextChangedListener(this);

        setNumberMaxLength(15);
    }

    /**
     * Identity transformation: the field shows its text exactly as stored.
     */
    private TransformationMethod mTransformationMethod = new TransformationMethod() {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    };

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (getEditText() == null) {
            return;
        }

        // Set after the parent's invalidateView so this typeface and transformation take the place
        // of any the parent applied.
        getEditText().setTypeface(Typeface.DEFAULT);
        getEditText().setTransformationMethod(mTransformationMethod);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Format phone number after user input
        // Remove all characters except digits and '+' from phone number
        if (!TextUtils.isEmpty(s.toString()) && getEditText() != null) {
            // Removed while the text is rewritten, since setText would otherwise call
            // onTextChanged again.
            getEditText().removeTextChangedListener(this);

            String phone = s.toString().replaceAll("[^0-9+]", "");
            // Only a leading '+' is kept: "+12+3" becomes "+123", while "1+2" does not start with
            // '+' and stays "1+2".
            boolean IsInternationalPhoneNumber = phone.startsWith("+");

            if (IsInternationalPhoneNumber) {
                phone = "+" + phone.replace("+", "");
            }

            // Formatting starts at 11 characters with a '+' (the '+' plus ten digits) or 9 without
            // one.
            int minPhoneNumberLength = IsInternationalPhoneNumber ? 11 : 9;
            if (phone.length() >= minPhoneNumberLength) {
                phone = LocalizationManager.formatPhoneNumber(phone);
            }

            // Allow 15 characters plus the formatting (non-digit) characters
            int phoneNumberLength = phone == null ? 0 : phone.replaceAll("\\d", "").length();
            // If the formatted text were "+1 555-123-4567", its four non-digit characters would
            // give a limit of 19.
            phoneNumberLength = phoneNumberLength + 15;
            setNumberMaxLength(phoneNumberLength);

            getEditText().setText(phone);
            getEditText().setSelection(getEditText().getText().length());

            getEditText().addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Replaces every input filter on the field with this single length filter.
     */
    public void setNumberMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        getEditText().setFilters(filterArray);
    }
}
