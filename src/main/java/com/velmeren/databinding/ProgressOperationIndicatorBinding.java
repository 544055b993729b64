/*
 * Binds the views of the progress_operation_indicator layout to typed fields, so callers reach the
 * title and status texts, the progress bar, the three buttons and the status row without doing
 * their own lookups. The inflate overloads create the view tree and pass its root to bind. bind
 * resolves every child by ID and builds the instance. The fields are final, so one instance keeps
 * pointing at the same views for its whole life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ProgressOperationIndicatorBinding implements ViewBinding {
  /**
   * Same object as progressOperationIndicator; it is kept private and exposed through getRoot to
   * satisfy ViewBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton detailButton;

  @NonNull
  public final AppCompatButton operationButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so this field and getRoot
   * return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout progressOperationIndicator;

  @NonNull
  public final AppCompatButton statusButton;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView titleTextView;

  private ProgressOperationIndicatorBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton detailButton, @NonNull AppCompatButton operationButton,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressOperationIndicator,
      @NonNull AppCompatButton statusButton, @NonNull LinearLayout statusLayout,
      @NonNull TextView statusTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.detailButton = detailButton;
    this.operationButton = operationButton;
    this.progressBar = progressBar;
    this.progressOperationIndicator = progressOperationIndicator;
    this.statusButton = statusButton;
    this.statusLayout = statusLayout;
    this.statusTextView = statusTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOperationIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressOperationIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true; the parent only supplies layout
    // params, and addView below does the attaching. With attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.progress_operation_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressOperationIndicatorBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID here first, so when a lookup fails and breaks out of the block, id
    // names the missing view; lookups stop at the first failure.
    int id;
    missingId: {
      id = R.id.detail_button;
      AppCompatButton detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.operation_button;
      AppCompatButton operationButton = ViewBindings.findChildViewById(rootView, id);
      if (operationButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view is taken by cast; a
      // root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout progressOperationIndicator = (FrameLayout) rootView;

      id = R.id.status_button;
      AppCompatButton statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ProgressOperationIndicatorBinding((FrameLayout) rootView, detailButton,
          operationButton, progressBar, progressOperationIndicator, statusButton, statusLayout,
          statusTextView, titleTextView);
    }
    // Turns the failing ID into its resource name for the message, so a layout lacking the status
    // button reports a readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
