/*
 * Binds a color chooser row: a LinearLayout root with title and value TextViews, a glyph
 * accessory, and a plain View used as the color swatch. inflate produces the row and bind resolves
 * the four children in the order accessory, swatch, title, value. The first absent child stops the
 * lookup and its resource name is thrown in a NullPointerException, so a returned binding always
 * has all four fields.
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

public final class FormItemColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  /**
   * Typed as a plain View, so any view class in the layout satisfies the lookup. Callers needing a
   * specific subclass must cast it themselves.
   */
  @NonNull
  public final View buttonCollorView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private FormItemColorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull View buttonCollorView,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.buttonCollorView = buttonCollorView;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the row itself, while parent, when present, still gives it
    // layout params.
    View root = inflater.inflate(R.layout.form_item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemColorBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.buttonCollorView;
      View buttonCollorView = ViewBindings.findChildViewById(rootView, id);
      if (buttonCollorView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The root cast is unchecked until here, so a non-LinearLayout root throws
      // ClassCastException only after all four lookups succeed.
      return new FormItemColorBinding((LinearLayout) rootView, accessoryView, buttonCollorView,
          titleTextView, valueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
