/*
 * Binds the modifier options list layout, a LinearLayout root holding one ICListView. The inflate
 * overloads create the tree and hand its root to bind. bind fetches the list view and throws a
 * NullPointerException carrying that id's resource name when it is missing.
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

public final class FragmentModifierOptionsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView modifierOptionsListView;

  private FragmentModifierOptionsListBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView modifierOptionsListView) {
    this.rootView = rootView;
    this.modifierOptionsListView = modifierOptionsListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModifierOptionsListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModifierOptionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than parent;
    // attaching then happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_modifier_options_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModifierOptionsListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.modifier_options_list_view;
      ICListView modifierOptionsListView = ViewBindings.findChildViewById(rootView, id);
      if (modifierOptionsListView == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; any other root type throws ClassCastException.
      return new FragmentModifierOptionsListBinding((LinearLayout) rootView,
          modifierOptionsListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
