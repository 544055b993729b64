/*
 * Holds typed references to the views of the booking board layout, so callers reach them through
 * fields instead of repeated ID lookups. Both inflate overloads inflate the layout, may add it to
 * the given parent, and pass the root to bind. bind is the single place that finds the seven
 * required children and builds an instance. If any child is missing, bind throws a
 * NullPointerException naming the first absent ID, so a layout change that drops or renames one of
 * these IDs fails as soon as the layout is bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentBookingBoardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView boardRecyclerView;

  @NonNull
  public final OptionFormItem bookingStatusOptionItem;

  @NonNull
  public final LinearLayout filterSearchLayout;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialGlyphButton sortOptionsButton;

  @NonNull
  public final SegmentedControlFormItem sortOptionsItem;

  /**
   * Private so that instances come only from bind, which calls this only after every looked-up
   * view has proved non-null.
   */
  private FragmentBookingBoardBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView boardRecyclerView, @NonNull OptionFormItem bookingStatusOptionItem,
      @NonNull LinearLayout filterSearchLayout, @NonNull LinearLayout headerContainer,
      @NonNull ProgressBar progressBar, @NonNull MaterialGlyphButton sortOptionsButton,
      @NonNull SegmentedControlFormItem sortOptionsItem) {
    this.rootView = rootView;
    this.boardRecyclerView = boardRecyclerView;
    this.bookingStatusOptionItem = bookingStatusOptionItem;
    this.filterSearchLayout = filterSearchLayout;
    this.headerContainer = headerContainer;
    this.progressBar = progressBar;
    this.sortOptionsButton = sortOptionsButton;
    this.sortOptionsItem = sortOptionsItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters from,
    // and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout parameters for the
    // root; attaching is left to addView below.
    View root = inflater.inflate(R.layout.fragment_booking_board, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingBoardBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each break leaves this block and skips the return, landing on the error path with id still
    // set to the lookup that failed.
    missingId: {
      id = R.id.board_recycler_view;
      // The lookup searches the views beneath rootView; a null result means the layout has no view
      // with this ID.
      RecyclerView boardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (boardRecyclerView == null) {
        break missingId;
      }

      id = R.id.booking_status_option_item;
      OptionFormItem bookingStatusOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusOptionItem == null) {
        break missingId;
      }

      id = R.id.filter_search_layout;
      LinearLayout filterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterSearchLayout == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sort_options_button;
      MaterialGlyphButton sortOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsButton == null) {
        break missingId;
      }

      id = R.id.sort_options_item;
      SegmentedControlFormItem sortOptionsItem = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsItem == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentBookingBoardBinding((RelativeLayout) rootView, boardRecyclerView,
          bookingStatusOptionItem, filterSearchLayout, headerContainer, progressBar,
          sortOptionsButton, sortOptionsItem);
    }
    // For example, if the recycler view and the option item are found but filter_search_layout is
    // absent, id still holds R.id.filter_search_layout and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
