/*
 * Holds typed references to the views of the product modifiers layout, whose root view is a Form.
 * The children are the add-to-cart and close buttons, the image container with its network image
 * and overlay text, the product name and total, the quantity item, three product panel texts and a
 * FrameLayout modifiers container. Callers get an instance from inflate or by calling bind on an
 * existing tree. bind looks up thirteen children in a fixed order and throws a
 * NullPointerException naming the first one missing. The form field is the root itself, reached by
 * a cast, so it never fails as a lookup.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;

public final class FragmentSoProductModifiersBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final FontRobotoMediumGlyphButton addToCartButton;

  /**
   * Typed as plain View, so whatever view class carries bottom_actions_container binds here.
   * Callers get only View methods unless they cast.
   */
  @NonNull
  public final View bottomActionsContainer;

  @NonNull
  public final MaterialGlyphButton closeButton;

  /**
   * The same instance as the private root returned by getRoot, not a separate child.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final FrameLayout modifiersContainer;

  /**
   * Also typed as plain View, unlike productImageView inside it, so any view class with this id is
   * accepted.
   */
  @NonNull
  public final View productImageContainer;

  @NonNull
  public final NetworkImageView productImageView;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPanelDescription;

  @NonNull
  public final TextView productPanelName;

  @NonNull
  public final TextView productPanelPrice;

  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final TextView productTotal;

  /**
   * Stores the views exactly as bind passes them and does no checks, so every non-null guarantee
   * comes from bind.
   */
  private FragmentSoProductModifiersBinding(@NonNull Form rootView,
      @NonNull FontRobotoMediumGlyphButton addToCartButton, @NonNull View bottomActionsContainer,
      @NonNull MaterialGlyphButton closeButton, @NonNull Form form,
      @NonNull TextView imageTextOverlay, @NonNull FrameLayout modifiersContainer,
      @NonNull View productImageContainer, @NonNull NetworkImageView productImageView,
      @NonNull TextView productName, @NonNull TextView productPanelDescription,
      @NonNull TextView productPanelName, @NonNull TextView productPanelPrice,
      @NonNull QuantityFormItem productQuantity, @NonNull TextView productTotal) {
    this.rootView = rootView;
    this.addToCartButton = addToCartButton;
    this.bottomActionsContainer = bottomActionsContainer;
    this.closeButton = closeButton;
    this.form = form;
    this.imageTextOverlay = imageTextOverlay;
    this.modifiersContainer = modifiersContainer;
    this.productImageContainer = productImageContainer;
    this.productImageView = productImageView;
    this.productName = productName;
    this.productPanelDescription = productPanelDescription;
    this.productPanelName = productPanelName;
    this.productPanelPrice = productPanelPrice;
    this.productQuantity = productQuantity;
    this.productTotal = productTotal;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoProductModifiersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that parent contributes only layout parameters, then
   * attaches by hand. If attachToParent is true, parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentSoProductModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_so_product_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the root has been attached, so a missing child throws while the root is
    // already inside parent.
    return bind(root);
  }

  /**
   * rootView must be a Form, because it is cast to Form both for the form field and for the root.
   * A failed cast throws ClassCastException, not the missing-view NullPointerException.
   */
  @NonNull
  public static FragmentSoProductModifiersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each check breaks out to the code below the block with id left on the failing lookup. For
    // example, with modifiers_container missing, the add-to-cart, bottom actions, close and
    // overlay lookups succeed, id becomes R.id.modifiers_container, and the fifth check breaks, so
    // the message names that id.
    missingId: {
      id = R.id.add_to_cart_button;
      FontRobotoMediumGlyphButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.bottom_actions_container;
      View bottomActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Cast from the root with no lookup, so id keeps the value from close_button. If the root is
      // not a Form, the failure here is a ClassCastException.
      Form form = (Form) rootView;

      id = R.id.image_text_overlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.modifiers_container;
      FrameLayout modifiersContainer = ViewBindings.findChildViewById(rootView, id);
      if (modifiersContainer == null) {
        break missingId;
      }

      id = R.id.product_image_container;
      View productImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (productImageContainer == null) {
        break missingId;
      }

      id = R.id.product_image_view;
      NetworkImageView productImageView = ViewBindings.findChildViewById(rootView, id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      // The three panel texts are looked up as description, then name, then price. If all three
      // are missing, only product_panel_description is reported.
      id = R.id.product_panel_description;
      TextView productPanelDescription = ViewBindings.findChildViewById(rootView, id);
      if (productPanelDescription == null) {
        break missingId;
      }

      id = R.id.product_panel_name;
      TextView productPanelName = ViewBindings.findChildViewById(rootView, id);
      if (productPanelName == null) {
        break missingId;
      }

      id = R.id.product_panel_price;
      TextView productPanelPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPanelPrice == null) {
        break missingId;
      }

      id = R.id.product_quantity;
      QuantityFormItem productQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productQuantity == null) {
        break missingId;
      }

      id = R.id.product_total;
      TextView productTotal = ViewBindings.findChildViewById(rootView, id);
      if (productTotal == null) {
        break missingId;
      }

      // Passes the root object twice, as rootView and as form, along with the thirteen children
      // found above.
      return new FragmentSoProductModifiersBinding((Form) rootView, addToCartButton,
          bottomActionsContainer, closeButton, form, imageTextOverlay, modifiersContainer,
          productImageContainer, productImageView, productName, productPanelDescription,
          productPanelName, productPanelPrice, productQuantity, productTotal);
    }
    // The message takes the form "Missing required view with ID:
    // com.velmeren:id/modifiers_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
