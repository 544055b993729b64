/*
 * Connects the number input form item's accessory glyph and its title and value texts to non-null
 * fields. inflate places the layout's views into the caller's parent and binds that parent as the
 * root. bind looks for the accessory, then the title, then the value, and stops at the first one
 * missing with a NullPointerException naming it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemNumberInputBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind, without any narrowing
   * cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final AppCompatTextView valueTextView;

  private FormItemNumberInputBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull AppCompatTextView titleTextView,
      @NonNull AppCompatTextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null at runtime because the parent is both where the views go and what bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument overload attaches the views to parent, so no separate addView step is
    // needed before binding.
    inflater.inflate(R.layout.form_item_number_input, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemNumberInputBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // For example, when the accessory is present but the title is absent, id holds
    // R.id.titleTextView at the break and valueTextView is never searched.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      AppCompatTextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, which meets every @NonNull field.
      return new FormItemNumberInputBinding(rootView, accessoryView, titleTextView, valueTextView);
    }
    // Resolves the failing ID to its resource name, giving a message of the form "Missing required
    // view with ID: <package>:id/<name>".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
