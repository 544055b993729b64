/*
 * Binds the more options list layout, a LinearLayout root holding one RecyclerView. Both inflate
 * paths end in bind. bind fetches the RecyclerView by id and throws a NullPointerException with
 * that id's resource name if it is absent; otherwise it wraps the root and the list.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentMoreOptionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView optionRecycleView;

  private FragmentMoreOptionListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView optionRecycleView) {
    this.rootView = rootView;
    this.optionRecycleView = optionRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreOptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the inflated root. addView then
    // attaches it, and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_more_option_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreOptionListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.option_recycle_view;
      RecyclerView optionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (optionRecycleView == null) {
        break missingId;
      }

      return new FragmentMoreOptionListBinding((LinearLayout) rootView, optionRecycleView);
    }
    // This line runs only after the lookup failed, so id is R.id.option_recycle_view and the
    // message reads like Missing required view with ID: package:id/option_recycle_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
