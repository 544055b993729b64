/*
 * Wraps the schedule-event card layout so callers get typed handles to its views instead of
 * repeated lookups. Either inflate overload creates the view tree and hands it to bind, which
 * checks that each required child exists before building an instance. bind can also be called
 * alone on a view inflated elsewhere. The root must itself be a CardView, and that same object
 * also serves as eventCardView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemAdvancedScheduleEventBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; bind takes it by casting the root view, not by an ID lookup.
   */
  @NonNull
  public final CardView eventCardView;

  @NonNull
  public final TextView eventDepartmentTextView;

  @NonNull
  public final TextView eventTimeTextView;

  private ItemAdvancedScheduleEventBinding(@NonNull CardView rootView,
      @NonNull CardView eventCardView, @NonNull TextView eventDepartmentTextView,
      @NonNull TextView eventTimeTextView) {
    this.rootView = rootView;
    this.eventCardView = eventCardView;
    this.eventDepartmentTextView = eventDepartmentTextView;
    this.eventTimeTextView = eventTimeTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdvancedScheduleEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdvancedScheduleEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so parent only supplies layout parameters; attaching
    // happens below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_advanced_schedule_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdvancedScheduleEventBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException before missing children are checked.
    CardView eventCardView = (CardView) rootView;

    int id;
    // id always holds the last ID tried, so when a lookup returns null the break leaves this block
    // and the message below names the first missing view in lookup order.
    missingId: {
      id = R.id.event_department_text_view;
      TextView eventDepartmentTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDepartmentTextView == null) {
        break missingId;
      }

      id = R.id.event_time_text_view;
      TextView eventTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeTextView == null) {
        break missingId;
      }

      return new ItemAdvancedScheduleEventBinding((CardView) rootView, eventCardView,
          eventDepartmentTextView, eventTimeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
