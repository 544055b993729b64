/*
 * Keeps direct references to the views of the item_of_boarding_days layout. Those views are a mix
 * of TextViews, LinearLayout containers and FA6GlyphView and MaterialGlyphView icons. Both inflate
 * methods end in bind, which looks up each child id in a fixed order and throws, naming the first
 * id it cannot find. One field, rootContainer, is not looked up at all: bind fills it with the
 * root view itself. It therefore refers to the same object that getRoot() returns.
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
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOfBoardingDaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three FA6GlyphView icons and the two MaterialGlyphView icons are separate required views;
   * bind fails if any one of them is missing from the layout.
   */
  @NonNull
  public final FA6GlyphView alertExpiredFieldsIconView;

  @NonNull
  public final FA6GlyphView bookingAlertsIconView;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout eventsContainer;

  @NonNull
  public final FA6GlyphView familyIconView;

  @NonNull
  public final LinearLayout iconsLayout;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView resourcesTextView;

  /**
   * Refers to the same LinearLayout as rootView, so changing it also changes what getRoot()
   * returns, and the other way round.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final MaterialGlyphView statusIconView;

  /**
   * Declared as a TextView, so any badge look comes from the layout, not from this class.
   */
  @NonNull
  public final TextView unreadMessagesBadge;

  @NonNull
  public final MaterialGlyphView warningIconView;

  /**
   * Private, so every instance comes from bind with all references non-null. rootView and
   * rootContainer are given the same object by the only caller.
   */
  private ItemOfBoardingDaysBinding(@NonNull LinearLayout rootView,
      @NonNull FA6GlyphView alertExpiredFieldsIconView,
      @NonNull FA6GlyphView bookingAlertsIconView, @NonNull LinearLayout customIconsLayout,
      @NonNull TextView dateTextView, @NonNull LinearLayout descriptionContainer,
      @NonNull TextView descriptionTextView, @NonNull LinearLayout eventsContainer,
      @NonNull FA6GlyphView familyIconView, @NonNull LinearLayout iconsLayout,
      @NonNull LinearLayout nameContainer, @NonNull TextView nameTextView,
      @NonNull TextView resourcesTextView, @NonNull LinearLayout rootContainer,
      @NonNull MaterialGlyphView statusIconView, @NonNull TextView unreadMessagesBadge,
      @NonNull MaterialGlyphView warningIconView) {
    this.rootView = rootView;
    this.alertExpiredFieldsIconView = alertExpiredFieldsIconView;
    this.bookingAlertsIconView = bookingAlertsIconView;
    this.customIconsLayout = customIconsLayout;
    this.dateTextView = dateTextView;
    this.descriptionContainer = descriptionContainer;
    this.descriptionTextView = descriptionTextView;
    this.eventsContainer = eventsContainer;
    this.familyIconView = familyIconView;
    this.iconsLayout = iconsLayout;
    this.nameContainer = nameContainer;
    this.nameTextView = nameTextView;
    this.resourcesTextView = resourcesTextView;
    this.rootContainer = rootContainer;
    this.statusIconView = statusIconView;
    this.unreadMessagesBadge = unreadMessagesBadge;
    this.warningIconView = warningIconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that rootContainer holds.
    return rootView;
  }

  @NonNull
  public static ItemOfBoardingDaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from inflation and the caller must
    // set them when adding it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfBoardingDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's LayoutParams. Adding is done by hand below, so
    // bind gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_of_boarding_days, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfBoardingDaysBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and left unchanged on a break, so the code after the block can
    // name the view that failed.
    missingId: {
      id = R.id.alert_expired_fields_icon_view;
      // Lookups stop at the first null. If alert_expired_fields_icon_view is missing, the
      // exception names it, and none of the later ids are tried.
      FA6GlyphView alertExpiredFieldsIconView = ViewBindings.findChildViewById(rootView, id);
      if (alertExpiredFieldsIconView == null) {
        break missingId;
      }

      id = R.id.booking_alerts_icon_view;
      FA6GlyphView bookingAlertsIconView = ViewBindings.findChildViewById(rootView, id);
      if (bookingAlertsIconView == null) {
        break missingId;
      }

      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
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

      id = R.id.events_container;
      LinearLayout eventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventsContainer == null) {
        break missingId;
      }

      id = R.id.family_icon_view;
      FA6GlyphView familyIconView = ViewBindings.findChildViewById(rootView, id);
      if (familyIconView == null) {
        break missingId;
      }

      id = R.id.icons_layout;
      LinearLayout iconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = R.id.name_container;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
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

      // No lookup and no null check here, because the root itself is used. id still holds
      // R.id.resources_text_view, but it is only read if a later lookup fails and sets id again
      // first.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.status_icon_view;
      MaterialGlyphView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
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

      // Reached only when every lookup succeeded. The cast, like the one for rootContainer above,
      // requires the layout root to be a LinearLayout.
      return new ItemOfBoardingDaysBinding((LinearLayout) rootView, alertExpiredFieldsIconView,
          bookingAlertsIconView, customIconsLayout, dateTextView, descriptionContainer,
          descriptionTextView, eventsContainer, familyIconView, iconsLayout, nameContainer,
          nameTextView, resourcesTextView, rootContainer, statusIconView, unreadMessagesBadge,
          warningIconView);
    }
    // getResourceName turns the failing id into a package:id/entry string. A missing
    // warning_icon_view, for example, is reported by that name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
