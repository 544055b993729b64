/*
 * Binds the split-commission layout, whose root is a Form rather than a plain layout. bind casts
 * the root to Form first, then finds three required descendants: a section container, a hint
 * TextView and a SwitchFormItem with id split_tips_item. It throws a NullPointerException naming
 * the first absent id. The root is stored twice, as the private root returned by getRoot and as
 * the public form field, so both refer to the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentSplitCommissionBinding implements ViewBinding {
    @NonNull
    private final Form rootView;

    /**
     * Same object as the root and never looked up by id, so it can never be the view reported as
     * missing.
     */
    @NonNull
    public final Form form;

    @NonNull
    public final LinearLayout sectionContainer;

    @NonNull
    public final TextView splitCommissionHint;

    @NonNull
    public final SwitchFormItem splitTipsItem;

    private FragmentSplitCommissionBinding(@NonNull Form rootView,
            @NonNull Form form, @NonNull LinearLayout sectionContainer,
            @NonNull TextView splitCommissionHint, @NonNull SwitchFormItem splitTipsItem) {
        this.rootView = rootView;
        this.form = form;
        this.sectionContainer = sectionContainer;
        this.splitCommissionHint = splitCommissionHint;
        this.splitTipsItem = splitTipsItem;
    }

    @Override
    @NonNull
    public Form getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplitCommissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplitCommissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_split_commission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplitCommissionBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // This cast runs before any id is assigned. A root that is not a Form throws
            // ClassCastException before any lookup happens, which is also why no missing-id
            // message can involve it.
            Form form = (Form) rootView;

            id = R.id.sectionContainer;
            LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (sectionContainer == null) {
                break missingId;
            }

            id = R.id.split_commission_hint;
            TextView splitCommissionHint = ViewBindings.findChildViewById(rootView, id);
            if (splitCommissionHint == null) {
                break missingId;
            }

            id = R.id.split_tips_item;
            // SwitchFormItem is an app class. The view found for split_tips_item must be that
            // class or a subclass, or the generic cast throws ClassCastException.
            SwitchFormItem splitTipsItem = ViewBindings.findChildViewById(rootView, id);
            if (splitTipsItem == null) {
                break missingId;
            }

            return new FragmentSplitCommissionBinding((Form) rootView, form, sectionContainer,
                    splitCommissionHint, splitTipsItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
