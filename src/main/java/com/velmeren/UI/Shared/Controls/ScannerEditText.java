package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field filled by a barcode scanner acting as a keyboard: it takes the focus and the keys, but
 * does not raise the on-screen keyboard.
 */
public class ScannerEditText extends AppCompatEditText {
    public ScannerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }
}
