/*
 * Connects the item_reservation_logs_details layout to typed fields for the date, employee, log
 * and type views of a log entry. Both inflate overloads pass the inflated root to bind. bind looks
 * up each of the four ids in turn and either returns a binding holding all of them, or throws a
 * NullPointerException that names the first id not found. getRoot returns the LinearLayout at the
 * top of the layout.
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

public final class ItemReservationLogsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView employeeTextView;

  @NonNull
  public final TextView logTextView;

  @NonNull
  public final TextView typeTextView;

  private ItemReservationLogsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView employeeTextView,
      @NonNull TextView logTextView, @NonNull TextView typeTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.employeeTextView = employeeTextView;
    this.logTextView = logTextView;
    this.typeTextView = typeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReservationLogsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReservationLogsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never handed to the inflater for attaching, so root is the inflated view
    // itself. Attaching happens only through addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_reservation_logs_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReservationLogsDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id set to the view that
    // is missing. The code after the block turns it into a message such as "Missing required view
    // with ID: com.velmeren:id/employee_text_view".
    missingId: {
      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.employee_text_view;
      TextView employeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeTextView == null) {
        break missingId;
      }

      id = R.id.log_text_view;
      TextView logTextView = ViewBindings.findChildViewById(rootView, id);
      if (logTextView == null) {
        break missingId;
      }

      id = R.id.type_text_view;
      TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      // The cast requires the top view of the layout to be a LinearLayout, or bind throws
      // ClassCastException.
      return new ItemReservationLogsDetailsBinding((LinearLayout) rootView, dateTextView,
          employeeTextView, logTextView, typeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
