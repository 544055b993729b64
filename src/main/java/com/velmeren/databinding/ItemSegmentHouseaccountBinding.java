/*
 * Binds the item_segment_houseaccount layout, whose root is itself a RadioButton with no child
 * views to look up. inflate creates it, and bind wraps it so that getRoot returns it as a
 * RadioButton.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemSegmentHouseaccountBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private ItemSegmentHouseaccountBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSegmentHouseaccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSegmentHouseaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the RadioButton itself. A true attachToParent needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_segment_houseaccount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSegmentHouseaccountBinding bind(@NonNull View rootView) {
    // No child lookup would touch rootView before the cast, and casting null succeeds. Without
    // this check, a null root would give a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than RadioButton throws ClassCastException.
    return new ItemSegmentHouseaccountBinding((RadioButton) rootView);
  }
}
