/*
 * Wraps one item_customer_name_with_icons view tree and keeps typed references to its LinearLayout
 * root, the custom_icons_layout container and a TextView. Both inflate overloads end in bind, and
 * a caller with an already inflated root can call bind directly. bind finds each child once and
 * then calls the private constructor, and the fields never change after that.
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

public final class ItemCustomerNameWithIconsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final TextView text1;

  private ItemCustomerNameWithIconsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customIconsLayout, @NonNull TextView text1) {
    this.rootView = rootView;
    this.customIconsLayout = customIconsLayout;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerNameWithIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerNameWithIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, and false keeps the returned
    // view as the item root; with true, inflate would return parent and bind would search the
    // wrong tree. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_customer_name_with_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerNameWithIconsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      // This id is the platform's text1, not one of the app's own ids, so the layout must declare
      // the TextView under that id.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ItemCustomerNameWithIconsBinding((LinearLayout) rootView, customIconsLayout,
          text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
