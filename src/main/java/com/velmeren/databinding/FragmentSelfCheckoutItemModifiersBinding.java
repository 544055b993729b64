/*
 * Binds the fragment_self_checkout_item_modifiers layout: a FrameLayout root containing a Form and
 * an ExpandableProductAttributesFormItem, both found by ID. inflate builds the tree and gives its
 * root to bind. bind checks both lookups in order and either returns a binding or throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;

@SuppressWarnings("all")
public final class FragmentSelfCheckoutItemModifiersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the form in the search inventory binding, this Form is a child found by R.id.form, not
   * the root; getRoot returns the enclosing FrameLayout.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final ExpandableProductAttributesFormItem productModifiersItem;

  private FragmentSelfCheckoutItemModifiersBinding(@NonNull FrameLayout rootView,
      @NonNull Form form,
      @NonNull ExpandableProductAttributesFormItem productModifiersItem) {
    this.rootView = rootView;
    this.form = form;
    this.productModifiersItem = productModifiersItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfCheckoutItemModifiersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfCheckoutItemModifiersBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the FrameLayout root for bind rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_self_checkout_item_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfCheckoutItemModifiersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so when both views are absent the exception names form.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.product_modifiers_item;
      ExpandableProductAttributesFormItem productModifiersItem = ViewBindings.findChildViewById(rootView, id);
      if (productModifiersItem == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups pass; a root of another class then
      // throws ClassCastException.
      return new FragmentSelfCheckoutItemModifiersBinding((FrameLayout) rootView, form,
          productModifiersItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
