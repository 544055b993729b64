/*
 * Gives typed access to the views of the item_customer_membership_list layout, whose root must be
 * a FrameLayout. These include balance, dates, discounts, price frequency, status, identifiers, a
 * header row and two glyph views. The inflate overloads pass the inflated root to bind, and bind
 * resolves fifteen child views in a fixed order. Binding throws on the first view it cannot find,
 * so every field of a built holder is non-null.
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

public final class ItemCustomerMembershipListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView balanceTextView;

  @NonNull
  public final TextView balanceTitleTextView;

  /**
   * A glyph view rather than a text view, so the layout element with booking_status_icon must be a
   * MaterialGlyphView.
   */
  @NonNull
  public final MaterialGlyphView bookingStatusIcon;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final TextView finishDateTextView;

  /**
   * A container found by ID under the root, separate from the root frame.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView membershipIdTextView;

  /**
   * Typed as a glyph view, so the element with more_button must be a MaterialGlyphView or a
   * subclass.
   */
  @NonNull
  public final MaterialGlyphView moreButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView priceFrequencyTextView;

  @NonNull
  public final TextView productDiscountTextView;

  @NonNull
  public final TextView serviceDiscountTextView;

  @NonNull
  public final TextView startDateTextView;

  /**
   * Held as a TextView like the other labels; bind only checks that a view with
   * status_color_text_view exists.
   */
  @NonNull
  public final TextView statusColorTextView;

  @NonNull
  public final TextView statusTextView;

  private ItemCustomerMembershipListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView balanceTextView, @NonNull TextView balanceTitleTextView,
      @NonNull MaterialGlyphView bookingStatusIcon, @NonNull TextView customerTextView,
      @NonNull TextView finishDateTextView, @NonNull LinearLayout headerLayout,
      @NonNull TextView membershipIdTextView, @NonNull MaterialGlyphView moreButton,
      @NonNull TextView nameTextView, @NonNull TextView priceFrequencyTextView,
      @NonNull TextView productDiscountTextView, @NonNull TextView serviceDiscountTextView,
      @NonNull TextView startDateTextView, @NonNull TextView statusColorTextView,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.balanceTextView = balanceTextView;
    this.balanceTitleTextView = balanceTitleTextView;
    this.bookingStatusIcon = bookingStatusIcon;
    this.customerTextView = customerTextView;
    this.finishDateTextView = finishDateTextView;
    this.headerLayout = headerLayout;
    this.membershipIdTextView = membershipIdTextView;
    this.moreButton = moreButton;
    this.nameTextView = nameTextView;
    this.priceFrequencyTextView = priceFrequencyTextView;
    this.productDiscountTextView = productDiscountTextView;
    this.serviceDiscountTextView = serviceDiscountTextView;
    this.startDateTextView = startDateTextView;
    this.statusColorTextView = statusColorTextView;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerMembershipListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerMembershipListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the card root rather than the parent, and the parent still
    // supplies layout parameters. Attaching is done by hand below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_membership_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerMembershipListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break out of this block leaves it set to the ID of
    // the view that was not found.
    missingId: {
      // The lookups below run in alphabetical order of ID, and that order decides which missing
      // view is reported when several are absent.
      id = R.id.balance_text_view;
      TextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.balance_title_text_view;
      TextView balanceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTitleTextView == null) {
        break missingId;
      }

      id = R.id.booking_status_icon;
      MaterialGlyphView bookingStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusIcon == null) {
        break missingId;
      }

      id = R.id.customer_text_view;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      id = R.id.finish_date_text_view;
      TextView finishDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (finishDateTextView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // Like every lookup here, this one searches under rootView by ID, so a view with
      // header_layout that is not a LinearLayout is not handled gracefully.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.membership_id_text_view;
      TextView membershipIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (membershipIdTextView == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialGlyphView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.price_frequency_text_view;
      TextView priceFrequencyTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceFrequencyTextView == null) {
        break missingId;
      }

      id = R.id.product_discount_text_view;
      TextView productDiscountTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDiscountTextView == null) {
        break missingId;
      }

      id = R.id.service_discount_text_view;
      TextView serviceDiscountTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceDiscountTextView == null) {
        break missingId;
      }

      id = R.id.start_date_text_view;
      TextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.status_color_text_view;
      TextView statusColorTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusColorTextView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ItemCustomerMembershipListBinding((FrameLayout) rootView, balanceTextView,
          balanceTitleTextView, bookingStatusIcon, customerTextView, finishDateTextView,
          headerLayout, membershipIdTextView, moreButton, nameTextView, priceFrequencyTextView,
          productDiscountTextView, serviceDiscountTextView, startDateTextView, statusColorTextView,
          statusTextView);
    }
    // For example, if both finish_date_text_view and status_text_view are absent, the break fires
    // at finish_date_text_view. id then holds its ID, and the message names only that view. Each
    // view after it is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
