/*
 * Holds typed references to the list view and four text views of the fragment_walk_in_queue
 * layout, under a LinearLayout root. inflate builds the layout and calls bind. bind resolves
 * listView, then the queue count, queue, wait and wait time text views, and creates the holder
 * only when all five exist. The first missing view stops the lookups and is reported by resource
 * name in a NullPointerException.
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
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentWalkInQueueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final TextView queueCustomersCountTextView;

  @NonNull
  public final TextView queueTextView;

  @NonNull
  public final TextView waitTextView;

  @NonNull
  public final TextView waitTimeTextView;

  /**
   * Private; bind calls it only after every lookup returned a view, so no field is ever null.
   */
  private FragmentWalkInQueueBinding(@NonNull LinearLayout rootView, @NonNull ICListView listView,
      @NonNull TextView queueCustomersCountTextView, @NonNull TextView queueTextView,
      @NonNull TextView waitTextView, @NonNull TextView waitTimeTextView) {
    this.rootView = rootView;
    this.listView = listView;
    this.queueCustomersCountTextView = queueCustomersCountTextView;
    this.queueTextView = queueTextView;
    this.waitTextView = waitTextView;
    this.waitTimeTextView = waitTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root has no parent for layout params and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so attaching is decided below. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_walk_in_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInQueueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.listView;
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Resource ids in this layout are snake_case, so an exception for this view names
      // queue_customers_count_text_view, not the field queueCustomersCountTextView.
      id = R.id.queue_customers_count_text_view;
      TextView queueCustomersCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (queueCustomersCountTextView == null) {
        break missingId;
      }

      id = R.id.queue_text_view;
      TextView queueTextView = ViewBindings.findChildViewById(rootView, id);
      if (queueTextView == null) {
        break missingId;
      }

      id = R.id.wait_text_view;
      TextView waitTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitTextView == null) {
        break missingId;
      }

      id = R.id.wait_time_text_view;
      TextView waitTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeTextView == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all five views are found; a root of another type
      // then throws ClassCastException.
      return new FragmentWalkInQueueBinding((LinearLayout) rootView, listView,
          queueCustomersCountTextView, queueTextView, waitTextView, waitTimeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
