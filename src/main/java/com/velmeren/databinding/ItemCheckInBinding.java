/*
 * Binds the item_check_in row layout to typed references for its nineteen required child views,
 * with a SwipeLayout as the root. Both inflate overloads build the view tree from
 * R.layout.item_check_in and pass it to bind. bind looks up each child id in a fixed order and
 * then either builds the binding through the private constructor or throws. The binding keeps no
 * state beyond its final view references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Holds one final reference per required view, each set once in the constructor, so a binding
 * stays tied to the view tree it was made from.
 */
public final class ItemCheckInBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; bind casts the view it receives to SwipeLayout, so a
   * layout with any other root class fails there with ClassCastException.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout addedToCartLayout;

  @NonNull
  public final TextView appointmenStartTextView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView checkInLabel;

  @NonNull
  public final LinearLayout checkInLayout;

  @NonNull
  public final LinearLayout customerAnswersContainer;

  @NonNull
  public final MaterialGlyphView customerAnswersIcon;

  @NonNull
  public final TextView customerAnswersTextView;

  /**
   * deleteButton and editButton are AppCompatButton, while statusControlButton further down is
   * typed only as TextView.
   */
  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final AppCompatButton editButton;

  @NonNull
  public final MaterialGlyphView employeePreferenceIconView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView queuePositionTextView;

  @NonNull
  public final TextView serviceProviderTextView;

  @NonNull
  public final LinearLayout servicesLayout;

  @NonNull
  public final TextView statusControlButton;

  @NonNull
  public final MaterialGlyphView statusIconView;

  @NonNull
  public final TextView statusTextView;

  /**
   * Private, so instances come only from bind; it stores the views without checking them and
   * relies on bind having rejected every null first.
   */
  private ItemCheckInBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout addedToCartLayout, @NonNull TextView appointmenStartTextView,
      @NonNull LinearLayout buttonsLayout, @NonNull TextView checkInLabel,
      @NonNull LinearLayout checkInLayout, @NonNull LinearLayout customerAnswersContainer,
      @NonNull MaterialGlyphView customerAnswersIcon, @NonNull TextView customerAnswersTextView,
      @NonNull AppCompatButton deleteButton, @NonNull AppCompatButton editButton,
      @NonNull MaterialGlyphView employeePreferenceIconView, @NonNull TextView nameTextView,
      @NonNull TextView phoneTextView, @NonNull TextView queuePositionTextView,
      @NonNull TextView serviceProviderTextView, @NonNull LinearLayout servicesLayout,
      @NonNull TextView statusControlButton, @NonNull MaterialGlyphView statusIconView,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.addedToCartLayout = addedToCartLayout;
    this.appointmenStartTextView = appointmenStartTextView;
    this.buttonsLayout = buttonsLayout;
    this.checkInLabel = checkInLabel;
    this.checkInLayout = checkInLayout;
    this.customerAnswersContainer = customerAnswersContainer;
    this.customerAnswersIcon = customerAnswersIcon;
    this.customerAnswersTextView = customerAnswersTextView;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.employeePreferenceIconView = employeePreferenceIconView;
    this.nameTextView = nameTextView;
    this.phoneTextView = phoneTextView;
    this.queuePositionTextView = queuePositionTextView;
    this.serviceProviderTextView = serviceProviderTextView;
    this.servicesLayout = servicesLayout;
    this.statusControlButton = statusControlButton;
    this.statusIconView = statusIconView;
    this.statusTextView = statusTextView;
  }

  /**
   * Returns the same SwipeLayout instance on every call, the view to place in a parent or list.
   */
  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout_ attributes on the XML root get no
   * parent to resolve against; use the three-argument form when the target container is known.
   */
  @NonNull
  public static ItemCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation, and addView is called on it when
   * attachToParent is true, so parent must be non-null in that case or a NullPointerException
   * follows.
   */
  @NonNull
  public static ItemCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated row itself rather than parent, which bind
    // needs in order to search under the row's own root.
    View root = inflater.inflate(R.layout.item_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only if all nineteen ids are found under rootView, otherwise throws
   * NullPointerException naming the first id that is missing.
   */
  @NonNull
  public static ItemCheckInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the failed id; if both
    // customer_answers_icon and deleteButton are absent, the check stops at customer_answers_icon
    // and the message names it.
    missingId: {
      id = R.id.addedToCartLayout;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself; the result is cast to the variable's type, so a view of the wrong class under this
      // id throws ClassCastException here rather than yielding null.
      LinearLayout addedToCartLayout = ViewBindings.findChildViewById(rootView, id);
      if (addedToCartLayout == null) {
        break missingId;
      }

      id = R.id.appointmenStartTextView;
      TextView appointmenStartTextView = ViewBindings.findChildViewById(rootView, id);
      if (appointmenStartTextView == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.checkInLabel;
      TextView checkInLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkInLabel == null) {
        break missingId;
      }

      id = R.id.checkInLayout;
      LinearLayout checkInLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkInLayout == null) {
        break missingId;
      }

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

      id = R.id.deleteButton;
      AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      AppCompatButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.employee_preference_icon_view;
      MaterialGlyphView employeePreferenceIconView = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceIconView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.queuePositionTextView;
      TextView queuePositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (queuePositionTextView == null) {
        break missingId;
      }

      id = R.id.serviceProviderTextView;
      TextView serviceProviderTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderTextView == null) {
        break missingId;
      }

      id = R.id.servicesLayout;
      LinearLayout servicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (servicesLayout == null) {
        break missingId;
      }

      id = R.id.statusControlButton;
      TextView statusControlButton = ViewBindings.findChildViewById(rootView, id);
      if (statusControlButton == null) {
        break missingId;
      }

      id = R.id.statusIconView;
      MaterialGlyphView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all constructor arguments are non-null.
      return new ItemCheckInBinding((SwipeLayout) rootView, addedToCartLayout,
          appointmenStartTextView, buttonsLayout, checkInLabel, checkInLayout,
          customerAnswersContainer, customerAnswersIcon, customerAnswersTextView, deleteButton,
          editButton, employeePreferenceIconView, nameTextView, phoneTextView, queuePositionTextView,
          serviceProviderTextView, servicesLayout, statusControlButton, statusIconView,
          statusTextView);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
