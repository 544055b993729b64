/*
 * Binds the modifier_update_fragment layout: a LinearLayout root with a product name text view,
 * two SwitchFormItem toggles for availability and online availability, and a save button. Both
 * inflate overloads create the views and pass the root to bind. bind checks the four children in
 * field-name order and builds the binding only if all of them exist. Each public field is
 * therefore non-null and final for the whole life of the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class ModifierUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two fields share the SwitchFormItem type and are told apart only by their IDs,
   * available_online_switch_item and available_switch_item.
   */
  @NonNull
  public final SwitchFormItem availableOnlineSwitchItem;

  @NonNull
  public final SwitchFormItem availableSwitchItem;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final AppCompatButton saveButton;

  private ModifierUpdateFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem availableOnlineSwitchItem,
      @NonNull SwitchFormItem availableSwitchItem, @NonNull TextView productNameTextView,
      @NonNull AppCompatButton saveButton) {
    this.rootView = rootView;
    this.availableOnlineSwitchItem = availableOnlineSwitchItem;
    this.availableSwitchItem = availableSwitchItem;
    this.productNameTextView = productNameTextView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so that bind sees the LinearLayout; attachToParent true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.modifier_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierUpdateFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.available_online_switch_item;
      SwitchFormItem availableOnlineSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (availableOnlineSwitchItem == null) {
        break missingId;
      }

      id = R.id.available_switch_item;
      SwitchFormItem availableSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (availableSwitchItem == null) {
        break missingId;
      }

      id = R.id.product_name_text_view;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, and is reached only after all
      // four children were found.
      return new ModifierUpdateFragmentBinding((LinearLayout) rootView, availableOnlineSwitchItem,
          availableSwitchItem, productNameTextView, saveButton);
    }
    // If both switches are absent, id is available_online_switch_item, the first one checked, and
    // only that ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
