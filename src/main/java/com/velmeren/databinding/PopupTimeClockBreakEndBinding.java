/*
 * Binds the break-end popup of the time clock, which has a close glyph, an end-break button and
 * title and subtitle text views. The inflate overloads build the layout and pass its root to bind.
 * bind resolves all four views by id before the private constructor runs, and throws on the first
 * one it cannot find, so the public fields are set once and are never null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class PopupTimeClockBreakEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView closeButton;

  @NonNull
  public final AppCompatButton endBreakButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private PopupTimeClockBreakEndBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView closeButton, @NonNull AppCompatButton endBreakButton,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.endBreakButton = endBreakButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTimeClockBreakEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTimeClockBreakEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the returned view equal to the
    // layout root, which bind needs. Attaching during inflation would return the parent instead.
    View root = inflater.inflate(R.layout.popup_time_clock_break_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTimeClockBreakEndBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The close, title and subtitle ids are searched for only under this rootView, so views with
      // the same ids elsewhere on screen cannot be picked up.
      id = R.id.close_button;
      MaterialGlyphView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.end_break_button;
      AppCompatButton endBreakButton = ViewBindings.findChildViewById(rootView, id);
      if (endBreakButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text_view;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new PopupTimeClockBreakEndBinding((LinearLayout) rootView, closeButton, endBreakButton,
          subtitleTextView, titleTextView);
    }
    // This line is reached only through a break. getResourceName turns the int id into a
    // package:id/name string, such as one ending in id/end_break_button, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
