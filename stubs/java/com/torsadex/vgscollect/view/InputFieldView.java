// Stand-in for the card-vault SDK's secure input field (not in the tree, not served): a plain text field whose state is valid once it holds text.
package com.torsadex.vgscollect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torsadex.vgscollect.core.model.state.FieldState;

public class InputFieldView extends EditText {

    public InputFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldState getState() {
        return new FieldState(!TextUtils.isEmpty(getText()));
    }
}
