/*
 * Binds the item_additional_address layout, a LinearLayout with seven address text views and edit
 * and delete MaterialGlyphButtons. Both inflate overloads build the tree and call bind. bind looks
 * up the nine children in a fixed order and builds the object only if all are present. The first
 * missing id stops the lookups and is reported in a NullPointerException. The public final fields
 * are then ready to fill with text and click listeners.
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

@SuppressWarnings("ALL")
public final class ItemAdditionalAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address1TextView;

  @NonNull
  public final TextView address2TextView;

  @NonNull
  public final TextView cityTextView;

  @NonNull
  public final TextView countryTextView;

  /**
   * The two buttons share the MaterialGlyphButton type; a view of another class under deleteButton
   * or editButton makes the lookup throw ClassCastException.
   */
  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final MaterialGlyphButton editButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView stateTextView;

  @NonNull
  public final TextView zipTextView;

  private ItemAdditionalAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView address1TextView, @NonNull TextView address2TextView,
      @NonNull TextView cityTextView, @NonNull TextView countryTextView,
      @NonNull MaterialGlyphButton deleteButton, @NonNull MaterialGlyphButton editButton,
      @NonNull TextView nameTextView, @NonNull TextView stateTextView,
      @NonNull TextView zipTextView) {
    this.rootView = rootView;
    this.address1TextView = address1TextView;
    this.address2TextView = address2TextView;
    this.cityTextView = cityTextView;
    this.countryTextView = countryTextView;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.nameTextView = nameTextView;
    this.stateTextView = stateTextView;
    this.zipTextView = zipTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdditionalAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdditionalAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent only supplies matching layout params; addView
    // follows only for attachToParent true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_additional_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdditionalAddressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // Lookups run top to bottom; if zipTextView and cityTextView were both absent, id would hold
      // cityTextView when the block is left, since it is tried third and zip last.
      id = R.id.address1TextView;
      TextView address1TextView = ViewBindings.findChildViewById(rootView, id);
      if (address1TextView == null) {
        break missingId;
      }

      id = R.id.address2TextView;
      TextView address2TextView = ViewBindings.findChildViewById(rootView, id);
      if (address2TextView == null) {
        break missingId;
      }

      id = R.id.cityTextView;
      TextView cityTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityTextView == null) {
        break missingId;
      }

      id = R.id.countryTextView;
      TextView countryTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryTextView == null) {
        break missingId;
      }

      // Buttons are required like the text views, so a layout without them cannot be bound at all.
      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      MaterialGlyphButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.stateTextView;
      TextView stateTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTextView == null) {
        break missingId;
      }

      id = R.id.zipTextView;
      TextView zipTextView = ViewBindings.findChildViewById(rootView, id);
      if (zipTextView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all nine lookups have succeeded.
      return new ItemAdditionalAddressBinding((LinearLayout) rootView, address1TextView,
          address2TextView, cityTextView, countryTextView, deleteButton, editButton, nameTextView,
          stateTextView, zipTextView);
    }
    // Reached only through a break, so id is always the id that was just found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
