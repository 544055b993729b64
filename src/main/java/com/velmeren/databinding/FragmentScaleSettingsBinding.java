/*
 * Inflates or binds the fragment_scale_settings layout, whose root is itself a Form. It exposes
 * that Form and four required items: two switch items and two option items. Inflate builds the
 * tree and then calls bind. Bind casts the root first, then checks the items in order, and throws
 * a NullPointerException naming the first missing one.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class FragmentScaleSettingsBinding implements ViewBinding {
  /**
   * rootView and form always hold the same object, because bind passes the cast root for both.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem scaleItem;

  @NonNull
  public final OptionFormItem scaleVendorItem;

  @NonNull
  public final SwitchFormItem skipWeightConfirmation;

  @NonNull
  public final OptionFormItem weightFormatPrecision;

  private FragmentScaleSettingsBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull SwitchFormItem scaleItem, @NonNull OptionFormItem scaleVendorItem,
      @NonNull SwitchFormItem skipWeightConfirmation,
      @NonNull OptionFormItem weightFormatPrecision) {
    this.rootView = rootView;
    this.form = form;
    this.scaleItem = scaleItem;
    this.scaleVendorItem = scaleVendorItem;
    this.skipWeightConfirmation = skipWeightConfirmation;
    this.weightFormatPrecision = weightFormatPrecision;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScaleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScaleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only shapes layout params. The explicit addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_scale_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScaleSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast rather than by lookup because findChildViewById searches only
      // the root's descendants. This runs before any lookup, so a root that is not a Form throws
      // ClassCastException before any missing item can be reported.
      Form form = (Form) rootView;

      // The four items are checked in the order scale_item, scale_vendor_item,
      // skip_weight_confirmation, weight_format_precision. If the last two are both absent, only
      // skip_weight_confirmation is named.
      id = R.id.scale_item;
      SwitchFormItem scaleItem = ViewBindings.findChildViewById(rootView, id);
      if (scaleItem == null) {
        break missingId;
      }

      id = R.id.scale_vendor_item;
      OptionFormItem scaleVendorItem = ViewBindings.findChildViewById(rootView, id);
      if (scaleVendorItem == null) {
        break missingId;
      }

      id = R.id.skip_weight_confirmation;
      SwitchFormItem skipWeightConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (skipWeightConfirmation == null) {
        break missingId;
      }

      id = R.id.weight_format_precision;
      OptionFormItem weightFormatPrecision = ViewBindings.findChildViewById(rootView, id);
      if (weightFormatPrecision == null) {
        break missingId;
      }

      return new FragmentScaleSettingsBinding((Form) rootView, form, scaleItem, scaleVendorItem,
          skipWeightConfirmation, weightFormatPrecision);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
