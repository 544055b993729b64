/*
 * Binds the option_form_item_search_fragment layout to a binding that exposes its
 * ClearableEditText and its ListView. Both inflate overloads end in bind. bind checks the
 * edit_text child first and the list_view child second, and throws with the name of the first one
 * that is absent. getRoot returns the LinearLayout root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class OptionFormItemSearchFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ClearableEditText editText;

    public final ListView listView;

    private OptionFormItemSearchFragmentBinding(LinearLayout rootView, ClearableEditText editText,
            ListView listView) {
        this.rootView = rootView;
        this.editText = editText;
        this.listView = listView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionFormItemSearchFragmentBinding inflate(LayoutInflater inflater) {
        // Convenience form: no parent is given, so nothing is attached and the root has no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static OptionFormItemSearchFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that this method decides about attaching. Passing parent
        // still lets the inflater derive layout params from it.
        View root = inflater.inflate(R.layout.option_form_item_search_fragment, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionFormItemSearchFragmentBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.edit_text;
            ClearableEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // Example: if edit_text exists but list_view does not, id is left at R.id.list_view
            // and the exception reports list_view.
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // Both children were found. The root must still be a LinearLayout, or this cast fails.
            return new OptionFormItemSearchFragmentBinding((LinearLayout) rootView, editText,
                    listView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
