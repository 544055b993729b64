/*
 * Gives typed access to the sub-customer list layout, which needs one descendant: an ICListView
 * with id listView. inflate creates the tree and calls bind. bind finds the list, throws a
 * NullPointerException naming the id if it is absent, and stores the list with its LinearLayout
 * root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSubCustomerListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Other layouts use the same id, listView. findChildViewById searches only this root's
     * subtree, so an equal id elsewhere on screen is never picked up.
     */
    @NonNull
    public final ICListView listView;

    private FragmentSubCustomerListBinding(@NonNull LinearLayout rootView,
            @NonNull ICListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubCustomerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sub_customer_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional attach. With attachToParent true, a missing list throws
        // while the root is already a child of parent.
        return bind(root);
    }

    @NonNull
    public static FragmentSubCustomerListBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.listView;
            ICListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            return new FragmentSubCustomerListBinding((LinearLayout) rootView, listView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
