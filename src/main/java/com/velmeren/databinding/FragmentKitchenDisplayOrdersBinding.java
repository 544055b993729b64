/*
 * Builds a typed holder for the kitchen display orders layout: a RelativeLayout root with eleven
 * required child views, among them two TwoWayView queues, two ICGridView grids and an ICListView.
 * The inflate overloads create the view tree and hand it to bind. bind checks each id in turn and
 * constructs the holder only if none is missing; otherwise it throws an exception naming the first
 * missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;
import com.velmeren.UI.Shared.Controls.ICGridView;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentKitchenDisplayOrdersBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwoWayView bottomQueueGridView;

  /**
   * Declared as plain View, so the lookup in bind accepts a view of any class under this id and
   * proves only that it is present.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView noItemsTextView;

  @NonNull
  public final RelativeLayout ordersContainer;

  @NonNull
  public final ICListView productionItemsListView;

  @NonNull
  public final TextView recallModeInstructionsTextView;

  @NonNull
  public final ICGridView recallsGridView;

  @NonNull
  public final ICGridView singleQueueGridView;

  @NonNull
  public final LinearLayout splitQueueContainer;

  @NonNull
  public final LinearLayout summaryViewContainer;

  @NonNull
  public final TwoWayView topQueueGridView;

  /**
   * Private, so instances come only from bind; the views are stored without further checks because
   * bind has already excluded nulls.
   */
  private FragmentKitchenDisplayOrdersBinding(@NonNull RelativeLayout rootView,
      @NonNull TwoWayView bottomQueueGridView, @NonNull View dividerLine,
      @NonNull TextView noItemsTextView, @NonNull RelativeLayout ordersContainer,
      @NonNull ICListView productionItemsListView, @NonNull TextView recallModeInstructionsTextView,
      @NonNull ICGridView recallsGridView, @NonNull ICGridView singleQueueGridView,
      @NonNull LinearLayout splitQueueContainer, @NonNull LinearLayout summaryViewContainer,
      @NonNull TwoWayView topQueueGridView) {
    this.rootView = rootView;
    this.bottomQueueGridView = bottomQueueGridView;
    this.dividerLine = dividerLine;
    this.noItemsTextView = noItemsTextView;
    this.ordersContainer = ordersContainer;
    this.productionItemsListView = productionItemsListView;
    this.recallModeInstructionsTextView = recallModeInstructionsTextView;
    this.recallsGridView = recallsGridView;
    this.singleQueueGridView = singleQueueGridView;
    this.splitQueueContainer = splitQueueContainer;
    this.summaryViewContainer = summaryViewContainer;
    this.topQueueGridView = topQueueGridView;
  }

  /**
   * Covariant override that hands back the RelativeLayout root itself.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static FragmentKitchenDisplayOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKitchenDisplayOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params, but attach stays false so that root is the inflated
    // RelativeLayout; attachment happens by hand below.
    View root = inflater.inflate(R.layout.fragment_kitchen_display_orders, parent, false);
    // Parent is dereferenced here, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout; each required id is checked below it
   * before the holder is built.
   */
  @NonNull
  public static FragmentKitchenDisplayOrdersBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can name whichever view was missing.
    int id;
    // A null lookup breaks out of this labeled block, skipping the return and falling through to
    // the exception.
    missingId: {
      id = R.id.bottom_queue_grid_view;
      TwoWayView bottomQueueGridView = ViewBindings.findChildViewById(rootView, id);
      if (bottomQueueGridView == null) {
        break missingId;
      }

      // Ids are checked in alphabetical order; bottom_queue_grid_view is checked first and
      // top_queue_grid_view last, so with both missing the error names bottom_queue_grid_view.
      id = R.id.dividerLine;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.no_items_text_view;
      TextView noItemsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noItemsTextView == null) {
        break missingId;
      }

      id = R.id.orders_container;
      RelativeLayout ordersContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordersContainer == null) {
        break missingId;
      }

      id = R.id.production_items_list_view;
      ICListView productionItemsListView = ViewBindings.findChildViewById(rootView, id);
      if (productionItemsListView == null) {
        break missingId;
      }

      id = R.id.recall_mode_instructions_text_view;
      TextView recallModeInstructionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recallModeInstructionsTextView == null) {
        break missingId;
      }

      id = R.id.recalls_grid_view;
      ICGridView recallsGridView = ViewBindings.findChildViewById(rootView, id);
      if (recallsGridView == null) {
        break missingId;
      }

      id = R.id.single_queue_grid_view;
      ICGridView singleQueueGridView = ViewBindings.findChildViewById(rootView, id);
      if (singleQueueGridView == null) {
        break missingId;
      }

      id = R.id.split_queue_container;
      LinearLayout splitQueueContainer = ViewBindings.findChildViewById(rootView, id);
      if (splitQueueContainer == null) {
        break missingId;
      }

      id = R.id.summary_view_container;
      LinearLayout summaryViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryViewContainer == null) {
        break missingId;
      }

      id = R.id.top_queue_grid_view;
      TwoWayView topQueueGridView = ViewBindings.findChildViewById(rootView, id);
      if (topQueueGridView == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new FragmentKitchenDisplayOrdersBinding((RelativeLayout) rootView, bottomQueueGridView,
          dividerLine, noItemsTextView, ordersContainer, productionItemsListView,
          recallModeInstructionsTextView, recallsGridView, singleQueueGridView,
          splitQueueContainer, summaryViewContainer, topQueueGridView);
    }
    // The resource name comes from the id of the lookup that failed, for example
    // R.id.orders_container if that was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
