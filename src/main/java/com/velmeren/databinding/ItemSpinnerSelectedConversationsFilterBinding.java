/*
 * Binds the selected-item view of a conversations filter spinner, a layout made of one
 * FontAwesomeGlyphView that serves as both root and text1. Bind only checks for null and casts;
 * there are no children to look up.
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

public final class ItemSpinnerSelectedConversationsFilterBinding implements ViewBinding {
  @NonNull
  private final FontAwesomeGlyphView rootView;

  /**
   * Alias of the root view, not a separate child.
   */
  @NonNull
  public final FontAwesomeGlyphView text1;

  private ItemSpinnerSelectedConversationsFilterBinding(@NonNull FontAwesomeGlyphView rootView,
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
  public static ItemSpinnerSelectedConversationsFilterBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerSelectedConversationsFilterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.item_spinner_selected_conversations_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerSelectedConversationsFilterBinding bind(@NonNull View rootView) {
    // A null root would otherwise be cast without error and stored as null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FontAwesomeGlyphView.
    FontAwesomeGlyphView text1 = (FontAwesomeGlyphView) rootView;

    return new ItemSpinnerSelectedConversationsFilterBinding((FontAwesomeGlyphView) rootView,
        text1);
  }
}
