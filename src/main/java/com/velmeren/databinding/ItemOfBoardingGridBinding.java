/*
 * Binds the views of the item_of_boarding_grid layout to typed, final fields so callers can reach
 * each child without doing their own lookups. Either inflate overload inflates the layout and
 * passes its root to bind. bind finds the thirty-one required children by id and fails on the
 * first one that is absent; otherwise it hands them all, with the root, to the private
 * constructor. The binding holds only view references, fixed at construction, and getRoot returns
 * the root that bind was given.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOfBoardingGridBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. It is kept private and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds a child found under the root by its own id in bind. All are
   * final and set once by the constructor, so the references stay fixed for the binding's life
   * even if the tree later changes.
   */
  @NonNull
  public final FA6GlyphView alertExpiredFieldsIconView;

  @NonNull
  public final FA6GlyphView boardingIconView;

  @NonNull
  public final FA6GlyphView bookingAlertsIconView;

  /**
   * A ConstraintLayout nested under the root. It is a separate view from rootView itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialGlyphView creditCardIconView;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final MaterialGlyphView depositIconView;

  @NonNull
  public final LinearLayout descriptionContainer;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final MaterialGlyphView employeePreferenceIconView;

  @NonNull
  public final LinearLayout eventsContainer;

  @NonNull
  public final FA6GlyphView familyIconView;

  @NonNull
  public final FA6GlyphView firstAppointmentIconView;

  @NonNull
  public final LinearLayout iconsLayout;

  @NonNull
  public final MaterialGlyphView membershipIconView;

  @NonNull
  public final TextView nameTextView;

  /**
   * Its type is FA6GlyphView, not a button class, so code using it can rely only on that type's
   * members. The same holds for previousStatusButton.
   */
  @NonNull
  public final FA6GlyphView nextStatusButton;

  @NonNull
  public final MaterialGlyphView noteIconView;

  @NonNull
  public final MaterialGlyphView onlineBookingIconView;

  @NonNull
  public final FA6GlyphView parentUnsubscribeIconView;

  @NonNull
  public final FA6GlyphView previousStatusButton;

  @NonNull
  public final TextView providerTextView;

  @NonNull
  public final TextView resourcesTextView;

  /**
   * The child with id root_container. It is not the binding's root; getRoot returns rootView
   * instead.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * The only field typed AppCompatButton.
   */
  @NonNull
  public final AppCompatButton statusButton;

  @NonNull
  public final MaterialGlyphView statusIconView;

  @NonNull
  public final FA6GlyphView typeView;

  @NonNull
  public final TextView unreadMessagesBadge;

  @NonNull
  public final MaterialGlyphView warningIconView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor itself only stores them.
   */
  private ItemOfBoardingGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull FA6GlyphView alertExpiredFieldsIconView, @NonNull FA6GlyphView boardingIconView,
      @NonNull FA6GlyphView bookingAlertsIconView, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialGlyphView creditCardIconView, @NonNull LinearLayout customIconsLayout,
      @NonNull TextView dateTextView, @NonNull MaterialGlyphView depositIconView,
      @NonNull LinearLayout descriptionContainer, @NonNull TextView descriptionTextView,
      @NonNull TextView durationTextView, @NonNull MaterialGlyphView employeePreferenceIconView,
      @NonNull LinearLayout eventsContainer, @NonNull FA6GlyphView familyIconView,
      @NonNull FA6GlyphView firstAppointmentIconView, @NonNull LinearLayout iconsLayout,
      @NonNull MaterialGlyphView membershipIconView, @NonNull TextView nameTextView,
      @NonNull FA6GlyphView nextStatusButton, @NonNull MaterialGlyphView noteIconView,
      @NonNull MaterialGlyphView onlineBookingIconView,
      @NonNull FA6GlyphView parentUnsubscribeIconView, @NonNull FA6GlyphView previousStatusButton,
      @NonNull TextView providerTextView, @NonNull TextView resourcesTextView,
      @NonNull ConstraintLayout rootContainer, @NonNull AppCompatButton statusButton,
      @NonNull MaterialGlyphView statusIconView, @NonNull FA6GlyphView typeView,
      @NonNull TextView unreadMessagesBadge, @NonNull MaterialGlyphView warningIconView) {
    this.rootView = rootView;
    this.alertExpiredFieldsIconView = alertExpiredFieldsIconView;
    this.boardingIconView = boardingIconView;
    this.bookingAlertsIconView = bookingAlertsIconView;
    this.contentLayout = contentLayout;
    this.creditCardIconView = creditCardIconView;
    this.customIconsLayout = customIconsLayout;
    this.dateTextView = dateTextView;
    this.depositIconView = depositIconView;
    this.descriptionContainer = descriptionContainer;
    this.descriptionTextView = descriptionTextView;
    this.durationTextView = durationTextView;
    this.employeePreferenceIconView = employeePreferenceIconView;
    this.eventsContainer = eventsContainer;
    this.familyIconView = familyIconView;
    this.firstAppointmentIconView = firstAppointmentIconView;
    this.iconsLayout = iconsLayout;
    this.membershipIconView = membershipIconView;
    this.nameTextView = nameTextView;
    this.nextStatusButton = nextStatusButton;
    this.noteIconView = noteIconView;
    this.onlineBookingIconView = onlineBookingIconView;
    this.parentUnsubscribeIconView = parentUnsubscribeIconView;
    this.previousStatusButton = previousStatusButton;
    this.providerTextView = providerTextView;
    this.resourcesTextView = resourcesTextView;
    this.rootContainer = rootContainer;
    this.statusButton = statusButton;
    this.statusIconView = statusIconView;
    this.typeView = typeView;
    this.unreadMessagesBadge = unreadMessagesBadge;
    this.warningIconView = warningIconView;
  }

  /**
   * Returns the same root on every call: the view passed to bind, not the rootContainer child.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes get no parent to produce layout
   * params, and the view stays detached until the caller adds it.
   */
  @NonNull
  public static ItemOfBoardingGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attach set to false lets parent supply layout params for
   * the root without adding it. The binding is then built from that root whether or not it gets
   * attached.
   */
  @NonNull
  public static ItemOfBoardingGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_of_boarding_grid, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the same order as the constructor's parameters, and a binding is returned only
   * if all of them succeed. The cast of rootView to ConstraintLayout comes last and throws
   * ClassCastException if the root is another type.
   */
  @NonNull
  public static ItemOfBoardingGridBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block is the single exit for failure. Any break skips the return and lands on
    // the throw, with id still holding the id last tried.
    missingId: {
      // id is set before each lookup so that, on failure, it names the view that was not found.
      // For example, if only date_text_view is absent, the first six lookups pass, id is
      // R.id.date_text_view at the break, and that is the id reported.
      id = R.id.alert_expired_fields_icon_view;
      // findChildViewById searches the views below rootView for this id and yields null when none
      // matches, which is the failure case tested next.
      FA6GlyphView alertExpiredFieldsIconView = ViewBindings.findChildViewById(rootView, id);
      if (alertExpiredFieldsIconView == null) {
        break missingId;
      }

      id = R.id.boarding_icon_view;
      FA6GlyphView boardingIconView = ViewBindings.findChildViewById(rootView, id);
      if (boardingIconView == null) {
        break missingId;
      }

      id = R.id.booking_alerts_icon_view;
      FA6GlyphView bookingAlertsIconView = ViewBindings.findChildViewById(rootView, id);
      if (bookingAlertsIconView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.credit_card_icon_view;
      MaterialGlyphView creditCardIconView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardIconView == null) {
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

      id = R.id.deposit_icon_view;
      MaterialGlyphView depositIconView = ViewBindings.findChildViewById(rootView, id);
      if (depositIconView == null) {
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

      id = R.id.duration_text_view;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.employee_preference_icon_view;
      MaterialGlyphView employeePreferenceIconView = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceIconView == null) {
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

      id = R.id.first_appointment_icon_view;
      FA6GlyphView firstAppointmentIconView = ViewBindings.findChildViewById(rootView, id);
      if (firstAppointmentIconView == null) {
        break missingId;
      }

      id = R.id.icons_layout;
      LinearLayout iconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = R.id.membership_icon_view;
      MaterialGlyphView membershipIconView = ViewBindings.findChildViewById(rootView, id);
      if (membershipIconView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.next_status_button;
      FA6GlyphView nextStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (nextStatusButton == null) {
        break missingId;
      }

      id = R.id.note_icon_view;
      MaterialGlyphView noteIconView = ViewBindings.findChildViewById(rootView, id);
      if (noteIconView == null) {
        break missingId;
      }

      id = R.id.online_booking_icon_view;
      MaterialGlyphView onlineBookingIconView = ViewBindings.findChildViewById(rootView, id);
      if (onlineBookingIconView == null) {
        break missingId;
      }

      id = R.id.parent_unsubscribe_icon_view;
      FA6GlyphView parentUnsubscribeIconView = ViewBindings.findChildViewById(rootView, id);
      if (parentUnsubscribeIconView == null) {
        break missingId;
      }

      id = R.id.previous_status_button;
      FA6GlyphView previousStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (previousStatusButton == null) {
        break missingId;
      }

      id = R.id.provider_text_view;
      TextView providerTextView = ViewBindings.findChildViewById(rootView, id);
      if (providerTextView == null) {
        break missingId;
      }

      id = R.id.resources_text_view;
      TextView resourcesTextView = ViewBindings.findChildViewById(rootView, id);
      if (resourcesTextView == null) {
        break missingId;
      }

      // rootContainer is required like any other child and is kept apart from the rootView stored
      // in the binding.
      id = R.id.root_container;
      ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.status_button;
      AppCompatButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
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

      // Reached only when every lookup above returned non-null, so no constructor argument can be
      // null.
      return new ItemOfBoardingGridBinding((ConstraintLayout) rootView,
          alertExpiredFieldsIconView, boardingIconView, bookingAlertsIconView, contentLayout,
          creditCardIconView, customIconsLayout, dateTextView, depositIconView,
          descriptionContainer, descriptionTextView, durationTextView, employeePreferenceIconView,
          eventsContainer, familyIconView, firstAppointmentIconView, iconsLayout,
          membershipIconView, nameTextView, nextStatusButton, noteIconView, onlineBookingIconView,
          parentUnsubscribeIconView, previousStatusButton, providerTextView, resourcesTextView,
          rootContainer, statusButton, statusIconView, typeView, unreadMessagesBadge,
          warningIconView);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, so the
    // message names the view rather than a bare number. It throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message is the fixed prefix
    // followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
