/*
 * Binds a spinner filter row whose LinearLayout root holds a MaterialGlyphView and a title text
 * view. The glyph sits under the platform id android.R.id.text1, and the title sits under an app
 * id. Either inflate overload hands the root to bind, which returns a binding only when both
 * children resolve.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemSpinnerCustomerSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView text1;

  @NonNull
  public final TextView titleTextView;

  private ItemSpinnerCustomerSearchFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView text1, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.text1 = text1;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerCustomerSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerCustomerSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching during inflation; a given parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_spinner_customer_search_filter, parent, false);
    if (attachToParent) {
      // A null parent throws here if attaching was requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerCustomerSearchFilterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // A lookup failure on this id reports a framework resource name, since the id is not defined
      // by the app.
      id = android.R.id.text1;
      MaterialGlyphView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new ItemSpinnerCustomerSearchFilterBinding((LinearLayout) rootView, text1,
          titleTextView);
    }
    // Example: with no glyph view, id is still android.R.id.text1, so the title lookup is skipped
    // and the message names the platform id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
