/*
 * Holds typed references to the views of the product attributes layout, whose root view is itself
 * a Form. The Form contains an add-to-cart button, a close button, the product image with its text
 * overlay, name and total texts, a quantity item and an expandable attributes item. inflate
 * creates the layout and passes the root to bind, and bind can also be called on an existing tree.
 * Ten children are looked up by id in order, and the first one absent aborts with a
 * NullPointerException that names it. The form field is not looked up, because it is the root
 * itself.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;

public final class FragmentSoProductAttributesBinding implements ViewBinding {
  /**
   * The same object as the public form field, so getRoot() and form always return one instance.
   */
  @NonNull
  private final Form rootView;

  @NonNull
  public final FontRobotoMediumGlyphButton addToCartButton;

  @NonNull
  public final RelativeLayout bottomActionsContainer;

  @NonNull
  public final MaterialGlyphButton closeButton;

  /**
   * Points at the root Form, not at a child found by id. It gives callers the Form through a named
   * field as well as through getRoot.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final ExpandableProductAttributesFormItem productAttributesItem;

  @NonNull
  public final FrameLayout productImageContainer;

  @NonNull
  public final NetworkImageView productImageView;

  @NonNull
  public final TextView productName;

  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final TextView productTotal;

  private FragmentSoProductAttributesBinding(@NonNull Form rootView,
      @NonNull FontRobotoMediumGlyphButton addToCartButton,
      @NonNull RelativeLayout bottomActionsContainer, @NonNull MaterialGlyphButton closeButton,
      @NonNull Form form, @NonNull TextView imageTextOverlay,
      @NonNull ExpandableProductAttributesFormItem productAttributesItem,
      @NonNull FrameLayout productImageContainer, @NonNull NetworkImageView productImageView,
      @NonNull TextView productName, @NonNull QuantityFormItem productQuantity,
      @NonNull TextView productTotal) {
    this.rootView = rootView;
    this.addToCartButton = addToCartButton;
    this.bottomActionsContainer = bottomActionsContainer;
    this.closeButton = closeButton;
    this.form = form;
    this.imageTextOverlay = imageTextOverlay;
    this.productAttributesItem = productAttributesItem;
    this.productImageContainer = productImageContainer;
    this.productImageView = productImageView;
    this.productName = productName;
    this.productQuantity = productQuantity;
    this.productTotal = productTotal;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoProductAttributesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false, so parent is used only for the root's layout
   * parameters. Attaching happens through addView, which needs a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static FragmentSoProductAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_so_product_attributes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a Form, because it is cast to Form twice. Any missing child among the ten
   * looked up raises a NullPointerException instead of returning a partial binding.
   */
  @NonNull
  public static FragmentSoProductAttributesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The checks run in a fixed order, and the first null wins. For example, if product_image_view
    // and product_total are both absent, the first six lookups succeed, id is
    // R.id.product_image_view when the seventh check breaks, and only that name appears in the
    // message.
    missingId: {
      id = R.id.add_to_cart_button;
      FontRobotoMediumGlyphButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.bottom_actions_container;
      RelativeLayout bottomActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Taken from the root by a cast, not by a lookup, so id is not updated here. A
      // ClassCastException at this point means the root is not a Form, and the three lookups
      // before it have already passed.
      Form form = (Form) rootView;

      id = R.id.image_text_overlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.product_attributes_item;
      ExpandableProductAttributesFormItem productAttributesItem = ViewBindings.findChildViewById(rootView, id);
      if (productAttributesItem == null) {
        break missingId;
      }

      id = R.id.product_image_container;
      FrameLayout productImageContainer = ViewBindings.findChildViewById(rootView, id);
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

      // Passes the same root object twice, once as rootView and once as form.
      return new FragmentSoProductAttributesBinding((Form) rootView, addToCartButton,
          bottomActionsContainer, closeButton, form, imageTextOverlay, productAttributesItem,
          productImageContainer, productImageView, productName, productQuantity, productTotal);
    }
    // The message takes the form "Missing required view with ID:
    // com.velmeren:id/product_total".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
