/*
 * Binds the break-start popup, the largest of these time-clock popups. Its root is a
 * RelativeLayout holding a grid of breaks, close, end-shift and start-break controls, two state
 * containers and title and subtitle text. The inflate overloads create the layout and route its
 * root through bind. bind must find all eight views before the private constructor runs, so
 * callers can use any public field of a returned instance without null checks. Nothing here
 * chooses which state container is visible; that is left to the code that holds the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class PopupTimeClockBreakStartBinding implements ViewBinding {
  /**
   * Declared as RelativeLayout, so getRoot returns that type and the final cast in bind requires
   * the layout root to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView breaksGridView;

  @NonNull
  public final MaterialGlyphView closeButton;

  @NonNull
  public final AppCompatButton endShiftButton;

  @NonNull
  public final AppCompatButton startBreakButton;

  /**
   * This container and the default-state container below are both required, and both are bound
   * every time, whichever one is later shown.
   */
  @NonNull
  public final RelativeLayout startBreakStateBreaksLayout;

  @NonNull
  public final LinearLayout startBreakStateDefaultLayout;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private PopupTimeClockBreakStartBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView breaksGridView, @NonNull MaterialGlyphView closeButton,
      @NonNull AppCompatButton endShiftButton, @NonNull AppCompatButton startBreakButton,
      @NonNull RelativeLayout startBreakStateBreaksLayout,
      @NonNull LinearLayout startBreakStateDefaultLayout, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.breaksGridView = breaksGridView;
    this.closeButton = closeButton;
    this.endShiftButton = endShiftButton;
    this.startBreakButton = startBreakButton;
    this.startBreakStateBreaksLayout = startBreakStateBreaksLayout;
    this.startBreakStateDefaultLayout = startBreakStateDefaultLayout;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTimeClockBreakStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTimeClockBreakStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView. With false, the caller is
    // responsible for placing the returned root.
    View root = inflater.inflate(R.layout.popup_time_clock_break_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTimeClockBreakStartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups run in field order. For example, if start_break_button is absent,
    // breaks_grid_view, close_button and end_shift_button are found first. The break then names
    // start_break_button, and the four later ids are not looked up.
    missingId: {
      id = R.id.breaks_grid_view;
      GridView breaksGridView = ViewBindings.findChildViewById(rootView, id);
      if (breaksGridView == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.end_shift_button;
      AppCompatButton endShiftButton = ViewBindings.findChildViewById(rootView, id);
      if (endShiftButton == null) {
        break missingId;
      }

      id = R.id.start_break_button;
      AppCompatButton startBreakButton = ViewBindings.findChildViewById(rootView, id);
      if (startBreakButton == null) {
        break missingId;
      }

      id = R.id.start_break_state_breaks_layout;
      // Typed as RelativeLayout like the root, but this is a separate view found under the root by
      // its own id.
      RelativeLayout startBreakStateBreaksLayout = ViewBindings.findChildViewById(rootView, id);
      if (startBreakStateBreaksLayout == null) {
        break missingId;
      }

      id = R.id.start_break_state_default_layout;
      LinearLayout startBreakStateDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (startBreakStateDefaultLayout == null) {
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

      // The cast to RelativeLayout throws ClassCastException if the tree's root is another type,
      // even when every child was found.
      return new PopupTimeClockBreakStartBinding((RelativeLayout) rootView, breaksGridView,
          closeButton, endShiftButton, startBreakButton, startBreakStateBreaksLayout,
          startBreakStateDefaultLayout, subtitleTextView, titleTextView);
    }
    // The name comes from the id the failed lookup used, because id was assigned just before each
    // findChildViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
