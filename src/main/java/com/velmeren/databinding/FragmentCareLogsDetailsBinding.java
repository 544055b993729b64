/*
 * Binds the fragment_care_logs_details layout to typed, non-null references for its root and
 * eighteen views inside it. Either inflate overload builds the view tree and passes its root to
 * bind. bind searches below that root once for each of the eighteen ids, in a fixed order. If
 * every id is found, the root and the views go through a private constructor into final fields.
 * The first id that is absent ends the search and is named in a NullPointerException. Nothing is
 * looked up again after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Each field is set once in the constructor, and bind is the only way to build one, so every
 * reference it holds is non-null.
 */
public final class FragmentCareLogsDetailsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as a LinearLayout rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alertsContainer;

  @NonNull
  public final TextView alertsTextView;

  @NonNull
  public final LinearLayout bookedByContainer;

  @NonNull
  public final TextView bookedByDetailsTextView;

  @NonNull
  public final TextView bookedByNameTextView;

  @NonNull
  public final LinearLayout contactsSection;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final RecyclerView daysRecyclerView;

  @NonNull
  public final TextView parentContactTextView;

  @NonNull
  public final LinearLayout parentContainer;

  @NonNull
  public final TextView parentNameTextView;

  @NonNull
  public final TextView petInfoTextView;

  @NonNull
  public final TextView petNameTextView;

  @NonNull
  public final TextView printDateTextView;

  @NonNull
  public final TextView roomTextView;

  @NonNull
  public final TextView serviceTextView;

  @NonNull
  public final FrameLayout tableHeaderContainer;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that instances come only from bind, after every view has been found; it stores its
   * arguments without checking them again.
   */
  private FragmentCareLogsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alertsContainer, @NonNull TextView alertsTextView,
      @NonNull LinearLayout bookedByContainer, @NonNull TextView bookedByDetailsTextView,
      @NonNull TextView bookedByNameTextView, @NonNull LinearLayout contactsSection,
      @NonNull TextView dateTextView, @NonNull RecyclerView daysRecyclerView,
      @NonNull TextView parentContactTextView, @NonNull LinearLayout parentContainer,
      @NonNull TextView parentNameTextView, @NonNull TextView petInfoTextView,
      @NonNull TextView petNameTextView, @NonNull TextView printDateTextView,
      @NonNull TextView roomTextView, @NonNull TextView serviceTextView,
      @NonNull FrameLayout tableHeaderContainer, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alertsContainer = alertsContainer;
    this.alertsTextView = alertsTextView;
    this.bookedByContainer = bookedByContainer;
    this.bookedByDetailsTextView = bookedByDetailsTextView;
    this.bookedByNameTextView = bookedByNameTextView;
    this.contactsSection = contactsSection;
    this.dateTextView = dateTextView;
    this.daysRecyclerView = daysRecyclerView;
    this.parentContactTextView = parentContactTextView;
    this.parentContainer = parentContainer;
    this.parentNameTextView = parentNameTextView;
    this.petInfoTextView = petInfoTextView;
    this.petNameTextView = petNameTextView;
    this.printDateTextView = printDateTextView;
    this.roomTextView = roomTextView;
    this.serviceTextView = serviceTextView;
    this.tableHeaderContainer = tableHeaderContainer;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the root given to bind, typed as LinearLayout because bind cast it to that type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes have no container to
   * build layout parameters from until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentCareLogsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView below throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentCareLogsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters that fit parent, while
    // the code below decides whether to add the view. Passing true would make the inflater return
    // parent itself, which bind would then treat as this layout's root.
    View root = inflater.inflate(R.layout.fragment_care_logs_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's top LinearLayout. Every lookup searches below it, and the cast
   * near the end fails with a ClassCastException for a root of another type that still holds every
   * id.
   */
  @NonNull
  public static FragmentCareLogsDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Labeled block: any break skips the return and lands on the throw below, with id still
    // holding the id that was just tried.
    missingId: {
      // The id is recorded before each search so that a break names the view that failed. For
      // example, if alerts_container is found but alerts_text_view is not, id is
      // R.id.alerts_text_view when the block exits, and no later id is searched.
      id = R.id.alerts_container;
      LinearLayout alertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertsContainer == null) {
        break missingId;
      }

      id = R.id.alerts_text_view;
      TextView alertsTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertsTextView == null) {
        break missingId;
      }

      id = R.id.booked_by_container;
      LinearLayout bookedByContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookedByContainer == null) {
        break missingId;
      }

      id = R.id.booked_by_details_text_view;
      TextView bookedByDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookedByDetailsTextView == null) {
        break missingId;
      }

      id = R.id.booked_by_name_text_view;
      TextView bookedByNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookedByNameTextView == null) {
        break missingId;
      }

      id = R.id.contacts_section;
      LinearLayout contactsSection = ViewBindings.findChildViewById(rootView, id);
      if (contactsSection == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.days_recycler_view;
      RecyclerView daysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (daysRecyclerView == null) {
        break missingId;
      }

      id = R.id.parent_contact_text_view;
      TextView parentContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentContactTextView == null) {
        break missingId;
      }

      id = R.id.parent_container;
      LinearLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.parent_name_text_view;
      TextView parentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentNameTextView == null) {
        break missingId;
      }

      id = R.id.pet_info_text_view;
      TextView petInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (petInfoTextView == null) {
        break missingId;
      }

      id = R.id.pet_name_text_view;
      TextView petNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (petNameTextView == null) {
        break missingId;
      }

      id = R.id.print_date_text_view;
      TextView printDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (printDateTextView == null) {
        break missingId;
      }

      id = R.id.room_text_view;
      TextView roomTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomTextView == null) {
        break missingId;
      }

      id = R.id.service_text_view;
      TextView serviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTextView == null) {
        break missingId;
      }

      id = R.id.table_header_container;
      FrameLayout tableHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableHeaderContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The constructor receives the views in the
      // same order as its parameters.
      return new FragmentCareLogsDetailsBinding((LinearLayout) rootView, alertsContainer,
          alertsTextView, bookedByContainer, bookedByDetailsTextView, bookedByNameTextView,
          contactsSection, dateTextView, daysRecyclerView, parentContactTextView, parentContainer,
          parentNameTextView, petInfoTextView, petNameTextView, printDateTextView, roomTextView,
          serviceTextView, tableHeaderContainer, titleTextView);
    }
    // Turns the numeric id into its full resource name, in the form
    // "com.velmeren:id/title_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object. The
    // message is the fixed prefix followed by the resource name from just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
