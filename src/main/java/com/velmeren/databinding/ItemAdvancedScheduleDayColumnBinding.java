/*
 * Binds the item_advanced_schedule_day_column layout, a LinearLayout root with day title and hours
 * text views and a nested LinearLayout events container. inflate builds the tree and passes it to
 * bind. bind finds all three children by id before creating the object. A missing one ends in a
 * NullPointerException naming its id.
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

@SuppressWarnings("ALL")
public final class ItemAdvancedScheduleDayColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayHoursTextView;

  @NonNull
  public final TextView dayTitleTextView;

  /**
   * A separate LinearLayout found by id below the root, not the root itself, so it is a different
   * object from what getRoot returns.
   */
  @NonNull
  public final LinearLayout eventsContainer;

  private ItemAdvancedScheduleDayColumnBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayHoursTextView, @NonNull TextView dayTitleTextView,
      @NonNull LinearLayout eventsContainer) {
    this.rootView = rootView;
    this.dayHoursTextView = dayHoursTextView;
    this.dayTitleTextView = dayTitleTextView;
    this.eventsContainer = eventsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdvancedScheduleDayColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdvancedScheduleDayColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params with attachToRoot false; the explicit addView that
    // follows needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_advanced_schedule_day_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdvancedScheduleDayColumnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.day_hours_text_view;
      TextView dayHoursTextView = ViewBindings.findChildViewById(rootView, id);
      if (dayHoursTextView == null) {
        break missingId;
      }

      // If both day_hours_text_view and day_title_text_view are missing, the hours id is reported
      // because it is checked first.
      id = R.id.day_title_text_view;
      TextView dayTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dayTitleTextView == null) {
        break missingId;
      }

      id = R.id.events_container;
      LinearLayout eventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventsContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children were found, so a wrong root
      // type throws ClassCastException at this point.
      return new ItemAdvancedScheduleDayColumnBinding((LinearLayout) rootView, dayHoursTextView,
          dayTitleTextView, eventsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
