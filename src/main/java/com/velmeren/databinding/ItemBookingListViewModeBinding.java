/*
 * Gives typed access to the item_booking_list_view_mode layout: glyph buttons, a status icon in a
 * FrameLayout, several LinearLayout containers and TextViews, all under a LinearLayout root. Both
 * inflate methods end in bind, which looks up thirteen children by id in a fixed order and stops
 * at the first one that is absent, throwing a NullPointerException that names it. itemContainer is
 * the only field not found by lookup: bind fills it with the root itself, so itemContainer and
 * getRoot() return the same view. The binding exists only once every lookup has succeeded.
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
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemBookingListViewModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton actionButton;

  @NonNull
  public final FA6GlyphButton addToCartButton;

  @NonNull
  public final View appointmentTypeIndicator;

  @NonNull
  public final FrameLayout bookingStatusContainer;

  @NonNull
  public final MaterialGlyphView bookingStatusIcon;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FA6GlyphButton checkOutNowButton;

  @NonNull
  public final LinearLayout customerIconsLayout;

  @NonNull
  public final TextView customerTextView;

  /**
   * Same object as rootView, so changes made through it apply to the root of the item layout.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView providerTextView;

  @NonNull
  public final TextView serviceTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView totalText;

  private ItemBookingListViewModeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton actionButton, @NonNull FA6GlyphButton addToCartButton,
      @NonNull View appointmentTypeIndicator, @NonNull FrameLayout bookingStatusContainer,
      @NonNull MaterialGlyphView bookingStatusIcon, @NonNull LinearLayout buttonContainer,
      @NonNull FA6GlyphButton checkOutNowButton, @NonNull LinearLayout customerIconsLayout,
      @NonNull TextView customerTextView, @NonNull LinearLayout itemContainer,
      @NonNull TextView providerTextView, @NonNull TextView serviceTextView,
      @NonNull TextView timeTextView, @NonNull TextView totalText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.addToCartButton = addToCartButton;
    this.appointmentTypeIndicator = appointmentTypeIndicator;
    this.bookingStatusContainer = bookingStatusContainer;
    this.bookingStatusIcon = bookingStatusIcon;
    this.buttonContainer = buttonContainer;
    this.checkOutNowButton = checkOutNowButton;
    this.customerIconsLayout = customerIconsLayout;
    this.customerTextView = customerTextView;
    this.itemContainer = itemContainer;
    this.providerTextView = providerTextView;
    this.serviceTextView = serviceTextView;
    this.timeTextView = timeTextView;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingListViewModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingListViewModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build layout parameters. Attaching happens below so
    // that root stays the inflated layout and bind can cast it.
    View root = inflater.inflate(R.layout.item_booking_list_view_mode, parent, false);
    // parent is dereferenced here, so attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingListViewModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, and if a lookup returns null the break leaves id
      // pointing at that view. Example: with the action and cart buttons present but no
      // appointment_type_indicator, id is R.id.appointment_type_indicator when the block exits.
      id = R.id.action_button;
      MaterialGlyphButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.add_to_cart_button;
      FA6GlyphButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.appointment_type_indicator;
      // Typed as a plain View, so any view class under this id is accepted.
      View appointmentTypeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTypeIndicator == null) {
        break missingId;
      }

      id = R.id.booking_status_container;
      FrameLayout bookingStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusContainer == null) {
        break missingId;
      }

      id = R.id.booking_status_icon;
      MaterialGlyphView bookingStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusIcon == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.check_out_now_button;
      FA6GlyphButton checkOutNowButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutNowButton == null) {
        break missingId;
      }

      id = R.id.customer_icons_layout;
      LinearLayout customerIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerIconsLayout == null) {
        break missingId;
      }

      id = R.id.customer_text_view;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as the item container, so this step cannot fail and
      // needs no id.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.provider_text_view;
      TextView providerTextView = ViewBindings.findChildViewById(rootView, id);
      if (providerTextView == null) {
        break missingId;
      }

      id = R.id.service_text_view;
      TextView serviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTextView == null) {
        break missingId;
      }

      id = R.id.time_text_view;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout has already failed at the itemContainer cast above with
      // a ClassCastException, before this constructor runs.
      return new ItemBookingListViewModeBinding((LinearLayout) rootView, actionButton,
          addToCartButton, appointmentTypeIndicator, bookingStatusContainer, bookingStatusIcon,
          buttonContainer, checkOutNowButton, customerIconsLayout, customerTextView, itemContainer,
          providerTextView, serviceTextView, timeTextView, totalText);
    }
    // Turns the failed id into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
