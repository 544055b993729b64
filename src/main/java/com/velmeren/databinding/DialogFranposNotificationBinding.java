/*
 * Holds typed references to the four text views of the dialog_franpos_notification layout under
 * its LinearLayout root. Both inflate overloads funnel into bind, which is also the entry point
 * for a root inflated elsewhere. The single-argument overload inflates with no parent and no
 * attachment.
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

public final class DialogFranposNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView endDateTextView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView startDateTextView;

  @NonNull
  public final TextView subjectTextView;

  private DialogFranposNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView endDateTextView, @NonNull TextView messageTextView,
      @NonNull TextView startDateTextView, @NonNull TextView subjectTextView) {
    this.rootView = rootView;
    this.endDateTextView = endDateTextView;
    this.messageTextView = messageTextView;
    this.startDateTextView = startDateTextView;
    this.subjectTextView = subjectTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFranposNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFranposNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout parameters while
    // still returning root rather than parent. addView then attaches it only on request, so a null
    // parent works only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_franpos_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFranposNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Lookups run in field order: end date, message, start date, subject. If both the message and
    // subject views were absent, the exception would name only the message view, because the block
    // stops at the first failure.
    missingId: {
      id = R.id.end_date_text_view;
      TextView endDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTextView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.start_date_text_view;
      TextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.subject_text_view;
      TextView subjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (subjectTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A different root reaches this line
      // only after all four lookups succeed, and then fails with a ClassCastException.
      return new DialogFranposNotificationBinding((LinearLayout) rootView, endDateTextView,
          messageTextView, startDateTextView, subjectTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
