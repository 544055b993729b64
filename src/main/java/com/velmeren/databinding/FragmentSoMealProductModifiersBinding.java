/*
 * Holds typed references to the views of the fragment_so_meal_product_modifiers layout, whose root
 * is a Form. The inflate overloads pass the inflated view to bind, which looks up fourteen
 * children by id in a fixed order. It constructs the binding only when all of them are present;
 * otherwise it throws with the first missing id. The form field is not looked up, because it is
 * the root itself, so getRoot() and form return the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public final class FragmentSoMealProductModifiersBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same Form as the public form field.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final FontRobotoMediumGlyphButton addToCartButton;

  @NonNull
  public final View bottomActionsContainer;

  @NonNull
  public final MaterialGlyphButton closeButton;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final LinearLayout mealSidesContainer;

  @NonNull
  public final FrameLayout modifiersContainer;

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
   * Private, so only bind calls it, and it passes the cast root as both rootView and form.
   */
  private FragmentSoMealProductModifiersBinding(@NonNull Form rootView,
      @NonNull FontRobotoMediumGlyphButton addToCartButton,
      @NonNull View bottomActionsContainer, @NonNull MaterialGlyphButton closeButton,
      @NonNull Form form, @NonNull TextView imageTextOverlay,
      @NonNull LinearLayout mealSidesContainer, @NonNull FrameLayout modifiersContainer,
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
    this.mealSidesContainer = mealSidesContainer;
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
  public static FragmentSoMealProductModifiersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without parent layout params and is left unattached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoMealProductModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, which bind needs. Passing
    // parent still lets the inflater build layout params for that parent.
    View root = inflater.inflate(R.layout.fragment_so_meal_product_modifiers, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoMealProductModifiersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.add_to_cart_button;
      // A view with this id but another class fails the assignment with a ClassCastException. Only
      // an absent id reaches the break.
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

      // The root needs no id check because bind was handed it. This cast throws ClassCastException
      // if the root is not a Form, which happens after the first three lookups and before the
      // rest.
      Form form = (Form) rootView;

      id = R.id.image_text_overlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.meal_sides_container;
      LinearLayout mealSidesContainer = ViewBindings.findChildViewById(rootView, id);
      if (mealSidesContainer == null) {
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

      // Last lookup: control reaches the return only if this one and all thirteen before it
      // succeed.
      id = R.id.product_total;
      TextView productTotal = ViewBindings.findChildViewById(rootView, id);
      if (productTotal == null) {
        break missingId;
      }

      // The root is both the first and the fifth argument, so getRoot() and form stay the same
      // object.
      return new FragmentSoMealProductModifiersBinding((Form) rootView, addToCartButton,
          bottomActionsContainer, closeButton, form, imageTextOverlay, mealSidesContainer,
          modifiersContainer, productImageContainer, productImageView, productName,
          productPanelDescription, productPanelName, productPanelPrice, productQuantity,
          productTotal);
    }
    // id is the last one tried, which is the missing one. Its resource name, such as
    // com.velmeren:id/product_total, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull return true on every path out of
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
