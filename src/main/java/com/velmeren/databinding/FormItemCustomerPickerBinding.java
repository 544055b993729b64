/*
 * Binds a customer picker row with nested containers: a LinearLayout root holding title, value,
 * sub-value and description TextViews, an accessory glyph, and several LinearLayouts for content
 * and icon groups. Both inflate overloads create the row and pass its root to bind, which resolves
 * ten children by ID in a fixed order and fails on the first missing one. The binding is built
 * only when every lookup succeeds, so each public field is non-null and refers to a view inside
 * the root's subtree. Several IDs are snake_case while the fields are camelCase.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemCustomerPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final LinearLayout parentIconsLayout;

  @NonNull
  public final TextView textViewItemDescriptions;

  @NonNull
  public final TextView textViewItemSubValue;

  @NonNull
  public final TextView textViewItemValue;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout titleValueContainer;

  private FormItemCustomerPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull LinearLayout contentContainer,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout customIconsLayout,
      @NonNull LinearLayout parentIconsLayout, @NonNull TextView textViewItemDescriptions,
      @NonNull TextView textViewItemSubValue, @NonNull TextView textViewItemValue,
      @NonNull TextView titleTextView, @NonNull LinearLayout titleValueContainer) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.contentContainer = contentContainer;
    this.contentLayout = contentLayout;
    this.customIconsLayout = customIconsLayout;
    this.parentIconsLayout = parentIconsLayout;
    this.textViewItemDescriptions = textViewItemDescriptions;
    this.textViewItemSubValue = textViewItemSubValue;
    this.textViewItemValue = textViewItemValue;
    this.titleTextView = titleTextView;
    this.titleValueContainer = titleValueContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemCustomerPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemCustomerPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row's own LinearLayout, which bind casts. Attaching it to
    // parent happens afterwards, and only when requested.
    View root = inflater.inflate(R.layout.form_item_customer_picker, parent, false);
    // attachToParent true with a null parent reaches addView on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemCustomerPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      // Containers are looked up like leaf views, so a container nested deeper in the tree still
      // binds. Only its absence from the subtree fails.
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.parent_icons_layout;
      LinearLayout parentIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentIconsLayout == null) {
        break missingId;
      }

      // Text views are checked after all the containers, so when both a container and a text view
      // are missing, the error names the container.
      id = R.id.textViewItemDescriptions;
      TextView textViewItemDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemDescriptions == null) {
        break missingId;
      }

      id = R.id.textViewItemSubValue;
      TextView textViewItemSubValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemSubValue == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      TextView textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.title_value_container;
      LinearLayout titleValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleValueContainer == null) {
        break missingId;
      }

      // The root is cast only now, so a root that is not a LinearLayout passes every lookup and
      // then throws ClassCastException.
      return new FormItemCustomerPickerBinding((LinearLayout) rootView, accessoryView,
          contentContainer, contentLayout, customIconsLayout, parentIconsLayout,
          textViewItemDescriptions, textViewItemSubValue, textViewItemValue, titleTextView,
          titleValueContainer);
    }
    // getResourceName turns the numeric ID into its package, type and entry name, so the message
    // points at the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
