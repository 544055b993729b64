/*
 * Gives typed access to the appointment details layout: four LinearLayout containers and seven
 * TextViews under a LinearLayout root. Views are created by inflate and passed to bind, or a tree
 * inflated elsewhere is passed to bind directly. bind resolves the eleven children in alphabetical
 * field order and constructs the binding only when all are found. Any absent one aborts the whole
 * bind with a NullPointerException naming that ID. The constructor is private, so bind is the only
 * path to an instance.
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

public final class ItemAppointmentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addonsContainer;

  @NonNull
  public final TextView addonsTitleTextView;

  @NonNull
  public final TextView alertsTextView;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final LinearLayout providerContainer;

  @NonNull
  public final TextView providerTextView;

  @NonNull
  public final LinearLayout serviceContainer;

  @NonNull
  public final TextView serviceNameTextView;

  /**
   * All arguments come from bind after null checks, so every public field is non-null for the
   * lifetime of the instance.
   */
  private ItemAppointmentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addonsContainer, @NonNull TextView addonsTitleTextView,
      @NonNull TextView alertsTextView, @NonNull TextView customerNameTextView,
      @NonNull LinearLayout dateContainer, @NonNull TextView dateTextView,
      @NonNull TextView notesTextView, @NonNull LinearLayout providerContainer,
      @NonNull TextView providerTextView, @NonNull LinearLayout serviceContainer,
      @NonNull TextView serviceNameTextView) {
    this.rootView = rootView;
    this.addonsContainer = addonsContainer;
    this.addonsTitleTextView = addonsTitleTextView;
    this.alertsTextView = alertsTextView;
    this.customerNameTextView = customerNameTextView;
    this.dateContainer = dateContainer;
    this.dateTextView = dateTextView;
    this.notesTextView = notesTextView;
    this.providerContainer = providerContainer;
    this.providerTextView = providerTextView;
    this.serviceContainer = serviceContainer;
    this.serviceNameTextView = serviceNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view that bind received; inflate(inflater) leaves it unattached, so the caller
    // must add it to a parent itself.
    return rootView;
  }

  @NonNull
  public static ItemAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater creates no layout parameters for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to inflate; passing false here and calling addView below
    // attaches the view the same way, while the returned root stays the inflated view rather than
    // the parent.
    View root = inflater.inflate(R.layout.item_appointment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppointmentDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID before the lookup, so on failure id identifies exactly which child
    // was missing; for example, if date_container is absent, the four earlier lookups succeed and
    // the exception names date_container.
    missingId: {
      id = R.id.addons_container;
      LinearLayout addonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonsContainer == null) {
        break missingId;
      }

      id = R.id.addons_title_text_view;
      TextView addonsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (addonsTitleTextView == null) {
        break missingId;
      }

      id = R.id.alerts_text_view;
      TextView alertsTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertsTextView == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.date_container;
      LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.provider_container;
      LinearLayout providerContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerContainer == null) {
        break missingId;
      }

      id = R.id.provider_text_view;
      TextView providerTextView = ViewBindings.findChildViewById(rootView, id);
      if (providerTextView == null) {
        break missingId;
      }

      id = R.id.service_container;
      LinearLayout serviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceContainer == null) {
        break missingId;
      }

      id = R.id.service_name_text_view;
      TextView serviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameTextView == null) {
        break missingId;
      }

      // The root is cast without a check; binding a view whose root is not a LinearLayout throws
      // ClassCastException only after all eleven lookups pass.
      return new ItemAppointmentDetailsBinding((LinearLayout) rootView, addonsContainer,
          addonsTitleTextView, alertsTextView, customerNameTextView, dateContainer, dateTextView,
          notesTextView, providerContainer, providerTextView, serviceContainer,
          serviceNameTextView);
    }
    // getResourceName turns the int ID into its full resource name in package:type/entry form,
    // giving a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
