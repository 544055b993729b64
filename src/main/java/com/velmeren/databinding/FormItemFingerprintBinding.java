/*
 * Connects the fingerprint form item, whose root is a RelativeLayout, to an accessory glyph, a
 * delete button, state and title texts and a LinearLayout holding the title and value. inflate
 * builds the layout detached, optionally adds it to a parent, and passes the root to bind. bind
 * searches for the five children in a fixed order and throws a NullPointerException naming the
 * first that is missing. When all are found, it casts the root to RelativeLayout and builds the
 * binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemFingerprintBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, which getRoot returns, so bind requires the bound view to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TextView stateTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Here the title/value container is a LinearLayout with ID titleValueContainer, unlike the date
   * item, which uses a RelativeLayout under title_value_container.
   */
  @NonNull
  public final LinearLayout titleValueContainer;

  private FormItemFingerprintBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MaterialGlyphButton deleteButton,
      @NonNull TextView stateTextView, @NonNull TextView titleTextView,
      @NonNull LinearLayout titleValueContainer) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.deleteButton = deleteButton;
    this.stateTextView = stateTextView;
    this.titleTextView = titleTextView;
    this.titleValueContainer = titleValueContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only; attachToRoot stays false so the optional
    // addView below is the single point of attachment.
    View root = inflater.inflate(R.layout.form_item_fingerprint, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemFingerprintBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // The block is left at the first null result. For example, if stateTextView is absent,
    // accessoryView and deleteButton are found, the third lookup fails, and the later two are not
    // searched.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.stateTextView;
      TextView stateTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.titleValueContainer;
      LinearLayout titleValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleValueContainer == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every child was found; a different root type
      // causes a ClassCastException here.
      return new FormItemFingerprintBinding((RelativeLayout) rootView, accessoryView, deleteButton,
          stateTextView, titleTextView, titleValueContainer);
    }
    // Turns the failed ID into its "package:id/name" resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
