/*
 * Inflates or wraps the fragment_boarding_cell_details layout and holds typed references to its
 * LinearLayout root, a button, seven text views and a RecyclerView. Both inflate overloads end in
 * bind, which finds the nine views by ID in a fixed order. bind calls the private constructor only
 * when every one of them is present, so callers get either a complete binding or a
 * NullPointerException. The class only finds and holds views; it sets no text and no adapter.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBoardingCellDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout. bind casts the given view to that type, so another root
   * type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bookButton;

  @NonNull
  public final TextView capacityTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView occupancyTextView;

  @NonNull
  public final TextView petSizeTextView;

  @NonNull
  public final TextView petTypeTextView;

  /**
   * bind only locates this view; nothing here sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView reservationsTextView;

  @NonNull
  public final TextView servicesTextView;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private FragmentBoardingCellDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton bookButton, @NonNull TextView capacityTextView,
      @NonNull TextView dateTextView, @NonNull TextView occupancyTextView,
      @NonNull TextView petSizeTextView, @NonNull TextView petTypeTextView,
      @NonNull RecyclerView recyclerView, @NonNull TextView reservationsTextView,
      @NonNull TextView servicesTextView) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.capacityTextView = capacityTextView;
    this.dateTextView = dateTextView;
    this.occupancyTextView = occupancyTextView;
    this.petSizeTextView = petSizeTextView;
    this.petTypeTextView = petTypeTextView;
    this.recyclerView = recyclerView;
    this.reservationsTextView = reservationsTextView;
    this.servicesTextView = servicesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingCellDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller gets the unattached root and must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingCellDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false in this call so inflate returns the layout root that bind
    // needs; the parent is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_boarding_cell_details, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingCellDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Fails on the first missing view in the order listed. id always holds the ID of the lookup
    // just attempted, so the message names that view, for example
    // "com.velmeren:id/book_button".
    missingId: {
      id = R.id.book_button;
      AppCompatButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.capacity_text_view;
      TextView capacityTextView = ViewBindings.findChildViewById(rootView, id);
      if (capacityTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.occupancy_text_view;
      TextView occupancyTextView = ViewBindings.findChildViewById(rootView, id);
      if (occupancyTextView == null) {
        break missingId;
      }

      id = R.id.pet_size_text_view;
      TextView petSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (petSizeTextView == null) {
        break missingId;
      }

      id = R.id.pet_type_text_view;
      TextView petTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (petTypeTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The declared type picks the cast, so a view with this ID that is not a RecyclerView throws
      // ClassCastException here rather than breaking out.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.reservations_text_view;
      TextView reservationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (reservationsTextView == null) {
        break missingId;
      }

      id = R.id.services_text_view;
      TextView servicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (servicesTextView == null) {
        break missingId;
      }

      // Runs only when all nine lookups found views; the cast to LinearLayout is the last thing
      // that can fail.
      return new FragmentBoardingCellDetailsBinding((LinearLayout) rootView, bookButton,
          capacityTextView, dateTextView, occupancyTextView, petSizeTextView, petTypeTextView,
          recyclerView, reservationsTextView, servicesTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
