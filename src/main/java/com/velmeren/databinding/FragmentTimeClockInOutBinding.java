/*
 * Inflates or wraps the clock in/out screen, whose root is a SwipeRefreshLayout, and exposes
 * fifteen public view fields: fourteen found by id under the root and one that is the root itself.
 * Both inflate overloads inflate the layout without attaching it, optionally add it to the parent,
 * then call bind. bind checks the views in a fixed order and stops at the first missing one,
 * throwing an exception that names its resource, so a returned binding never holds a null field.
 * The binding keeps only references, with no state beyond the views it was built from.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentTimeClockInOutBinding implements ViewBinding {
  /**
   * Holds the same object as swipeRefreshLayout, since bind uses the root view for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatButton clockButton;

  @NonNull
  public final MaterialGlyphView clockButtonIcon;

  @NonNull
  public final RelativeLayout clockInnerLayout;

  @NonNull
  public final RelativeLayout clockOuterLayout;

  @NonNull
  public final TextView dateTitleTextView;

  @NonNull
  public final CardView eventCardView;

  @NonNull
  public final TextView eventDepartmentTextView;

  @NonNull
  public final TextView eventTimeTextView;

  @NonNull
  public final ClearableEditText notesItem;

  @NonNull
  public final LinearLayout scheduleCardContainer;

  /**
   * Never looked up by id: bind fills it by casting the root, so it is the view getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextClock textClockDayNoon;

  @NonNull
  public final TextClock textClockHour;

  @NonNull
  public final OptionFormItem timeClockDepartmentOptionsFormItem;

  @NonNull
  public final TextView topHintTextView;

  private FragmentTimeClockInOutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatButton clockButton, @NonNull MaterialGlyphView clockButtonIcon,
      @NonNull RelativeLayout clockInnerLayout, @NonNull RelativeLayout clockOuterLayout,
      @NonNull TextView dateTitleTextView, @NonNull CardView eventCardView,
      @NonNull TextView eventDepartmentTextView, @NonNull TextView eventTimeTextView,
      @NonNull ClearableEditText notesItem, @NonNull LinearLayout scheduleCardContainer,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextClock textClockDayNoon,
      @NonNull TextClock textClockHour, @NonNull OptionFormItem timeClockDepartmentOptionsFormItem,
      @NonNull TextView topHintTextView) {
    this.rootView = rootView;
    this.clockButton = clockButton;
    this.clockButtonIcon = clockButtonIcon;
    this.clockInnerLayout = clockInnerLayout;
    this.clockOuterLayout = clockOuterLayout;
    this.dateTitleTextView = dateTitleTextView;
    this.eventCardView = eventCardView;
    this.eventDepartmentTextView = eventDepartmentTextView;
    this.eventTimeTextView = eventTimeTextView;
    this.notesItem = notesItem;
    this.scheduleCardContainer = scheduleCardContainer;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textClockDayNoon = textClockDayNoon;
    this.textClockHour = textClockHour;
    this.timeClockDepartmentOptionsFormItem = timeClockDepartmentOptionsFormItem;
    this.topHintTextView = topHintTextView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeClockInOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeClockInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params that
    // suit that parent without adding it. Attachment then depends only on the flag, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_time_clock_in_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeClockInOutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the next resource id in id before searching for it, so when a lookup
    // returns null and breaks out, id names exactly that view. If both clockButton and notesItem
    // were absent, the message would name clockButton, because it is checked first.
    missingId: {
      id = R.id.clockButton;
      AppCompatButton clockButton = ViewBindings.findChildViewById(rootView, id);
      if (clockButton == null) {
        break missingId;
      }

      id = R.id.clockButtonIcon;
      MaterialGlyphView clockButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (clockButtonIcon == null) {
        break missingId;
      }

      id = R.id.clockInnerLayout;
      RelativeLayout clockInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (clockInnerLayout == null) {
        break missingId;
      }

      id = R.id.clockOuterLayout;
      RelativeLayout clockOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (clockOuterLayout == null) {
        break missingId;
      }

      id = R.id.dateTitleTextView;
      TextView dateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTitleTextView == null) {
        break missingId;
      }

      // Resource names here use underscores while the field names are camel case, so a search for
      // a field name such as eventCardView will not find its layout id.
      id = R.id.event_card_view;
      CardView eventCardView = ViewBindings.findChildViewById(rootView, id);
      if (eventCardView == null) {
        break missingId;
      }

      id = R.id.event_department_text_view;
      TextView eventDepartmentTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventDepartmentTextView == null) {
        break missingId;
      }

      id = R.id.event_time_text_view;
      TextView eventTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeTextView == null) {
        break missingId;
      }

      id = R.id.notes_item;
      ClearableEditText notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.schedule_card_container;
      LinearLayout scheduleCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCardContainer == null) {
        break missingId;
      }

      // The root is taken by cast rather than by id search, and the cast sits between lookups. A
      // root that is not a SwipeRefreshLayout throws ClassCastException here, before the three
      // later views are checked, so that error hides any missing view further down.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.textClockDayNoon;
      TextClock textClockDayNoon = ViewBindings.findChildViewById(rootView, id);
      if (textClockDayNoon == null) {
        break missingId;
      }

      id = R.id.textClockHour;
      TextClock textClockHour = ViewBindings.findChildViewById(rootView, id);
      if (textClockHour == null) {
        break missingId;
      }

      id = R.id.timeClockDepartmentOptionsFormItem;
      OptionFormItem timeClockDepartmentOptionsFormItem = ViewBindings.findChildViewById(rootView, id);
      if (timeClockDepartmentOptionsFormItem == null) {
        break missingId;
      }

      id = R.id.topHintTextView;
      TextView topHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (topHintTextView == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as swipeRefreshLayout, and the
      // constructor arguments must keep the same order as its parameters.
      return new FragmentTimeClockInOutBinding((SwipeRefreshLayout) rootView, clockButton,
          clockButtonIcon, clockInnerLayout, clockOuterLayout, dateTitleTextView, eventCardView,
          eventDepartmentTextView, eventTimeTextView, notesItem, scheduleCardContainer,
          swipeRefreshLayout, textClockDayNoon, textClockHour, timeClockDepartmentOptionsFormItem,
          topHintTextView);
    }
    // This is reached only through a break, and getResourceName turns the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
