/*
 * Gives typed access to the views of the item_customer_list layout, whose root must be a
 * LinearLayout. The inflate overloads pass the inflated root to bind. bind looks up eleven child
 * views in a fixed order and throws on the first one it cannot find. Every field is therefore
 * non-null once a holder exists.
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

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemCustomerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addOtherContactTextView;

  @NonNull
  public final MaterialGlyphView appointmentIcon;

  @NonNull
  public final LinearLayout childCustomerIndicatorView;

  /**
   * Unlike the custom icons row of the item_customer layout, this one is required: bind throws if
   * custom_icons_layout is absent, so the field is never null.
   */
  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final LinearLayout customerInfoLayout;

  @NonNull
  public final TextView customerSubtitle;

  @NonNull
  public final TextView customerTitle;

  /**
   * The frame holding the icon views; it is looked up separately from customerIcon.
   */
  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final View nextSiblingView;

  @NonNull
  public final TextView sharedCompanyName;

  private ItemCustomerListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOtherContactTextView, @NonNull MaterialGlyphView appointmentIcon,
      @NonNull LinearLayout childCustomerIndicatorView, @NonNull LinearLayout customIconsLayout,
      @NonNull ImageTextPlaceholderView customerIcon,
      @NonNull LinearLayout customerInfoLayout, @NonNull TextView customerSubtitle,
      @NonNull TextView customerTitle, @NonNull FrameLayout iconLayout,
      @NonNull View nextSiblingView, @NonNull TextView sharedCompanyName) {
    this.rootView = rootView;
    this.addOtherContactTextView = addOtherContactTextView;
    this.appointmentIcon = appointmentIcon;
    this.childCustomerIndicatorView = childCustomerIndicatorView;
    this.customIconsLayout = customIconsLayout;
    this.customerIcon = customerIcon;
    this.customerInfoLayout = customerInfoLayout;
    this.customerSubtitle = customerSubtitle;
    this.customerTitle = customerTitle;
    this.iconLayout = iconLayout;
    this.nextSiblingView = nextSiblingView;
    this.sharedCompanyName = sharedCompanyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root rather than the parent, while the parent still
    // shapes its layout parameters. Attaching is done by hand below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first writes its ID to id. A break therefore leaves id holding the ID of the
    // first view in this order that was not found.
    missingId: {
      id = R.id.add_other_contact_text_view;
      TextView addOtherContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (addOtherContactTextView == null) {
        break missingId;
      }

      id = R.id.appointment_icon;
      MaterialGlyphView appointmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (appointmentIcon == null) {
        break missingId;
      }

      id = R.id.child_customer_indicator_view;
      LinearLayout childCustomerIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childCustomerIndicatorView == null) {
        break missingId;
      }

      // Required here: a missing custom icons row aborts binding instead of leaving the field
      // null.
      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.customer_info_layout;
      LinearLayout customerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoLayout == null) {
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

      id = R.id.icon_layout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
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

      // Reached only after all eleven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemCustomerListBinding((LinearLayout) rootView, addOtherContactTextView,
          appointmentIcon, childCustomerIndicatorView, customIconsLayout, customerIcon,
          customerInfoLayout, customerSubtitle, customerTitle, iconLayout, nextSiblingView,
          sharedCompanyName);
    }
    // For example, if appointment_icon is absent, the first lookup has already passed, id holds
    // R.id.appointment_icon, and the message ends with that resource name. The nine lookups after
    // it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
