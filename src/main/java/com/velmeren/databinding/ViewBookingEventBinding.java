/*
 * Binds the view_booking_event resource to typed fields: a RelativeLayout root and 24 child views.
 * The children are FA6GlyphView and MaterialGlyphView icons, FrameLayout, LinearLayout and
 * RelativeLayout containers, two fields typed only as View, and one TextView. The inflate
 * overloads inflate the layout and hand it to bind, which looks up each child by id, one after
 * another, and builds the binding only when every lookup succeeds. The first missing id stops the
 * search and raises a NullPointerException naming it, so a binding either holds all 24 views or is
 * never created. ViewBookingEventWrapperBinding reuses bind to bind a nested copy of this layout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ViewBookingEventBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FA6GlyphView alertExpiredFieldsIconView;

  @NonNull
  public final FA6GlyphView boardingIconView;

  @NonNull
  public final FA6GlyphView bookingAlertsIconView;

  @NonNull
  public final FrameLayout bookingTypeLayout;

  /**
   * Typed only as View, so bind accepts any element class for this id, and callers must cast to
   * use anything more specific.
   */
  @NonNull
  public final View bookingTypeView;

  @NonNull
  public final MaterialGlyphView creditCardIconView;

  @NonNull
  public final MaterialGlyphView depositIcon;

  @NonNull
  public final MaterialGlyphView employeePreferenceIconView;

  /**
   * A RelativeLayout nested inside the root and distinct from rootView, because child lookups
   * never match the root itself.
   */
  @NonNull
  public final RelativeLayout eventLayout;

  @NonNull
  public final FA6GlyphView familyIconView;

  @NonNull
  public final LinearLayout fieldsContainer;

  @NonNull
  public final FA6GlyphView firstAppointmentIconView;

  @NonNull
  public final FrameLayout horizontalIconsContainer;

  @NonNull
  public final LinearLayout iconsLayout;

  @NonNull
  public final MaterialGlyphView membershipIconView;

  @NonNull
  public final MaterialGlyphView noteIconView;

  @NonNull
  public final MaterialGlyphView onlineBookingIcon;

  @NonNull
  public final FA6GlyphView parentUnsubscribeIconView;

  @NonNull
  public final MaterialGlyphView statusIconView;

  @NonNull
  public final FrameLayout topStatusLayout;

  /**
   * Like bookingTypeView, it is typed as plain View, so its class is never checked beyond View.
   */
  @NonNull
  public final View topStatusView;

  /**
   * bind fails its cast unless the element with this id is a TextView or a subclass of it.
   */
  @NonNull
  public final TextView unreadMessagesBadge;

  @NonNull
  public final FrameLayout verticalIconsContainer;

  @NonNull
  public final MaterialGlyphView warningIconView;

  /**
   * Private, so instances come only from bind, which passes all 25 references non-null in declared
   * order. Adding a view means changing the fields, this signature and the call in bind together.
   */
  private ViewBookingEventBinding(@NonNull RelativeLayout rootView,
      @NonNull FA6GlyphView alertExpiredFieldsIconView, @NonNull FA6GlyphView boardingIconView,
      @NonNull FA6GlyphView bookingAlertsIconView, @NonNull FrameLayout bookingTypeLayout,
      @NonNull View bookingTypeView, @NonNull MaterialGlyphView creditCardIconView,
      @NonNull MaterialGlyphView depositIcon, @NonNull MaterialGlyphView employeePreferenceIconView,
      @NonNull RelativeLayout eventLayout, @NonNull FA6GlyphView familyIconView,
      @NonNull LinearLayout fieldsContainer, @NonNull FA6GlyphView firstAppointmentIconView,
      @NonNull FrameLayout horizontalIconsContainer, @NonNull LinearLayout iconsLayout,
      @NonNull MaterialGlyphView membershipIconView, @NonNull MaterialGlyphView noteIconView,
      @NonNull MaterialGlyphView onlineBookingIcon,
      @NonNull FA6GlyphView parentUnsubscribeIconView,
      @NonNull MaterialGlyphView statusIconView, @NonNull FrameLayout topStatusLayout,
      @NonNull View topStatusView, @NonNull TextView unreadMessagesBadge,
      @NonNull FrameLayout verticalIconsContainer, @NonNull MaterialGlyphView warningIconView) {
    this.rootView = rootView;
    this.alertExpiredFieldsIconView = alertExpiredFieldsIconView;
    this.boardingIconView = boardingIconView;
    this.bookingAlertsIconView = bookingAlertsIconView;
    this.bookingTypeLayout = bookingTypeLayout;
    this.bookingTypeView = bookingTypeView;
    this.creditCardIconView = creditCardIconView;
    this.depositIcon = depositIcon;
    this.employeePreferenceIconView = employeePreferenceIconView;
    this.eventLayout = eventLayout;
    this.familyIconView = familyIconView;
    this.fieldsContainer = fieldsContainer;
    this.firstAppointmentIconView = firstAppointmentIconView;
    this.horizontalIconsContainer = horizontalIconsContainer;
    this.iconsLayout = iconsLayout;
    this.membershipIconView = membershipIconView;
    this.noteIconView = noteIconView;
    this.onlineBookingIcon = onlineBookingIcon;
    this.parentUnsubscribeIconView = parentUnsubscribeIconView;
    this.statusIconView = statusIconView;
    this.topStatusLayout = topStatusLayout;
    this.topStatusView = topStatusView;
    this.unreadMessagesBadge = unreadMessagesBadge;
    this.verticalIconsContainer = verticalIconsContainer;
    this.warningIconView = warningIconView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookingEventBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookingEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so during inflation parent only lends layout params.
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_booking_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBookingEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups follow the field names alphabetically, and the first missing id ends the search.
      // For example, if both alert_expired_fields_icon_view and warning_icon_view are absent, the
      // error names only the first.
      id = R.id.alert_expired_fields_icon_view;
      // The generic result is cast to FA6GlyphView on assignment, so an element of another class
      // here throws ClassCastException instead of the missing-view error.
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

      id = R.id.booking_type_layout;
      FrameLayout bookingTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingTypeLayout == null) {
        break missingId;
      }

      id = R.id.booking_type_view;
      // Declared as View, so any element with this id passes; only a missing one breaks out.
      View bookingTypeView = ViewBindings.findChildViewById(rootView, id);
      if (bookingTypeView == null) {
        break missingId;
      }

      id = R.id.credit_card_icon_view;
      MaterialGlyphView creditCardIconView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardIconView == null) {
        break missingId;
      }

      id = R.id.deposit_icon;
      MaterialGlyphView depositIcon = ViewBindings.findChildViewById(rootView, id);
      if (depositIcon == null) {
        break missingId;
      }

      id = R.id.employee_preference_icon_view;
      MaterialGlyphView employeePreferenceIconView = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceIconView == null) {
        break missingId;
      }

      id = R.id.event_layout;
      RelativeLayout eventLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.family_icon_view;
      FA6GlyphView familyIconView = ViewBindings.findChildViewById(rootView, id);
      if (familyIconView == null) {
        break missingId;
      }

      id = R.id.fields_container;
      LinearLayout fieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldsContainer == null) {
        break missingId;
      }

      id = R.id.first_appointment_icon_view;
      FA6GlyphView firstAppointmentIconView = ViewBindings.findChildViewById(rootView, id);
      if (firstAppointmentIconView == null) {
        break missingId;
      }

      id = R.id.horizontal_icons_container;
      FrameLayout horizontalIconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (horizontalIconsContainer == null) {
        break missingId;
      }

      id = R.id.icons_layout;
      // iconsLayout and the two FrameLayout icon containers are each checked separately. Only
      // their presence and class are enforced here, not how they nest.
      LinearLayout iconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = R.id.membership_icon_view;
      MaterialGlyphView membershipIconView = ViewBindings.findChildViewById(rootView, id);
      if (membershipIconView == null) {
        break missingId;
      }

      id = R.id.note_icon_view;
      MaterialGlyphView noteIconView = ViewBindings.findChildViewById(rootView, id);
      if (noteIconView == null) {
        break missingId;
      }

      id = R.id.online_booking_icon;
      MaterialGlyphView onlineBookingIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineBookingIcon == null) {
        break missingId;
      }

      id = R.id.parent_unsubscribe_icon_view;
      FA6GlyphView parentUnsubscribeIconView = ViewBindings.findChildViewById(rootView, id);
      if (parentUnsubscribeIconView == null) {
        break missingId;
      }

      id = R.id.status_icon_view;
      MaterialGlyphView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
        break missingId;
      }

      id = R.id.top_status_layout;
      FrameLayout topStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (topStatusLayout == null) {
        break missingId;
      }

      id = R.id.top_status_view;
      View topStatusView = ViewBindings.findChildViewById(rootView, id);
      if (topStatusView == null) {
        break missingId;
      }

      id = R.id.unread_messages_badge;
      TextView unreadMessagesBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessagesBadge == null) {
        break missingId;
      }

      id = R.id.vertical_icons_container;
      FrameLayout verticalIconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalIconsContainer == null) {
        break missingId;
      }

      id = R.id.warning_icon_view;
      // This is the last check, so reaching the return means all 24 locals are non-null.
      MaterialGlyphView warningIconView = ViewBindings.findChildViewById(rootView, id);
      if (warningIconView == null) {
        break missingId;
      }

      // The root is cast only after every lookup, so a root that is not a RelativeLayout throws
      // ClassCastException only once all children have been found.
      return new ViewBookingEventBinding((RelativeLayout) rootView, alertExpiredFieldsIconView,
          boardingIconView, bookingAlertsIconView, bookingTypeLayout, bookingTypeView,
          creditCardIconView, depositIcon, employeePreferenceIconView, eventLayout, familyIconView,
          fieldsContainer, firstAppointmentIconView, horizontalIconsContainer, iconsLayout,
          membershipIconView, noteIconView, onlineBookingIcon, parentUnsubscribeIconView,
          statusIconView, topStatusLayout, topStatusView, unreadMessagesBadge, verticalIconsContainer,
          warningIconView);
    }
    // id still holds the value of the failed lookup. For example, when only note_icon_view is
    // absent, id is R.id.note_icon_view, which getResourceName renders as
    // package:id/note_icon_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
