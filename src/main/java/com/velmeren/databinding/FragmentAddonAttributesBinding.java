/*
 * Binds the add-on attributes layout, whose root is a RelativeLayout, to a Form and three form
 * items. inflate builds the tree from R.layout.fragment_addon_attributes and calls bind. bind
 * resolves the four children by id in a fixed order and either returns a binding with all of them
 * or throws naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;

/**
 * Unlike the LinearLayout-rooted bindings, getRoot here returns a RelativeLayout, matching the
 * cast in bind.
 */
public final class FragmentAddonAttributesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final PriceFormItem productPrice;

  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final OptionFormItem salespersonItem;

  /**
   * Private, so all four child arguments come from successful lookups in bind.
   */
  private FragmentAddonAttributesBinding(@NonNull RelativeLayout rootView, @NonNull Form form,
      @NonNull PriceFormItem productPrice, @NonNull QuantityFormItem productQuantity,
      @NonNull OptionFormItem salespersonItem) {
    this.rootView = rootView;
    this.form = form;
    this.productPrice = productPrice;
    this.productQuantity = productQuantity;
    this.salespersonItem = salespersonItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddonAttributesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddonAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately so the inflated
    // RelativeLayout, not the parent, reaches bind. A null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_addon_attributes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddonAttributesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.form;
      // The lookup finds form by id alone. Whether the other items sit inside it or beside it
      // doesn't matter to bind.
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.product_price;
      PriceFormItem productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_quantity;
      QuantityFormItem productQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productQuantity == null) {
        break missingId;
      }

      id = R.id.salesperson_item;
      OptionFormItem salespersonItem = ViewBindings.findChildViewById(rootView, id);
      if (salespersonItem == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all four lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new FragmentAddonAttributesBinding((RelativeLayout) rootView, form, productPrice,
          productQuantity, salespersonItem);
    }
    // id holds the first missing view's id. If form and product_quantity were both absent, the
    // message would name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
