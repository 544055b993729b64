/*
 * Inflates or wraps the time-clock schedule layout and returns typed references to its
 * LinearLayout root and its ICListView. As with the other bindings, bind needs the list to be
 * present and throws an exception naming its id otherwise, so a returned binding always has a
 * non-null list.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentTimeClockScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ICListView timeClockScheduleListView;

  private FragmentTimeClockScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull ICListView timeClockScheduleListView) {
    this.rootView = rootView;
    this.timeClockScheduleListView = timeClockScheduleListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeClockScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeClockScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the layout without attaching it, using parent only for layout params, then adds it
    // by hand when asked. This means a true attachToParent needs a real parent.
    View root = inflater.inflate(R.layout.fragment_time_clock_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeClockScheduleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks here with id still set to the missing view, which the
    // lines after the block report.
    missingId: {
      id = R.id.timeClockScheduleListView;
      ICListView timeClockScheduleListView = ViewBindings.findChildViewById(rootView, id);
      if (timeClockScheduleListView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the lookup
      // has already succeeded.
      return new FragmentTimeClockScheduleBinding((LinearLayout) rootView,
          timeClockScheduleListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
