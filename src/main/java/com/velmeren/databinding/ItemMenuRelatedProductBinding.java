/*
 * Gives typed access to the views of the item_menu_related_product layout. Inflate builds the tree
 * from that layout and hands its root to bind. Bind looks up eight child views by id in a fixed
 * order and passes them with the root to the private constructor. A missing id makes bind throw,
 * so a returned instance never holds a null view.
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

/**
 * Fields are final and set once in the private constructor, so an instance keeps the same views
 * for its whole life and can only come from bind.
 */
public final class ItemMenuRelatedProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final MaterialGlyphView minusButton;

  @NonNull
  public final MaterialGlyphView plusButton;

  @NonNull
  public final TextView quantityTextView;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleTextView;

  private ItemMenuRelatedProductBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull RelativeLayout contentContainer,
      @NonNull TextView detailTextView, @NonNull MaterialGlyphView minusButton,
      @NonNull MaterialGlyphView plusButton, @NonNull TextView quantityTextView,
      @NonNull LinearLayout textContainer, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.contentContainer = contentContainer;
    this.detailTextView = detailTextView;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.quantityTextView = quantityTextView;
    this.textContainer = textContainer;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuRelatedProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams for the root, so the
    // root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuRelatedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. With false it returns the inflated root, which bind
    // needs, and the parent only serves to build matching LayoutParams.
    View root = inflater.inflate(R.layout.item_menu_related_product, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuRelatedProductBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that came back
    // null.
    missingId: {
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.detail_text_view;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.minusButton;
      MaterialGlyphView minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.plusButton;
      MaterialGlyphView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast needs rootView to be a
      // LinearLayout, otherwise a ClassCastException is thrown here.
      return new ItemMenuRelatedProductBinding((LinearLayout) rootView, buttonsContainer,
          contentContainer, detailTextView, minusButton, plusButton, quantityTextView,
          textContainer, titleTextView);
    }
    // Example: if quantityTextView is absent, the five lookups before it succeed and id stays
    // R.id.quantityTextView. The message then ends with that id's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
