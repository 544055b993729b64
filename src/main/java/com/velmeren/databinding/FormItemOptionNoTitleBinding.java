/*
 * Binds the no-title variant of the option row, which exposes an accessory glyph, a plain spinner,
 * a multi-selection spinner and a title text view. The layout's children are inflated directly
 * into the caller's parent, and that parent becomes the binding's root. bind looks up the four
 * required views in order and throws with the first missing view's resource name if any is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.MultiSelectionSpinner;

public final class FormItemOptionNoTitleBinding implements ViewBinding {
  /**
   * After inflate, this holds the caller's parent, because the layout adds its children there
   * instead of supplying a root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MultiSelectionSpinner multiSpinner;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView titleTextView;

  private FormItemOptionNoTitleBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MultiSelectionSpinner multiSpinner,
      @NonNull Spinner spinner, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.multiSpinner = multiSpinner;
    this.spinner = spinner;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemOptionNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front with the message "parent"; the NonNull annotation gives no
    // run-time check.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflation attaches the children to parent, which is why parent, and not a fresh view,
    // is handed to bind.
    inflater.inflate(R.layout.form_item_option_no_title, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemOptionNoTitleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the break leaves it naming the view that was not found.
    // With multi_spinner missing, only accessoryView has been found, and the message ends with
    // id/multi_spinner.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.multi_spinner;
      MultiSelectionSpinner multiSpinner = ViewBindings.findChildViewById(rootView, id);
      if (multiSpinner == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FormItemOptionNoTitleBinding(rootView, accessoryView, multiSpinner, spinner,
          titleTextView);
    }
    // The failing ID is resolved to package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
