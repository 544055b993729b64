/*
 * Binds the outside-payment option row, whose layout has a RelativeLayout root containing an icon
 * glyph, an accessory glyph, a spinner and a title. inflate builds the root detached and attaches
 * it to parent only when attachToParent is true. bind then requires all four children under that
 * root. The binding stores the root as a RelativeLayout, so the view passed to bind must be one.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemOptionOutsidePaymentBinding implements ViewBinding {
  /**
   * Kept as a RelativeLayout so getRoot returns the concrete type; the cast happens only once, in
   * bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MaterialGlyphView icon;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView titleTextView;

  private FormItemOptionOutsidePaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MaterialGlyphView icon,
      @NonNull Spinner spinner, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.icon = icon;
    this.spinner = spinner;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemOptionOutsidePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent yet; adding it to a view tree is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemOptionOutsidePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only shapes the root's layout parameters. The
    // addView below does the attaching, and it needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.form_item_option_outside_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemOptionOutsidePaymentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order accessoryView, icon, spinner, titleTextView. If icon is missing, id
    // still holds the icon ID at the break, and the message ends with id/icon.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.icon;
      MaterialGlyphView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      // rootView must be a RelativeLayout, or this cast throws a ClassCastException after the
      // child lookups have all succeeded.
      return new FormItemOptionOutsidePaymentBinding((RelativeLayout) rootView, accessoryView, icon,
          spinner, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
