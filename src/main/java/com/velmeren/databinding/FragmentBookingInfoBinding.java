/*
 * Holds direct references to the views of the booking-info layout so that callers can reach them
 * without repeated findViewById calls. Callers get an instance in one of two ways. inflate builds
 * the layout from R.layout.fragment_booking_info and passes the new root to bind. bind can also be
 * called directly when the view tree already exists. bind looks up each child by ID and throws a
 * NullPointerException naming the first required view it cannot find. Otherwise it passes every
 * reference to the private constructor, which stores them in final fields. getRoot returns the top
 * RelativeLayout that contains them all.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.joanzapata.iconify.widget.IconButton;

public final class FragmentBookingInfoBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object bind received, narrowed
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatButton addNoteButton;

  @NonNull
  public final AppCompatButton addToCartButton;

  @NonNull
  public final LinearLayout alertsLayout;

  @NonNull
  public final ProgressBar alertsProgress;

  @NonNull
  public final LinearLayout bookingInfoLayout;

  @NonNull
  public final LinearLayout bookingParametersLayout;

  @NonNull
  public final TextView bookingStartTextView;

  @NonNull
  public final MaterialGlyphView bookingStatusMaterialIcon;

  @NonNull
  public final TextView bookingStatusTextView;

  /**
   * First of the optional views. It is assigned straight from an unchecked lookup in bind, so a
   * null here means the inflated layout has no bottom_layout ID; it does not mean bind failed.
   */
  @Nullable
  public final RelativeLayout bottomLayout;

  @Nullable
  public final LinearLayout bottomRootContainer;

  @NonNull
  public final LinearLayout buttonsContainerLayout;

  /**
   * Declared as a plain View, so without a cast only general View operations such as visibility or
   * background changes are available on it.
   */
  @NonNull
  public final View buttonsDivider;

  @NonNull
  public final AppCompatButton cancelCheckoutButton;

  @NonNull
  public final AppCompatButton cancelReasonButton;

  @NonNull
  public final AppCompatButton checkInButton;

  @NonNull
  public final AppCompatButton checkOutNowButton;

  @NonNull
  public final MaterialGlyphButton closeButton;

  @NonNull
  public final AppCompatButton completeServiceButton;

  @Nullable
  public final LinearLayout customIconsLayout;

  @NonNull
  public final LinearLayout customerAnswersContainer;

  @NonNull
  public final MaterialGlyphView customerAnswersIcon;

  @NonNull
  public final TextView customerAnswersTextView;

  @NonNull
  public final TextView customerContactTextView;

  @Nullable
  public final ScrollView customerDetailsLayout;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final LinearLayout customerInfoLayout;

  @NonNull
  public final AppCompatButton customerNameButton;

  @NonNull
  public final MaterialGlyphView customerNotesButton;

  @NonNull
  public final FA6GlyphView customerUnsubscribeIconView;

  @NonNull
  public final TextView depositTextView;

  @NonNull
  public final MaterialGlyphView employeePreferenceIcon;

  @NonNull
  public final TextView employeePreferenceTextView;

  @NonNull
  public final RelativeLayout familyAlertLayout;

  @NonNull
  public final TextView familyAlertTextView;

  @NonNull
  public final TextView familyAlertTitleTextView;

  @NonNull
  public final FrameLayout leftButtonContainer;

  @NonNull
  public final MaterialGlyphButton moreButton;

  @NonNull
  public final AppCompatButton notifyParentButton;

  @NonNull
  public final TextView parentContactTextView;

  @NonNull
  public final AppCompatButton parentCustomerNameButton;

  @NonNull
  public final TextView parentDescriptionTextView;

  @Nullable
  public final LinearLayout parentIconsLayout;

  @NonNull
  public final LinearLayout parentInfoLayout;

  @NonNull
  public final FA6GlyphView parentUnsubscribeIconView;

  @Nullable
  public final LinearLayout quickActionsContainer;

  @Nullable
  public final HorizontalScrollView quickActionsScrollView;

  /**
   * Unlike the other action buttons, this is Iconify's IconButton rather than an AppCompatButton,
   * so code that treats every button here as AppCompatButton must leave this one out.
   */
  @NonNull
  public final IconButton refreshButton;

  @NonNull
  public final ProgressBar refreshParentProgressBar;

  @NonNull
  public final AppCompatButton resumeCheckoutButton;

  @NonNull
  public final FrameLayout rightButtonContainer;

  /**
   * Optional plain View. When the layout has no scrollView_separator it stays null, so showing or
   * hiding it needs a guard.
   */
  @Nullable
  public final View scrollViewSeparator;

  @Nullable
  public final RelativeLayout scrollsLayout;

  @NonNull
  public final FontAwesomeGlyphView sendMessageButton;

  @NonNull
  public final AppCompatButton startServiceButton;

  @NonNull
  public final LinearLayout subcontactLayout;

  @NonNull
  public final TextView subcontactTextView;

  @Nullable
  public final TextView titleTotalPriceTextView;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Optional like scrollViewSeparator, and also typed as plain View; null whenever the layout
   * lacks top_separator.
   */
  @Nullable
  public final View topSeparator;

  @Nullable
  public final LinearLayout totalAndDepositLayout;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final TextView totalPriceTextView;

  @NonNull
  public final AppCompatButton waiverButton;

  @NonNull
  public final FontAwesomeGlyphView waiverIcon;

  @NonNull
  public final LinearLayout waiverLayout;

  private FragmentBookingInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull AppCompatButton addNoteButton,
      @NonNull AppCompatButton addToCartButton, @NonNull LinearLayout alertsLayout,
      @NonNull ProgressBar alertsProgress, @NonNull LinearLayout bookingInfoLayout,
      @NonNull LinearLayout bookingParametersLayout, @NonNull TextView bookingStartTextView,
      @NonNull MaterialGlyphView bookingStatusMaterialIcon, @NonNull TextView bookingStatusTextView,
      @Nullable RelativeLayout bottomLayout, @Nullable LinearLayout bottomRootContainer,
      @NonNull LinearLayout buttonsContainerLayout, @NonNull View buttonsDivider,
      @NonNull AppCompatButton cancelCheckoutButton, @NonNull AppCompatButton cancelReasonButton,
      @NonNull AppCompatButton checkInButton, @NonNull AppCompatButton checkOutNowButton,
      @NonNull MaterialGlyphButton closeButton, @NonNull AppCompatButton completeServiceButton,
      @Nullable LinearLayout customIconsLayout, @NonNull LinearLayout customerAnswersContainer,
      @NonNull MaterialGlyphView customerAnswersIcon, @NonNull TextView customerAnswersTextView,
      @NonNull TextView customerContactTextView, @Nullable ScrollView customerDetailsLayout,
      @NonNull ImageTextPlaceholderView customerIcon, @NonNull LinearLayout customerInfoLayout,
      @NonNull AppCompatButton customerNameButton, @NonNull MaterialGlyphView customerNotesButton,
      @NonNull FA6GlyphView customerUnsubscribeIconView, @NonNull TextView depositTextView,
      @NonNull MaterialGlyphView employeePreferenceIcon,
      @NonNull TextView employeePreferenceTextView, @NonNull RelativeLayout familyAlertLayout,
      @NonNull TextView familyAlertTextView, @NonNull TextView familyAlertTitleTextView,
      @NonNull FrameLayout leftButtonContainer, @NonNull MaterialGlyphButton moreButton,
      @NonNull AppCompatButton notifyParentButton, @NonNull TextView parentContactTextView,
      @NonNull AppCompatButton parentCustomerNameButton,
      @NonNull TextView parentDescriptionTextView, @Nullable LinearLayout parentIconsLayout,
      @NonNull LinearLayout parentInfoLayout, @NonNull FA6GlyphView parentUnsubscribeIconView,
      @Nullable LinearLayout quickActionsContainer,
      @Nullable HorizontalScrollView quickActionsScrollView, @NonNull IconButton refreshButton,
      @NonNull ProgressBar refreshParentProgressBar,
      @NonNull AppCompatButton resumeCheckoutButton, @NonNull FrameLayout rightButtonContainer,
      @Nullable View scrollViewSeparator, @Nullable RelativeLayout scrollsLayout,
      @NonNull FontAwesomeGlyphView sendMessageButton,
      @NonNull AppCompatButton startServiceButton, @NonNull LinearLayout subcontactLayout,
      @NonNull TextView subcontactTextView, @Nullable TextView titleTotalPriceTextView,
      @NonNull RelativeLayout topLayout, @Nullable View topSeparator,
      @Nullable LinearLayout totalAndDepositLayout, @NonNull LinearLayout totalLayout,
      @NonNull TextView totalPriceTextView, @NonNull AppCompatButton waiverButton,
      @NonNull FontAwesomeGlyphView waiverIcon, @NonNull LinearLayout waiverLayout) {
    // Stores the exact object bind received, so getRoot hands back the same instance that was
    // inflated or passed in.
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.addNoteButton = addNoteButton;
    this.addToCartButton = addToCartButton;
    this.alertsLayout = alertsLayout;
    this.alertsProgress = alertsProgress;
    this.bookingInfoLayout = bookingInfoLayout;
    this.bookingParametersLayout = bookingParametersLayout;
    this.bookingStartTextView = bookingStartTextView;
    this.bookingStatusMaterialIcon = bookingStatusMaterialIcon;
    this.bookingStatusTextView = bookingStatusTextView;
    this.bottomLayout = bottomLayout;
    this.bottomRootContainer = bottomRootContainer;
    this.buttonsContainerLayout = buttonsContainerLayout;
    this.buttonsDivider = buttonsDivider;
    this.cancelCheckoutButton = cancelCheckoutButton;
    this.cancelReasonButton = cancelReasonButton;
    this.checkInButton = checkInButton;
    this.checkOutNowButton = checkOutNowButton;
    this.closeButton = closeButton;
    this.completeServiceButton = completeServiceButton;
    this.customIconsLayout = customIconsLayout;
    this.customerAnswersContainer = customerAnswersContainer;
    this.customerAnswersIcon = customerAnswersIcon;
    this.customerAnswersTextView = customerAnswersTextView;
    this.customerContactTextView = customerContactTextView;
    this.customerDetailsLayout = customerDetailsLayout;
    this.customerIcon = customerIcon;
    this.customerInfoLayout = customerInfoLayout;
    this.customerNameButton = customerNameButton;
    this.customerNotesButton = customerNotesButton;
    this.customerUnsubscribeIconView = customerUnsubscribeIconView;
    this.depositTextView = depositTextView;
    this.employeePreferenceIcon = employeePreferenceIcon;
    this.employeePreferenceTextView = employeePreferenceTextView;
    this.familyAlertLayout = familyAlertLayout;
    this.familyAlertTextView = familyAlertTextView;
    this.familyAlertTitleTextView = familyAlertTitleTextView;
    this.leftButtonContainer = leftButtonContainer;
    this.moreButton = moreButton;
    this.notifyParentButton = notifyParentButton;
    this.parentContactTextView = parentContactTextView;
    this.parentCustomerNameButton = parentCustomerNameButton;
    this.parentDescriptionTextView = parentDescriptionTextView;
    this.parentIconsLayout = parentIconsLayout;
    this.parentInfoLayout = parentInfoLayout;
    this.parentUnsubscribeIconView = parentUnsubscribeIconView;
    this.quickActionsContainer = quickActionsContainer;
    this.quickActionsScrollView = quickActionsScrollView;
    this.refreshButton = refreshButton;
    this.refreshParentProgressBar = refreshParentProgressBar;
    this.resumeCheckoutButton = resumeCheckoutButton;
    this.rightButtonContainer = rightButtonContainer;
    this.scrollViewSeparator = scrollViewSeparator;
    this.scrollsLayout = scrollsLayout;
    this.sendMessageButton = sendMessageButton;
    this.startServiceButton = startServiceButton;
    this.subcontactLayout = subcontactLayout;
    this.subcontactTextView = subcontactTextView;
    this.titleTotalPriceTextView = titleTotalPriceTextView;
    this.topLayout = topLayout;
    this.topSeparator = topSeparator;
    this.totalAndDepositLayout = totalAndDepositLayout;
    this.totalLayout = totalLayout;
    this.totalPriceTextView = totalPriceTextView;
    this.waiverButton = waiverButton;
    this.waiverIcon = waiverIcon;
    // Last assignment. From here every field is final and set, so the binding always refers to the
    // same views, although the views themselves stay mutable.
    this.waiverLayout = waiverLayout;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers that need RelativeLayout
   * methods or its layout params need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, the inflater has no container
   * from which to build LayoutParams, so the root's layout width and height attributes are not
   * turned into LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static FragmentBookingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then, if asked, adds the view by hand. Passing
   * parent still lets the inflater build LayoutParams of the parent's type from the root's layout
   * attributes. Inflating detached makes inflate return the new RelativeLayout itself, which bind
   * needs to search and cast. With attachToRoot true it would return parent instead, and bind
   * would search and cast the wrong view. Passing true for attachToParent needs a non-null parent,
   * since addView is called on it directly.
   */
  @NonNull
  public static FragmentBookingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_info, parent, false);
    // addView appends root after parent's existing children and keeps the LayoutParams the
    // inflater derived from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required ID, bind throws here. When attachToParent was true, root has
    // already been added to parent, and that add is not undone.
    return bind(root);
  }

  /**
   * Works on any existing tree whose top view is a RelativeLayout with the expected IDs below it.
   * Required lookups run in alphabetical order of field name, and that order decides which ID the
   * exception names. For example, with both close_button and waiver_icon absent, close_button is
   * reported because its check comes first. A view whose ID matches but whose class differs from
   * the declared type fails with ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentBookingInfoBinding bind(@NonNull View rootView) {
    // Required views jump out with the ID of the first missing one; optional views may stay null.
    int id;
    // The labeled block lets each failed check leave with a single break instead of nested ifs.
    // The locals declared inside go out of scope at the break, so only id reaches the error path
    // below.
    missingId: {
      // id is reassigned before every required lookup, so at any break it holds the ID of the view
      // that was just found missing.
      id = R.id.accept_button;
      // findChildViewById searches each child of rootView and that child's descendants. The root's
      // own ID is never matched, but a view nested several levels deep is found.
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.add_note_button;
      AppCompatButton addNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addNoteButton == null) {
        break missingId;
      }

      id = R.id.add_to_cart_button;
      AppCompatButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.alerts_layout;
      LinearLayout alertsLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertsLayout == null) {
        break missingId;
      }

      id = R.id.alerts_progress;
      ProgressBar alertsProgress = ViewBindings.findChildViewById(rootView, id);
      if (alertsProgress == null) {
        break missingId;
      }

      id = R.id.booking_info_layout;
      LinearLayout bookingInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingInfoLayout == null) {
        break missingId;
      }

      id = R.id.booking_parameters_layout;
      LinearLayout bookingParametersLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingParametersLayout == null) {
        break missingId;
      }

      id = R.id.booking_start_text_view;
      TextView bookingStartTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookingStartTextView == null) {
        break missingId;
      }

      id = R.id.booking_status_material_icon;
      MaterialGlyphView bookingStatusMaterialIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusMaterialIcon == null) {
        break missingId;
      }

      id = R.id.booking_status_text_view;
      TextView bookingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusTextView == null) {
        break missingId;
      }

      // Optional lookups neither set id nor break, and a null result goes to the constructor as
      // is. id still holds booking_status_text_view at this point, so it must be set again below
      // before the next required check.
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
      LinearLayout bottomRootContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_root_container);
      id = R.id.buttons_container_layout;
      LinearLayout buttonsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainerLayout == null) {
        break missingId;
      }

      id = R.id.buttons_divider;
      View buttonsDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonsDivider == null) {
        break missingId;
      }

      id = R.id.cancel_checkout_button;
      AppCompatButton cancelCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCheckoutButton == null) {
        break missingId;
      }

      id = R.id.cancel_reason_button;
      AppCompatButton cancelReasonButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelReasonButton == null) {
        break missingId;
      }

      id = R.id.check_in_button;
      AppCompatButton checkInButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInButton == null) {
        break missingId;
      }

      id = R.id.check_out_now_button;
      AppCompatButton checkOutNowButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutNowButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.complete_service_button;
      AppCompatButton completeServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (completeServiceButton == null) {
        break missingId;
      }

      // Another optional lookup, slotted into the alphabetical order between required ones; its
      // result can be null.
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, R.id.custom_icons_layout);
      id = R.id.customer_answers_container;
      LinearLayout customerAnswersContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerAnswersContainer == null) {
        break missingId;
      }

      id = R.id.customer_answers_icon;
      MaterialGlyphView customerAnswersIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerAnswersIcon == null) {
        break missingId;
      }

      id = R.id.customer_answers_text_view;
      TextView customerAnswersTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerAnswersTextView == null) {
        break missingId;
      }

      id = R.id.customer_contact_text_view;
      TextView customerContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerContactTextView == null) {
        break missingId;
      }

      // customer_details_layout is optional even though the customer views that follow are
      // required, so bind accepts a layout that puts them in some other container.
      ScrollView customerDetailsLayout = ViewBindings.findChildViewById(rootView, R.id.customer_details_layout);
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

      id = R.id.customer_name_button;
      AppCompatButton customerNameButton = ViewBindings.findChildViewById(rootView, id);
      if (customerNameButton == null) {
        break missingId;
      }

      id = R.id.customer_notes_button;
      MaterialGlyphView customerNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (customerNotesButton == null) {
        break missingId;
      }

      id = R.id.customer_unsubscribe_icon_view;
      FA6GlyphView customerUnsubscribeIconView = ViewBindings.findChildViewById(rootView, id);
      if (customerUnsubscribeIconView == null) {
        break missingId;
      }

      id = R.id.deposit_text_view;
      TextView depositTextView = ViewBindings.findChildViewById(rootView, id);
      if (depositTextView == null) {
        break missingId;
      }

      id = R.id.employee_preference_icon;
      MaterialGlyphView employeePreferenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceIcon == null) {
        break missingId;
      }

      id = R.id.employee_preference_text_view;
      TextView employeePreferenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceTextView == null) {
        break missingId;
      }

      id = R.id.family_alert_layout;
      RelativeLayout familyAlertLayout = ViewBindings.findChildViewById(rootView, id);
      if (familyAlertLayout == null) {
        break missingId;
      }

      id = R.id.family_alert_text_view;
      TextView familyAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (familyAlertTextView == null) {
        break missingId;
      }

      id = R.id.family_alert_title_text_view;
      TextView familyAlertTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (familyAlertTitleTextView == null) {
        break missingId;
      }

      id = R.id.left_button_container;
      FrameLayout leftButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonContainer == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialGlyphButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.notify_parent_button;
      AppCompatButton notifyParentButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyParentButton == null) {
        break missingId;
      }

      id = R.id.parent_contact_text_view;
      TextView parentContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentContactTextView == null) {
        break missingId;
      }

      id = R.id.parent_customer_name_button;
      AppCompatButton parentCustomerNameButton = ViewBindings.findChildViewById(rootView, id);
      if (parentCustomerNameButton == null) {
        break missingId;
      }

      id = R.id.parent_description_text_view;
      TextView parentDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentDescriptionTextView == null) {
        break missingId;
      }

      // Optional, while the surrounding parent views are required, so bind accepts a layout
      // without parent_icons_layout as long as parent_info_layout and the others exist.
      LinearLayout parentIconsLayout = ViewBindings.findChildViewById(rootView, R.id.parent_icons_layout);
      id = R.id.parent_info_layout;
      LinearLayout parentInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentInfoLayout == null) {
        break missingId;
      }

      id = R.id.parent_unsubscribe_icon_view;
      FA6GlyphView parentUnsubscribeIconView = ViewBindings.findChildViewById(rootView, id);
      if (parentUnsubscribeIconView == null) {
        break missingId;
      }

      // The two quick-action views are looked up independently, so either one can be null while
      // the other is present; nothing here ties them together.
      LinearLayout quickActionsContainer = ViewBindings.findChildViewById(rootView, R.id.quick_actions_container);
      HorizontalScrollView quickActionsScrollView = ViewBindings.findChildViewById(rootView, R.id.quick_actions_scroll_view);
      id = R.id.refresh_button;
      // The lookup is cast to Iconify's IconButton, so a layout that declares refresh_button as
      // any other class fails here with ClassCastException rather than with the missing-view
      // message.
      IconButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_parent_progressBar;
      ProgressBar refreshParentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshParentProgressBar == null) {
        break missingId;
      }

      id = R.id.resume_checkout_button;
      AppCompatButton resumeCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeCheckoutButton == null) {
        break missingId;
      }

      id = R.id.right_button_container;
      FrameLayout rightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonContainer == null) {
        break missingId;
      }

      // scrollView_separator and scrolls_layout are both optional, so bind succeeds on a layout
      // that has neither.
      View scrollViewSeparator = ViewBindings.findChildViewById(rootView, R.id.scrollView_separator);
      RelativeLayout scrollsLayout = ViewBindings.findChildViewById(rootView, R.id.scrolls_layout);
      id = R.id.send_message_button;
      FontAwesomeGlyphView sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.start_service_button;
      AppCompatButton startServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (startServiceButton == null) {
        break missingId;
      }

      id = R.id.subcontact_layout;
      LinearLayout subcontactLayout = ViewBindings.findChildViewById(rootView, id);
      if (subcontactLayout == null) {
        break missingId;
      }

      id = R.id.subcontact_text_view;
      TextView subcontactTextView = ViewBindings.findChildViewById(rootView, id);
      if (subcontactTextView == null) {
        break missingId;
      }

      // The title label is optional while total_price_text_view below is required, so bind accepts
      // a layout that shows the total value without a title, but never one without the value.
      TextView titleTotalPriceTextView = ViewBindings.findChildViewById(rootView, R.id.title_total_price_text_view);
      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // total_and_deposit_layout may be absent, while total_layout and deposit_text_view are
      // required, so bind accepts a layout that places the total and deposit views elsewhere.
      View topSeparator = ViewBindings.findChildViewById(rootView, R.id.top_separator);
      LinearLayout totalAndDepositLayout = ViewBindings.findChildViewById(rootView, R.id.total_and_deposit_layout);
      id = R.id.total_layout;
      LinearLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.total_price_text_view;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      id = R.id.waiver_button;
      AppCompatButton waiverButton = ViewBindings.findChildViewById(rootView, id);
      if (waiverButton == null) {
        break missingId;
      }

      id = R.id.waiver_icon;
      FontAwesomeGlyphView waiverIcon = ViewBindings.findChildViewById(rootView, id);
      if (waiverIcon == null) {
        break missingId;
      }

      // Last required check. Reaching the return below means every required lookup succeeded.
      id = R.id.waiver_layout;
      LinearLayout waiverLayout = ViewBindings.findChildViewById(rootView, id);
      if (waiverLayout == null) {
        break missingId;
      }

      // The cast to RelativeLayout is the only check on the root's type, and it runs only after
      // every required view was found. A root of another class with complete children therefore
      // fails with ClassCastException, not with the missing-view exception.
      return new FragmentBookingInfoBinding((RelativeLayout) rootView, acceptButton, addNoteButton,
          addToCartButton, alertsLayout, alertsProgress, bookingInfoLayout,
          bookingParametersLayout, bookingStartTextView, bookingStatusMaterialIcon,
          bookingStatusTextView, bottomLayout, bottomRootContainer, buttonsContainerLayout,
          buttonsDivider, cancelCheckoutButton, cancelReasonButton, checkInButton, checkOutNowButton,
          closeButton, completeServiceButton, customIconsLayout, customerAnswersContainer,
          customerAnswersIcon, customerAnswersTextView, customerContactTextView,
          customerDetailsLayout, customerIcon, customerInfoLayout, customerNameButton,
          customerNotesButton, customerUnsubscribeIconView, depositTextView, employeePreferenceIcon,
          employeePreferenceTextView, familyAlertLayout, familyAlertTextView, familyAlertTitleTextView,
          leftButtonContainer, moreButton, notifyParentButton, parentContactTextView,
          parentCustomerNameButton, parentDescriptionTextView, parentIconsLayout, parentInfoLayout,
          parentUnsubscribeIconView, quickActionsContainer, quickActionsScrollView, refreshButton,
          refreshParentProgressBar, resumeCheckoutButton, rightButtonContainer, scrollViewSeparator,
          scrollsLayout, sendMessageButton, startServiceButton, subcontactLayout, subcontactTextView,
          titleTotalPriceTextView, topLayout, topSeparator, totalAndDepositLayout, totalLayout,
          totalPriceTextView, waiverButton, waiverIcon, waiverLayout);
    }
    // Control only gets here through a break, so id holds the ID assigned just before the failed
    // check. That is the first required view missing in the order above. getResourceName gives
    // "package:type/entry", so a missing accept button reads "Missing required view with ID:
    // com.velmeren:id/accept_button".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller that wants to handle a bind
    // failure must catch that type. The message carries the full resource name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
