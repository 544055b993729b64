/*
 * Connects the family add-on picker item, a LinearLayout root, to ten child views. These are
 * title, description, value, price and service-time texts, a title layout, a delete button, an
 * accessory glyph, an OptionFormItem and a nested Form. Inflation always starts detached: the
 * one-argument inflate passes no parent, and the three-argument form optionally adds the root to
 * the parent before binding. bind resolves the children one by one in a fixed order. A missing
 * child ends the search with a NullPointerException naming its resource. If all ten resolve, the
 * root is cast to LinearLayout and stored with them.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FormItemFamilyAddonPickerBinding implements ViewBinding {
  /**
   * The outer LinearLayout of the item, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final OptionFormItem addonProviderItem;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * A Form view nested inside this item, found by ID under the root like every other child.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView priceItem;

  @NonNull
  public final TextView serviceTimeItem;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  private FormItemFamilyAddonPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull OptionFormItem addonProviderItem,
      @NonNull MaterialGlyphButton deleteButton, @NonNull TextView descriptionTextView,
      @NonNull Form form, @NonNull TextView priceItem, @NonNull TextView serviceTimeItem,
      @NonNull TextView textViewItemValue, @NonNull LinearLayout titleLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.addonProviderItem = addonProviderItem;
    this.deleteButton = deleteButton;
    this.descriptionTextView = descriptionTextView;
    this.form = form;
    this.priceItem = priceItem;
    this.serviceTimeItem = serviceTimeItem;
    this.textViewItemValue = textViewItemValue;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemFamilyAddonPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that belongs to no parent; its layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemFamilyAddonPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to shape layout params here; attachment is handled
    // separately so the root is not added twice.
    View root = inflater.inflate(R.layout.form_item_family_addon_picker, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent; the root is added before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemFamilyAddonPickerBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // Lookup order follows the field order, from accessoryView to titleTextView. For example, if
    // form and price_item are both missing, the first six lookups run, the fifth fails, and id
    // reports R.id.form without price_item being checked.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.addon_provider_item;
      OptionFormItem addonProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (addonProviderItem == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.price_item;
      TextView priceItem = ViewBindings.findChildViewById(rootView, id);
      if (priceItem == null) {
        break missingId;
      }

      id = R.id.service_time_item;
      TextView serviceTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceTimeItem == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The root cast then throws a ClassCastException
      // if the layout's root is not a LinearLayout.
      return new FormItemFamilyAddonPickerBinding((LinearLayout) rootView, accessoryView,
          addonProviderItem, deleteButton, descriptionTextView, form, priceItem, serviceTimeItem,
          textViewItemValue, titleLayout, titleTextView);
    }
    // The resource name gives the ID as written in the layout, which locates the missing view
    // faster than the integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
