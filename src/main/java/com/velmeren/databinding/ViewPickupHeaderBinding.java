/*
 * Binds the pickup header layout, a ConstraintLayout root. Its children are a header text, a
 * delivery driver option item, a settings glyph view, a reload button with a progress bar, and a
 * show-unfulfilled check box. inflate creates the tree and passes it to bind, which must find all
 * six children or throw an exception naming the first missing ID. The private constructor then
 * stores the six views in final fields.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

/**
 * A view binding class for the `view_pickup_header.xml` layout.
 */
public final class ViewPickupHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OptionFormItem deliveryDriverOptionItem;

  @NonNull
  public final FA6GlyphView gearSettingView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final MaterialGlyphButton reloadButton;

  /**
   * This progress bar is its own view, separate from reloadButton; the binding only holds both
   * references.
   */
  @NonNull
  public final ProgressBar reloadProgressBar;

  @NonNull
  public final CheckBox showUnfulfilledCheckBox;

  private ViewPickupHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull OptionFormItem deliveryDriverOptionItem, @NonNull FA6GlyphView gearSettingView,
      @NonNull TextView headerTextView, @NonNull MaterialGlyphButton reloadButton,
      @NonNull ProgressBar reloadProgressBar, @NonNull CheckBox showUnfulfilledCheckBox) {
    this.rootView = rootView;
    this.deliveryDriverOptionItem = deliveryDriverOptionItem;
    this.gearSettingView = gearSettingView;
    this.headerTextView = headerTextView;
    this.reloadButton = reloadButton;
    this.reloadProgressBar = reloadProgressBar;
    this.showUnfulfilledCheckBox = showUnfulfilledCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPickupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params come from a parent and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPickupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params, so the returned view is this layout's root.
    View root = inflater.inflate(R.layout.view_pickup_header, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPickupHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from delivery_driver_option_item to show_unfulfilled_check_box. The first null
    // breaks out, leaving that view's ID in id for the message below.
    missingId: {
      id = R.id.delivery_driver_option_item;
      OptionFormItem deliveryDriverOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDriverOptionItem == null) {
        break missingId;
      }

      id = R.id.gear_setting_view;
      FA6GlyphView gearSettingView = ViewBindings.findChildViewById(rootView, id);
      if (gearSettingView == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.reload_button;
      MaterialGlyphButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.reloadProgressBar;
      ProgressBar reloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (reloadProgressBar == null) {
        break missingId;
      }

      id = R.id.show_unfulfilled_check_box;
      CheckBox showUnfulfilledCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (showUnfulfilledCheckBox == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewPickupHeaderBinding((ConstraintLayout) rootView, deliveryDriverOptionItem,
          gearSettingView, headerTextView, reloadButton, reloadProgressBar, showUnfulfilledCheckBox);
    }
    // This point is reached only after a break. The resource name of the missing ID goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
