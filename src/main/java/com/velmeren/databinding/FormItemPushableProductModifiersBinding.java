/*
 * Binds a pushable product modifiers row: a RelativeLayout root holding an accessory glyph, a
 * title text, a value text and the LinearLayout container around the texts. The two inflate
 * methods inflate the layout and call bind. bind resolves the four ids in a fixed order, building
 * the binding when all are present and otherwise throwing, naming the first missing id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FormItemPushableProductModifiersBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout titleValueContainer;

  @NonNull
  public final TextView valueTextView;

  private FormItemPushableProductModifiersBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView titleTextView,
      @NonNull LinearLayout titleValueContainer, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.titleTextView = titleTextView;
    this.titleValueContainer = titleValueContainer;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemPushableProductModifiersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers that pass true must also pass a non-null parent, since parent.addView is called
   * directly.
   */
  @NonNull
  public static FormItemPushableProductModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_pushable_product_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches all descendants of rootView, so the title and value texts are found whether or not
   * they sit inside the container.
   */
  @NonNull
  public static FormItemPushableProductModifiersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is accessoryView, titleTextView, title_value_container, valueTextView. For
    // example, with the container missing, the block exits with id equal to
    // R.id.title_value_container and valueTextView is never looked up.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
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

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // Runs only when all four views were found; the RelativeLayout cast is the last thing that
      // can fail.
      return new FormItemPushableProductModifiersBinding((RelativeLayout) rootView, accessoryView,
          titleTextView, titleValueContainer, valueTextView);
    }
    // The resource name is looked up through the root's Resources, so the id must belong to those
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
