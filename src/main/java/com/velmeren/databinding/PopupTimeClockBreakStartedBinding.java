/*
 * Binds the break-started popup: a close glyph, a confirm button and title and subtitle text
 * views. The inflate overloads create the layout and pass its root to bind, or callers bind a root
 * they already have. bind resolves all four children before building the instance, and a missing
 * child stops it with an exception naming that child. The fields are final, so one binding always
 * refers to the same views.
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

public final class PopupTimeClockBreakStartedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialGlyphView; a view with close_button of another class makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final MaterialGlyphView closeButton;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private PopupTimeClockBreakStartedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView closeButton, @NonNull AppCompatButton confirmButton,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTimeClockBreakStartedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTimeClockBreakStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives the layout root, not the parent. An
    // attach is then done by hand only when requested.
    View root = inflater.inflate(R.layout.popup_time_clock_break_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTimeClockBreakStartedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go close, confirm, subtitle, title. If close_button is absent, the method stops at
    // once and names it, even if other views are absent too.
    missingId: {
      id = R.id.close_button;
      MaterialGlyphView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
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

      // Reached only when all four lookups succeed; the LinearLayout cast is the last check and
      // throws ClassCastException on another root type.
      return new PopupTimeClockBreakStartedBinding((LinearLayout) rootView, closeButton,
          confirmButton, subtitleTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
