/*
 * Binds the selected-item view of a customer search filter spinner, a single MaterialGlyphView
 * that is both the layout root and the exposed text1 field. Inflation delegates to bind, which
 * checks for null and casts without searching for children.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemSpinnerSelectedCustomerSearchFilterBinding implements ViewBinding {
  @NonNull
  private final MaterialGlyphView rootView;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final MaterialGlyphView text1;

  private ItemSpinnerSelectedCustomerSearchFilterBinding(@NonNull MaterialGlyphView rootView,
      @NonNull MaterialGlyphView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public MaterialGlyphView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerSelectedCustomerSearchFilterBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerSelectedCustomerSearchFilterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_selected_customer_search_filter, parent, false);
    // Attaching with a null parent throws, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerSelectedCustomerSearchFilterBinding bind(@NonNull View rootView) {
    // Casting null would succeed in Java, so this check is what stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    MaterialGlyphView text1 = (MaterialGlyphView) rootView;

    return new ItemSpinnerSelectedCustomerSearchFilterBinding((MaterialGlyphView) rootView, text1);
  }
}
