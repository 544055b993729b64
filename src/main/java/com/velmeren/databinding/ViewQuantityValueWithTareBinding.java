/*
 * Binds the quantity control with tare, whose root is a RelativeLayout. It holds plus and minus
 * buttons, a value text with its container and separator, an accessory glyph, and a tare container
 * with a title text and a value text. inflate builds the tree and passes it to bind, which
 * resolves nine children by ID and throws on the first one it cannot find. mainContainer is not
 * looked up: it is the root itself, so mainContainer and getRoot() return the same object.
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

/**
 * A view binding class for the `view_quantity_value_with_tare.xml` layout.
 */
public final class ViewQuantityValueWithTareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  /**
   * Refers to the same object as rootView, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final MaterialGlyphButton minusButton;

  @NonNull
  public final MaterialGlyphButton plusButton;

  @NonNull
  public final LinearLayout tareContainer;

  @NonNull
  public final TextView tareTitleTextView;

  @NonNull
  public final TextView tareValueTextView;

  @NonNull
  public final LinearLayout valueContainer;

  @NonNull
  public final View valueSeparator;

  @NonNull
  public final TextView valueTextView;

  private ViewQuantityValueWithTareBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull RelativeLayout mainContainer,
      @NonNull MaterialGlyphButton minusButton, @NonNull MaterialGlyphButton plusButton,
      @NonNull LinearLayout tareContainer, @NonNull TextView tareTitleTextView,
      @NonNull TextView tareValueTextView, @NonNull LinearLayout valueContainer,
      @NonNull View valueSeparator, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.mainContainer = mainContainer;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.tareContainer = tareContainer;
    this.tareTitleTextView = tareTitleTextView;
    this.tareValueTextView = tareValueTextView;
    this.valueContainer = valueContainer;
    this.valueSeparator = valueSeparator;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuantityValueWithTareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQuantityValueWithTareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater returns the layout root, which bind needs,
    // instead of the parent.
    View root = inflater.inflate(R.layout.view_quantity_value_with_tare, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQuantityValueWithTareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // accessoryView is resolved first, so a missing accessory is reported before the root is
      // cast.
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than by ID. findChildViewById searches below the
      // root, so it could not return the root itself. If the root is not a RelativeLayout, this
      // line throws ClassCastException before the remaining lookups run.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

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

      id = R.id.tareContainer;
      LinearLayout tareContainer = ViewBindings.findChildViewById(rootView, id);
      if (tareContainer == null) {
        break missingId;
      }

      id = R.id.tareTitleTextView;
      TextView tareTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tareTitleTextView == null) {
        break missingId;
      }

      id = R.id.tareValueTextView;
      TextView tareValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (tareValueTextView == null) {
        break missingId;
      }

      id = R.id.valueContainer;
      LinearLayout valueContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.valueSeparator;
      View valueSeparator = ViewBindings.findChildViewById(rootView, id);
      if (valueSeparator == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The root is cast a second time here. Both this cast and mainContainer hold the same
      // RelativeLayout.
      return new ViewQuantityValueWithTareBinding((RelativeLayout) rootView, accessoryView,
          mainContainer, minusButton, plusButton, tareContainer, tareTitleTextView,
          tareValueTextView, valueContainer, valueSeparator, valueTextView);
    }
    // This point is reached only through a break, with id holding the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
