/*
 * Binds the tickets master layout, which holds two FrameLayout containers, one named for the
 * tickets list and one for ticket details. inflate inflates the layout detached and passes the
 * root to bind. bind requires both containers, checks ticket_details_container first and throws
 * naming the first one missing. The root is kept as a plain View, so this binding imposes no root
 * class.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentTicketsMasterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout ticketDetailsContainer;

  @NonNull
  public final FrameLayout ticketsListContainer;

  private FragmentTicketsMasterBinding(@NonNull View rootView,
      @NonNull FrameLayout ticketDetailsContainer, @NonNull FrameLayout ticketsListContainer) {
    this.rootView = rootView;
    this.ticketDetailsContainer = ticketDetailsContainer;
    this.ticketsListContainer = ticketsListContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketsMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketsMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams; attachment is via addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tickets_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTicketsMasterBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ticket_details_container;
      FrameLayout ticketDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailsContainer == null) {
        break missingId;
      }

      id = R.id.tickets_list_container;
      FrameLayout ticketsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketsListContainer == null) {
        break missingId;
      }

      // rootView is passed uncast, unlike bindings whose roots must be a specific layout class.
      return new FragmentTicketsMasterBinding(rootView, ticketDetailsContainer,
          ticketsListContainer);
    }
    // If both containers are missing, only ticket_details_container is reported, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
