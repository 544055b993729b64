/*
 * Wraps one inflated product-card layout and hands out typed references to its six required child
 * views. Both inflate overloads end in bind, and a caller that already holds an inflated root can
 * call bind directly. Bind resolves every child once, so a holder can keep the binding and use its
 * fields without repeated lookups. If any child is absent, no binding is built and the exception
 * names the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemSoProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialGlyphView addButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final NetworkImageView itemImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView titleTextView;

  private ItemSoProductBinding(@NonNull FrameLayout rootView, @NonNull MaterialGlyphView addButton,
      @NonNull CardView cardView, @NonNull TextView imageTextOverlay,
      @NonNull NetworkImageView itemImageView, @NonNull TextView priceTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cardView = cardView;
    this.imageTextOverlay = imageTextOverlay;
    this.itemImageView = itemImageView;
    this.priceTextView = priceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater while keeping attachment off lets it build layout params
    // for that parent without adding the view, so attaching stays under this method's control.
    View root = inflater.inflate(R.layout.item_so_product, parent, false);
    // When the flag is true the parent must be non-null, because the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoProductBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.addButton;
      MaterialGlyphView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageTextOverlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.itemImageView;
      NetworkImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root of the layout must be a FrameLayout; any other type throws ClassCastException
      // here.
      return new ItemSoProductBinding((FrameLayout) rootView, addButton, cardView, imageTextOverlay,
          itemImageView, priceTextView, titleTextView);
    }
    // The labeled break leaves id on the lookup that failed; for example, with the card missing,
    // id still equals R.id.cardView and that resource's full name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
