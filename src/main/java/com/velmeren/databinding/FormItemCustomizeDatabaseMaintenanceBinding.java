/*
 * Binds a maintenance row whose layout is inflated straight into a caller-supplied parent, so the
 * binding's root is that parent rather than a view of its own. inflate adds the layout's views to
 * parent, then runs bind on parent. bind finds the accessory glyph, value TextView and title
 * TextView by ID and throws on the first missing one. getRoot therefore hands back the same
 * container the caller passed in.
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

public final class FormItemCustomizeDatabaseMaintenanceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final TextView titleTextView;

  private FormItemCustomizeDatabaseMaintenanceBinding(@NonNull View rootView,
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
  public static FormItemCustomizeDatabaseMaintenanceBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so this check makes a null parent fail with a
    // named message before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the layout's views become
    // children of parent directly.
    inflater.inflate(R.layout.form_item_customize_database_maintenance, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemCustomizeDatabaseMaintenanceBinding bind(@NonNull View rootView) {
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

      // rootView is kept uncast as a plain View, so bind accepts any container holding these three
      // IDs.
      return new FormItemCustomizeDatabaseMaintenanceBinding(rootView, accessoryView,
          textViewItemValue, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
