/*
 * Binds a tips row inflated directly into a required parent, with a glyph accessory, a value
 * TextView and a title TextView looked up beneath it. inflate attaches the layout's views to
 * parent and returns bind(parent), so the binding's root is the caller's container. bind checks
 * the three IDs in order and throws a NullPointerException naming the first that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemCustomizeTipsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final TextView titleTextView;

  private FormItemCustomizeTipsBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView textViewItemValue,
      @NonNull TextView titleTextView) {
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
  public static FormItemCustomizeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards the non-null contract at runtime, since the annotation alone does not stop a null
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.form_item_customize_tips, parent);
    // bind searches all of parent, so if parent already holds another view with one of these IDs,
    // that earlier match may be returned instead of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static FormItemCustomizeTipsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // No cast is needed because the root is held as a View.
      return new FormItemCustomizeTipsBinding(rootView, accessoryView, textViewItemValue,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
