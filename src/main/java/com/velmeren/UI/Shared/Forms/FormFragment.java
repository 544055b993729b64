package com.velmeren.UI.Shared.Forms;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * A screen built around one Form. The form is the view with id form unless a subclass sets its
 * own; the fragment listens to it and validates it.
 */
public class FormFragment extends ICFragment implements Form.EventListener {
    private Form mForm;

    public Form getForm() {
        return mForm;
    }

    public void setForm(Form form) {
        mForm = form;
        if (form != null) {
            form.setListener(this);
        }
    }

    /**
     * Whether the first visible item takes the focus once the view is created.
     */
    protected boolean shouldSetFocusOnForm() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A form from an earlier view, destroyed and built again, gives way to the new view's.
        ViewParent formInView = mForm;
        while (formInView != null && formInView != view) {
            formInView = formInView.getParent();
        }
        if (formInView == null) {
            View form = view.findViewById(R.id.form);
            if (form instanceof Form) {
                setForm((Form) form);
            }
        }

        if (mForm != null && shouldSetFocusOnForm()) {
            mForm.setFocus(getActivity());
        }
    }

    public boolean validateItemValues() {
        return validateItemValues(true);
    }

    /**
     * Without a form there is nothing to check, so it passes.
     */
    public boolean validateItemValues(boolean showErrors) {
        return mForm == null || mForm.validateItemValues(showErrors);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {

    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }
}
