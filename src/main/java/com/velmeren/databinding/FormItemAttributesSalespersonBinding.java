/*
 * Binds a salesperson picker row whose root is a RelativeLayout holding a Spinner and a glyph
 * accessory view. Both inflate overloads produce the row and pass its root to bind. bind resolves
 * the two children by ID and either returns a binding with non-null fields or throws naming the
 * first missing ID. getRoot returns the RelativeLayout type, so callers get that type without
 * casting.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemAttributesSalespersonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final Spinner spinner;

  private FormItemAttributesSalespersonBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemAttributesSalespersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemAttributesSalespersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater's return value as the row's own root for bind. Parent, when given,
    // only supplies layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.form_item_attributes_salesperson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemAttributesSalespersonBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException only after both lookups have succeeded.
      return new FormItemAttributesSalespersonBinding((RelativeLayout) rootView, accessoryView,
          spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
