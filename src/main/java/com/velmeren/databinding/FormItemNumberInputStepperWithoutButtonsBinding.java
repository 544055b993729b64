/*
 * Holds typed references to the views of a number-stepper form row whose layout is inflated
 * straight into a caller-supplied parent instead of under a root of its own. inflate adds the
 * layout's children to parent and then passes parent to bind, so parent itself becomes the
 * binding's root. bind looks up the six required child views in a fixed order. It either builds
 * the binding or throws an exception naming the first ID it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemNumberInputStepperWithoutButtonsBinding implements ViewBinding {
  /**
   * The view under which the children were found. After inflate, this is the caller's parent, not
   * a view created from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final MaterialGlyphButton minusButton;

  @NonNull
  public final MaterialGlyphButton plusButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView valueTextView;

  private FormItemNumberInputStepperWithoutButtonsBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull LinearLayout mainContainer,
      @NonNull MaterialGlyphButton minusButton, @NonNull MaterialGlyphButton plusButton,
      @NonNull TextView titleTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.mainContainer = mainContainer;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.titleTextView = titleTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemNumberInputStepperWithoutButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time. A null parent is therefore rejected here
    // with an exception whose message is just "parent", before the inflater is asked to attach
    // anything to it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null and no attach flag is passed, the inflater attaches the inflated
    // children to parent. That is why bind is given parent next rather than a separate root.
    inflater.inflate(R.layout.form_item_number_input_stepper_without_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemNumberInputStepperWithoutButtonsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // holds the failing ID. For example, if only plusButton is absent, the lookups for
    // accessoryView, mainContainer and minusButton succeed, the next three are never reached, and
    // the message ends with id/plusButton.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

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

      return new FormItemNumberInputStepperWithoutButtonsBinding(rootView, accessoryView,
          mainContainer, minusButton, plusButton, titleTextView, valueTextView);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
