/*
 * Gives typed access to the views of the item_customer layout so callers do not repeat ID lookups.
 * Both inflate overloads end in bind, and callers that already hold a root can call bind directly.
 * bind finds each child by ID and stops at the first required view that is absent. It then builds
 * an immutable holder. The custom icons row is the only view allowed to be missing, so that field
 * alone may be null.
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
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemCustomerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout childCustomerIndicatorView;

  @Nullable
  public final LinearLayout customIconsLayout;

  @NonNull
  public final TextView customerEmail;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final TextView customerSubtitle;

  @NonNull
  public final TextView customerTitle;

  @NonNull
  public final View nextSiblingView;

  @NonNull
  public final TextView sharedCompanyName;

  @NonNull
  public final TextView viewDetail;

  private ItemCustomerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout childCustomerIndicatorView, @Nullable LinearLayout customIconsLayout,
      @NonNull TextView customerEmail, @NonNull ImageTextPlaceholderView customerIcon,
      @NonNull TextView customerSubtitle, @NonNull TextView customerTitle,
      @NonNull View nextSiblingView, @NonNull TextView sharedCompanyName,
      @NonNull TextView viewDetail) {
    this.rootView = rootView;
    this.childCustomerIndicatorView = childCustomerIndicatorView;
    this.customIconsLayout = customIconsLayout;
    this.customerEmail = customerEmail;
    this.customerIcon = customerIcon;
    this.customerSubtitle = customerSubtitle;
    this.customerTitle = customerTitle;
    this.nextSiblingView = nextSiblingView;
    this.sharedCompanyName = sharedCompanyName;
    this.viewDetail = viewDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item root rather than the parent, while the
    // parent still shapes the root's layout parameters. Attaching is done by hand below, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the ID being searched for, so a break out of this block
    // leaves id naming exactly the view that was not found.
    missingId: {
      id = R.id.child_customer_indicator_view;
      LinearLayout childCustomerIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childCustomerIndicatorView == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, R.id.custom_icons_layout);

      id = R.id.customer_email;
      TextView customerEmail = ViewBindings.findChildViewById(rootView, id);
      if (customerEmail == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.customer_subtitle;
      TextView customerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (customerSubtitle == null) {
        break missingId;
      }

      id = R.id.customer_title;
      TextView customerTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerTitle == null) {
        break missingId;
      }

      id = R.id.next_sibling_view;
      View nextSiblingView = ViewBindings.findChildViewById(rootView, id);
      if (nextSiblingView == null) {
        break missingId;
      }

      id = R.id.shared_company_name;
      TextView sharedCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (sharedCompanyName == null) {
        break missingId;
      }

      id = R.id.viewDetail;
      TextView viewDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDetail == null) {
        break missingId;
      }

      // Reached only after every required lookup succeeded; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ItemCustomerBinding((RelativeLayout) rootView, childCustomerIndicatorView,
          customIconsLayout, customerEmail, customerIcon, customerSubtitle, customerTitle,
          nextSiblingView, sharedCompanyName, viewDetail);
    }
    // Reached only through a break. For example, if customer_email is absent, id still holds
    // R.id.customer_email and the message ends with that view's full resource name. Lookups run in
    // the order above, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
