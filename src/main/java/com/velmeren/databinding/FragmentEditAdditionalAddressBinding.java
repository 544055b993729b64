/*
 * Binds the layout for editing an additional address, whose root is itself a Form holding the
 * address input items. bind checks each item by id in a fixed order, stops at the first one absent
 * and throws a NullPointerException naming it. When every item exists it casts the root to Form
 * and builds the binding. The same Form object ends up in both rootView and form, so getRoot and
 * form refer to one view.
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
import com.velmeren.UI.Shared.Forms.Specific.AddressAutocompleteFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentEditAdditionalAddressBinding implements ViewBinding {
  /**
   * Same instance as form; both come from casting the root in bind.
   */
  @NonNull
  private final Form rootView;

  /**
   * Required like every item here, so a binding that bind returns has none of these null.
   */
  @NonNull
  public final AddressAutocompleteFormItem address1Item;

  @NonNull
  public final TextInputFormItem address2Item;

  @NonNull
  public final TextInputFormItem cityItem;

  @NonNull
  public final OptionFormItem countryItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem nameItem;

  @NonNull
  public final OptionFormItem stateItem;

  @NonNull
  public final TextInputFormItem zipItem;

  private FragmentEditAdditionalAddressBinding(@NonNull Form rootView,
      @NonNull AddressAutocompleteFormItem address1Item,
      @NonNull TextInputFormItem address2Item, @NonNull TextInputFormItem cityItem,
      @NonNull OptionFormItem countryItem, @NonNull Form form, @NonNull TextInputFormItem nameItem,
      @NonNull OptionFormItem stateItem, @NonNull TextInputFormItem zipItem) {
    this.rootView = rootView;
    this.address1Item = address1Item;
    this.address2Item = address2Item;
    this.cityItem = cityItem;
    this.countryItem = countryItem;
    this.form = form;
    this.nameItem = nameItem;
    this.stateItem = stateItem;
    this.zipItem = zipItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    // Returns the Form type directly, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentEditAdditionalAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAdditionalAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach false lets the root take the parent's layout
    // params without being added twice; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_edit_additional_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAdditionalAddressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The check order decides what the error names: with both city_item and zip_item absent, id
      // holds R.id.city_item when the block is left, so only that one is reported.
      id = R.id.address1_item;
      AddressAutocompleteFormItem address1Item = ViewBindings.findChildViewById(rootView, id);
      if (address1Item == null) {
        break missingId;
      }

      id = R.id.address2_item;
      TextInputFormItem address2Item = ViewBindings.findChildViewById(rootView, id);
      if (address2Item == null) {
        break missingId;
      }

      id = R.id.city_item;
      TextInputFormItem cityItem = ViewBindings.findChildViewById(rootView, id);
      if (cityItem == null) {
        break missingId;
      }

      id = R.id.country_item;
      OptionFormItem countryItem = ViewBindings.findChildViewById(rootView, id);
      if (countryItem == null) {
        break missingId;
      }

      // The root itself is the form, and the lookups search only below the root, so it is cast
      // here instead of searched for. If the root is not a Form this throws ClassCastException,
      // but only after the four checks before it have passed.
      Form form = (Form) rootView;

      id = R.id.name_item;
      TextInputFormItem nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }

      id = R.id.state_item;
      OptionFormItem stateItem = ViewBindings.findChildViewById(rootView, id);
      if (stateItem == null) {
        break missingId;
      }

      id = R.id.zip_item;
      TextInputFormItem zipItem = ViewBindings.findChildViewById(rootView, id);
      if (zipItem == null) {
        break missingId;
      }

      // Casts rootView again for the root field, giving the same instance as form.
      return new FragmentEditAdditionalAddressBinding((Form) rootView, address1Item, address2Item,
          cityItem, countryItem, form, nameItem, stateItem, zipItem);
    }
    // Reached only through a break, so id names the checked view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
