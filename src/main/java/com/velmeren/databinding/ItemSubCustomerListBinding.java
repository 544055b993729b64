/*
 * Wraps the item_sub_customer_list layout, exposing its RelativeLayout root plus a check box, an
 * icon placeholder view, a title and an edit button. Both inflate overloads end in bind, which
 * finds all four children before building the object, so an instance exists only when the layout
 * holds every one of them.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemSubCustomerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCheckBox customerCheckBox;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final TextView customerTitle;

  @NonNull
  public final MaterialGlyphButton editSubContactItem;

  private ItemSubCustomerListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox customerCheckBox, @NonNull ImageTextPlaceholderView customerIcon,
      @NonNull TextView customerTitle, @NonNull MaterialGlyphButton editSubContactItem) {
    this.rootView = rootView;
    this.customerCheckBox = customerCheckBox;
    this.customerIcon = customerIcon;
    this.customerTitle = customerTitle;
    this.editSubContactItem = editSubContactItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The view is attached by the addView below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sub_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubCustomerListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on break it holds the id of the first missing child. If
    // customer_check_box and customer_icon are found but customer_title is not, the message names
    // customer_title.
    missingId: {
      id = R.id.customer_check_box;
      MaterialCheckBox customerCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (customerCheckBox == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.customer_title;
      TextView customerTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerTitle == null) {
        break missingId;
      }

      id = R.id.edit_sub_contact_item;
      MaterialGlyphButton editSubContactItem = ViewBindings.findChildViewById(rootView, id);
      if (editSubContactItem == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. rootView must be a RelativeLayout, or the
      // cast throws ClassCastException.
      return new ItemSubCustomerListBinding((RelativeLayout) rootView, customerCheckBox,
          customerIcon, customerTitle, editSubContactItem);
    }
    // getResourceName gives the id's full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
