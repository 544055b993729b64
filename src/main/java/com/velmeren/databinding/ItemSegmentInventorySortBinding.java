/*
 * Binds the item_segment_inventory_sort layout, whose root is a single FontAwesomeGlyphView.
 * inflate creates it and bind wraps it. getRoot and the text1 field both expose that same view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;

public final class ItemSegmentInventorySortBinding implements ViewBinding {
  @NonNull
  private final FontAwesomeGlyphView rootView;

  @NonNull
  public final FontAwesomeGlyphView text1;

  private ItemSegmentInventorySortBinding(@NonNull FontAwesomeGlyphView rootView,
      @NonNull FontAwesomeGlyphView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FontAwesomeGlyphView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSegmentInventorySortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSegmentInventorySortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching goes through addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_segment_inventory_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSegmentInventorySortBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this check is what stops a binding with null root and null
    // text1.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root cast again, not a child, so text1 and getRoot return the same object.
    FontAwesomeGlyphView text1 = (FontAwesomeGlyphView) rootView;

    return new ItemSegmentInventorySortBinding((FontAwesomeGlyphView) rootView, text1);
  }
}
