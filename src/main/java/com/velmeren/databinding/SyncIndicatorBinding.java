/*
 * Binds the sync_indicator layout, a RelativeLayout holding a circular progress view, a progress
 * container, a stop button, a sync button, a progress text and a title. inflate builds the tree
 * and calls bind. bind resolves the six children by id in order and returns a binding only when
 * every one is present; otherwise it throws with the first missing id's name. The binding only
 * exposes the views; setting progress values and handling button clicks are left to its users.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class SyncIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * CircleProgressView comes from the at.grabner.circleprogress library, so its value and
   * animation methods are that library's.
   */
  @NonNull
  public final CircleProgressView circleView;

  /**
   * This RelativeLayout is a child found by id, separate from the root RelativeLayout returned by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final AppCompatButton stopButton;

  @NonNull
  public final MaterialGlyphButton syncButton;

  @NonNull
  public final TextView syncProgressTextView;

  @NonNull
  public final TextView syncTitle;

  private SyncIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressView circleView, @NonNull RelativeLayout progressContainer,
      @NonNull AppCompatButton stopButton, @NonNull MaterialGlyphButton syncButton,
      @NonNull TextView syncProgressTextView, @NonNull TextView syncTitle) {
    this.rootView = rootView;
    this.circleView = circleView;
    this.progressContainer = progressContainer;
    this.stopButton = stopButton;
    this.syncButton = syncButton;
    this.syncProgressTextView = syncProgressTextView;
    this.syncTitle = syncTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true. parent
    // must be non-null in that case, and the view is added even if bind then throws.
    View root = inflater.inflate(R.layout.sync_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncIndicatorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If syncButton is missing, circleView, progressContainer and stopButton are found first, and
    // id is R.id.syncButton when the break occurs. syncProgressTextView and syncTitle are then
    // never looked up.
    missingId: {
      id = R.id.circleView;
      CircleProgressView circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.stopButton;
      AppCompatButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      MaterialGlyphButton syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.syncProgressTextView;
      TextView syncProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (syncProgressTextView == null) {
        break missingId;
      }

      id = R.id.syncTitle;
      TextView syncTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all six
      // lookups pass.
      return new SyncIndicatorBinding((RelativeLayout) rootView, circleView, progressContainer,
          stopButton, syncButton, syncProgressTextView, syncTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
