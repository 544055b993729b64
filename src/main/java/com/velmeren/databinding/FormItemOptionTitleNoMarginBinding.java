/*
 * Binds the option row variant without title margin: an accessory glyph, a plain spinner, a
 * multi-selection spinner and a title text view. inflate merges the layout's children into the
 * caller's parent and passes that parent to bind, so the parent serves as the root. bind looks up
 * the four views in order, building the binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first missing view.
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

public final class FormItemOptionTitleNoMarginBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or whatever view was passed to bind directly, and is
   * returned unchanged by getRoot.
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

  private FormItemOptionTitleNoMarginBinding(@NonNull View rootView,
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
  public static FormItemOptionTitleNoMarginBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so null is caught here with the message "parent"
    // before inflation needs the parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The children are added to parent by this call; calling inflate again on the same parent adds
    // them once more.
    inflater.inflate(R.layout.form_item_option_title_no_margin, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemOptionTitleNoMarginBinding bind(@NonNull View rootView) {
    int id;
    // Before every lookup, id takes that view's ID, so leaving the block keeps the failing one. If
    // titleTextView alone is missing, the first three lookups succeed and the message ends with
    // id/titleTextView.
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

      return new FormItemOptionTitleNoMarginBinding(rootView, accessoryView, multiSpinner, spinner,
          titleTextView);
    }
    // The message uses the package:type/entry name resolved from the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
