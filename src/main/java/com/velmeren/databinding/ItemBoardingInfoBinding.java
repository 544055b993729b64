/*
 * Gives typed, final references to the views of the item_boarding_info layout, whose root is a
 * LinearLayout, so callers need no repeated findViewById calls. Both inflate overloads build the
 * view tree and hand it to bind, which is the only caller of the private constructor. bind looks
 * up each of the seventeen child views by ID in a fixed order. It either returns a binding holding
 * all of them or throws naming the first ID it did not find. Every field is set once and points
 * into one view tree, so the binding stays valid as long as that tree is in use.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemBoardingInfoBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed through getRoot, while the public
   * fields hold the views found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FA6GlyphView alertExpiredFieldsIconView;

  @NonNull
  public final FA6GlyphView bookingAlertsIconView;

  @NonNull
  public final TextView checkInTextView;

  @NonNull
  public final TextView checkOutTextView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout iconsLayout;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView resourcesTextView;

  @NonNull
  public final MaterialGlyphView statusIconView;

  @NonNull
  public final FA6GlyphView typeView;

  @NonNull
  public final TextView unreadMessagesBadge;

  @NonNull
  public final MaterialGlyphView warningIconView;

  /**
   * Private so that instances come only from bind, which has already rejected any null lookup
   * result. The constructor just stores each reference.
   */
  private ItemBoardingInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FA6GlyphView alertExpiredFieldsIconView, @NonNull FA6GlyphView bookingAlertsIconView,
      @NonNull TextView checkInTextView, @NonNull TextView checkOutTextView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout customIconsLayout,
      @NonNull ImageTextPlaceholderView customerIcon, @NonNull LinearLayout descriptionContainer,
      @NonNull TextView descriptionTextView, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout iconsLayout, @NonNull TextView nameTextView,
      @NonNull TextView resourcesTextView, @NonNull MaterialGlyphView statusIconView,
      @NonNull FA6GlyphView typeView, @NonNull TextView unreadMessagesBadge,
      @NonNull MaterialGlyphView warningIconView) {
    this.rootView = rootView;
    this.alertExpiredFieldsIconView = alertExpiredFieldsIconView;
    this.bookingAlertsIconView = bookingAlertsIconView;
    this.checkInTextView = checkInTextView;
    this.checkOutTextView = checkOutTextView;
    this.contentLayout = contentLayout;
    this.customIconsLayout = customIconsLayout;
    this.customerIcon = customerIcon;
    this.descriptionContainer = descriptionContainer;
    this.descriptionTextView = descriptionTextView;
    this.headerLayout = headerLayout;
    this.iconsLayout = iconsLayout;
    this.nameTextView = nameTextView;
    this.resourcesTextView = resourcesTextView;
    this.statusIconView = statusIconView;
    this.typeView = typeView;
    this.unreadMessagesBadge = unreadMessagesBadge;
    this.warningIconView = warningIconView;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, typed narrowly so callers can use
   * LinearLayout members without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater builds no layout parameters for the root from a
   * container. The caller attaches the root itself later.
   */
  @NonNull
  public static ItemBoardingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is then used
   * directly. When attachToParent is false, parent may be null.
   */
  @NonNull
  public static ItemBoardingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters that suit it, and false keeps it
    // from attaching. Attaching is done separately below because an attaching inflate returns the
    // parent, not the layout's root, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.item_boarding_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingInfoBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. It is assigned before each lookup so that, after a break, it
    // still names the view that was not found.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, and only a complete set
    // of views reaches the return inside it. Lookups run in this fixed order. For example, if both
    // check_in_text_view and type_view are absent, the message names check_in_text_view.
    missingId: {
      id = R.id.alert_expired_fields_icon_view;
      // findChildViewById searches the views under rootView and returns null when none has this
      // ID. Its generic result is cast on assignment, so a view of another class with this ID
      // throws ClassCastException instead of breaking.
      FA6GlyphView alertExpiredFieldsIconView = ViewBindings.findChildViewById(rootView, id);
      if (alertExpiredFieldsIconView == null) {
        break missingId;
      }

      id = R.id.booking_alerts_icon_view;
      FA6GlyphView bookingAlertsIconView = ViewBindings.findChildViewById(rootView, id);
      if (bookingAlertsIconView == null) {
        break missingId;
      }

      id = R.id.check_in_text_view;
      TextView checkInTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInTextView == null) {
        break missingId;
      }

      id = R.id.check_out_text_view;
      TextView checkOutTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkOutTextView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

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

      id = R.id.description_container;
      LinearLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.icons_layout;
      LinearLayout iconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.resources_text_view;
      TextView resourcesTextView = ViewBindings.findChildViewById(rootView, id);
      if (resourcesTextView == null) {
        break missingId;
      }

      id = R.id.status_icon_view;
      MaterialGlyphView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
        break missingId;
      }

      id = R.id.type_view;
      FA6GlyphView typeView = ViewBindings.findChildViewById(rootView, id);
      if (typeView == null) {
        break missingId;
      }

      id = R.id.unread_messages_badge;
      TextView unreadMessagesBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessagesBadge == null) {
        break missingId;
      }

      id = R.id.warning_icon_view;
      MaterialGlyphView warningIconView = ViewBindings.findChildViewById(rootView, id);
      if (warningIconView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ItemBoardingInfoBinding((LinearLayout) rootView, alertExpiredFieldsIconView,
          bookingAlertsIconView, checkInTextView, checkOutTextView, contentLayout, customIconsLayout,
          customerIcon, descriptionContainer, descriptionTextView, headerLayout, iconsLayout,
          nameTextView, resourcesTextView, statusIconView, typeView, unreadMessagesBadge,
          warningIconView);
    }
    // Turns the numeric ID into its full package:type/entry resource name for the message, so the
    // missing view can be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Every field is declared non-null, so a layout that lacks any one view is rejected outright
    // rather than bound in part.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
