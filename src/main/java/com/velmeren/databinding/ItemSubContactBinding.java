/*
 * Wraps the item_sub_contact layout, exposing its RelativeLayout root and five required child
 * views as final fields so callers reach them without repeated lookups. Both inflate overloads
 * inflate the layout, optionally attach it, and then hand the root to bind, which also works on a
 * view that is already inflated. bind resolves every child before construction, so a returned
 * instance never holds a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemSubContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView birthDateTextView;

  @NonNull
  public final MaterialGlyphButton editCustomerButton;

  @NonNull
  public final FrameLayout editCustomerButtonContainer;

  @NonNull
  public final TextView genderTextView;

  @NonNull
  public final AppCompatButton nameButton;

  private ItemSubContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView birthDateTextView, @NonNull MaterialGlyphButton editCustomerButton,
      @NonNull FrameLayout editCustomerButtonContainer, @NonNull TextView genderTextView,
      @NonNull AppCompatButton nameButton) {
    this.rootView = rootView;
    this.birthDateTextView = birthDateTextView;
    this.editCustomerButton = editCustomerButton;
    this.editCustomerButtonContainer = editCustomerButtonContainer;
    this.genderTextView = genderTextView;
    this.nameButton = nameButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false, so the inflater uses it only to build layout
    // params for the root and returns the root itself. The view joins parent only through the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sub_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubContactBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned just before each lookup, so breaking out of this labeled block leaves id
    // naming the first missing view in lookup order. For example, if birthDateTextView is found
    // but editCustomerButton is not, id holds R.id.editCustomerButton.
    missingId: {
      id = R.id.birthDateTextView;
      TextView birthDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (birthDateTextView == null) {
        break missingId;
      }

      id = R.id.editCustomerButton;
      MaterialGlyphButton editCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (editCustomerButton == null) {
        break missingId;
      }

      id = R.id.editCustomerButtonContainer;
      FrameLayout editCustomerButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (editCustomerButtonContainer == null) {
        break missingId;
      }

      id = R.id.genderTextView;
      TextView genderTextView = ViewBindings.findChildViewById(rootView, id);
      if (genderTextView == null) {
        break missingId;
      }

      id = R.id.nameButton;
      AppCompatButton nameButton = ViewBindings.findChildViewById(rootView, id);
      if (nameButton == null) {
        break missingId;
      }

      return new ItemSubContactBinding((RelativeLayout) rootView, birthDateTextView,
          editCustomerButton, editCustomerButtonContainer, genderTextView, nameButton);
    }
    // Turns the failing id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
