/*
 * Binds the quantity row of a form: a LinearLayout root with minus and plus glyph buttons, a value
 * TextView, a title and a split hint. inflate builds the row and defers to bind, which checks the
 * five child IDs in a fixed order and stops at the first missing one, reporting its resource name
 * in a NullPointerException. The root itself is exposed twice, as getRoot and as mainContainer, so
 * both refer to one view.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FormItemAttributesQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final MaterialGlyphButton minusButton;

  @NonNull
  public final MaterialGlyphButton plusButton;

  @NonNull
  public final TextView splitHintTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private FormItemAttributesQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainContainer, @NonNull MaterialGlyphButton minusButton,
      @NonNull MaterialGlyphButton plusButton, @NonNull TextView splitHintTextView,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.splitHintTextView = splitHintTextView;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemAttributesQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemAttributesQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the row's root rather than parent. Attaching
    // follows only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.form_item_attributes_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemAttributesQuantityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // mainContainer is the root cast, not a looked-up child, so it can never be missing and has
      // no ID check. A root that is not a LinearLayout throws ClassCastException here, before any
      // lookup.
      LinearLayout mainContainer = (LinearLayout) rootView;

      // Lookups run in the order minus, plus, split hint, title, value. If both the plus button
      // and the title are absent, id still holds the plus button's ID when the break fires, so
      // only that one is named.
      id = R.id.minusButton;
      MaterialGlyphButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.plusButton;
      MaterialGlyphButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.splitHintTextView;
      TextView splitHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (splitHintTextView == null) {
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

      return new FormItemAttributesQuantityBinding((LinearLayout) rootView, mainContainer,
          minusButton, plusButton, splitHintTextView, titleTextView, valueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
