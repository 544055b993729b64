/*
 * Gives typed, final access to the four required child views of the fragment_conversations_list
 * layout and to its LinearLayout root. Both inflate overloads inflate the layout and pass the root
 * to bind. bind looks up each child by id in a fixed order. It then either builds the binding or
 * throws a NullPointerException naming the first id it could not find. The constructor is private,
 * so every instance has passed those checks and holds no null view.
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
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentConversationsListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OptionFormItem conversationsFilterOptionItem;

    @NonNull
    public final MaterialGlyphButton infoButton;

    @NonNull
    public final ICListView listView;

    @NonNull
    public final ClearableEditText searchEditText;

    /**
     * Reached only from bind, after all four lookups have succeeded.
     */
    private FragmentConversationsListBinding(@NonNull LinearLayout rootView,
            @NonNull OptionFormItem conversationsFilterOptionItem,
            @NonNull MaterialGlyphButton infoButton, @NonNull ICListView listView,
            @NonNull ClearableEditText searchEditText) {
        this.rootView = rootView;
        this.conversationsFilterOptionItem = conversationsFilterOptionItem;
        this.infoButton = infoButton;
        this.listView = listView;
        this.searchEditText = searchEditText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConversationsListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: with no parent, the root gets no parent-derived layout params and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConversationsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root from
        // parent, while attaching is left to the addView below. attachToParent true with a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_conversations_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConversationsListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.conversationsFilterOptionItem;
            OptionFormItem conversationsFilterOptionItem = ViewBindings.findChildViewById(rootView, id);
            if (conversationsFilterOptionItem == null) {
                break missingId;
            }

            id = R.id.info_button;
            MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.listView;
            ICListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.searchEditText;
            ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            // The cast holds only if the layout's root is a LinearLayout. Any other root fails
            // here with ClassCastException, even when all four children were found.
            return new FragmentConversationsListBinding((LinearLayout) rootView,
                    conversationsFilterOptionItem, infoButton, listView, searchEditText);
        }
        // id still holds the value set before the failed lookup. With info_button absent, for
        // example, the message names info_button and the later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
