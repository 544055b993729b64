/*
 * Gives typed, final references to the four child views of the item_boarding_schedule_info layout,
 * two buttons and two text views, under a ConstraintLayout root. The inflate overloads create the
 * tree and hand it to bind. bind looks up each child in a fixed order and either returns a full
 * binding or throws with the resource name of the first missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemBoardingScheduleInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton logButton;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final AppCompatButton scheduleButton;

  @NonNull
  public final TextView titleTextView;

  private ItemBoardingScheduleInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton logButton, @NonNull TextView notesTextView,
      @NonNull AppCompatButton scheduleButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.logButton = logButton;
    this.notesTextView = notesTextView;
    this.scheduleButton = scheduleButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingScheduleInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Attaching happens after inflation so that
   * bind receives the layout's root rather than the parent.
   */
  @NonNull
  public static ItemBoardingScheduleInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_boarding_schedule_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingScheduleInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and left unchanged by a break, so the code after this block
    // knows which view was missing. Only when all four are found does the constructor run.
    missingId: {
      id = R.id.log_button;
      AppCompatButton logButton = ViewBindings.findChildViewById(rootView, id);
      if (logButton == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.schedule_button;
      AppCompatButton scheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ItemBoardingScheduleInfoBinding((ConstraintLayout) rootView, logButton,
          notesTextView, scheduleButton, titleTextView);
    }
    // getResourceName turns the failed ID into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
