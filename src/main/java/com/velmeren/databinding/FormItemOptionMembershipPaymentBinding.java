/*
 * Binds the membership-payment option row, whose layout has its own RelativeLayout root holding an
 * icon glyph, an accessory glyph, a spinner and a title. inflate creates that root separately and
 * adds it to parent only when asked. bind then checks for the four required children beneath it.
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

public final class FormItemOptionMembershipPaymentBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout so that getRoot can return it without a cast. bind performs that cast
   * once, when the binding is built.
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

  private FormItemOptionMembershipPaymentBinding(@NonNull RelativeLayout rootView,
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
  public static FormItemOptionMembershipPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root comes back detached, and the caller must add it to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemOptionMembershipPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so a given parent only supplies
    // layout parameters. Attaching happens through the explicit addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.form_item_option_membership_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemOptionMembershipPaymentBinding bind(@NonNull View rootView) {
    int id;
    // IDs are tried in the order accessoryView, icon, spinner, titleTextView, and id keeps the
    // last one tried. A missing spinner therefore gives a message ending in id/spinner, even if
    // titleTextView is also missing.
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

      // The cast requires rootView to be a RelativeLayout. Any other root fails here with a
      // ClassCastException, after all four children were already found.
      return new FormItemOptionMembershipPaymentBinding((RelativeLayout) rootView, accessoryView,
          icon, spinner, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
