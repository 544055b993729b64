/*
 * Connects the three views of the fixed-tips form item layout (a glyph accessory, a value text and
 * a title text) to non-null fields. inflate adds the layout's views directly into the caller's
 * parent and then binds that same parent, so the parent becomes the binding's root. bind can also
 * be called alone on any view that already contains the three IDs.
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

public final class FormItemCustomizeTipsFixedBinding implements ViewBinding {
  /**
   * After inflate, this is the parent that was passed in, not a newly created view, so getRoot
   * returns the caller's own container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final AppCompatTextView textViewItemValue;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FormItemCustomizeTipsFixedBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull AppCompatTextView textViewItemValue,
      @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.textViewItemValue = textViewItemValue;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemCustomizeTipsFixedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here; the parent serves as
    // both the inflation target and the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why no addView call
    // follows.
    inflater.inflate(R.layout.form_item_customize_tips_fixed, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemCustomizeTipsFixedBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // Lookups run in the order accessoryView, textViewItemValue, titleTextView, so only the first
    // missing one is reported.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      AppCompatTextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FormItemCustomizeTipsFixedBinding(rootView, accessoryView, textViewItemValue,
          titleTextView);
    }
    // Converts the numeric ID to its resource name for the message; for example, a missing title
    // gives "Missing required view with ID: <package>:id/titleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
