/*
 * Keeps typed references to the twelve named children of the item_customer_note layout under a
 * LinearLayout root. These are the customer, employee, date, notes, alerts and section header text
 * views, three RoundedCornersImageView slots, a thumbnails container, and a warning icon and
 * stroke view. Both inflate overloads finish in bind, which finds every child by id before it
 * calls the private constructor, so every instance holds non-null references that stay fixed for
 * its lifetime.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

public final class ItemCustomerNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertsTextView;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView employeeTextView;

  @NonNull
  public final RoundedCornersImageView networkImageView1;

  @NonNull
  public final RoundedCornersImageView networkImageView2;

  @NonNull
  public final RoundedCornersImageView networkImageView3;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final TextView sectionHeaderTextView;

  @NonNull
  public final LinearLayout thumbnailsLayout;

  @NonNull
  public final MaterialGlyphView warningIconView;

  @NonNull
  public final View warningStrokeView;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded.
   * It stores each view as given, without checks.
   */
  private ItemCustomerNoteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertsTextView, @NonNull TextView customerTextView,
      @NonNull TextView dateTextView, @NonNull TextView employeeTextView,
      @NonNull RoundedCornersImageView networkImageView1,
      @NonNull RoundedCornersImageView networkImageView2,
      @NonNull RoundedCornersImageView networkImageView3, @NonNull TextView notesTextView,
      @NonNull TextView sectionHeaderTextView, @NonNull LinearLayout thumbnailsLayout,
      @NonNull MaterialGlyphView warningIconView, @NonNull View warningStrokeView) {
    this.rootView = rootView;
    this.alertsTextView = alertsTextView;
    this.customerTextView = customerTextView;
    this.dateTextView = dateTextView;
    this.employeeTextView = employeeTextView;
    this.networkImageView1 = networkImageView1;
    this.networkImageView2 = networkImageView2;
    this.networkImageView3 = networkImageView3;
    this.notesTextView = notesTextView;
    this.sectionHeaderTextView = sectionHeaderTextView;
    this.thumbnailsLayout = thumbnailsLayout;
    this.warningIconView = warningIconView;
    this.warningStrokeView = warningStrokeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params that suit that
    // parent and still returns the item root that bind needs; attaching here would make inflate
    // return parent instead. When attachToParent is true, parent must not be null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_customer_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerNoteBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break out of this labeled block leaves id holding
    // the first view that was not found. For example, if alerts_text_view and customer_text_view
    // resolve but date_text_view does not, id is date_text_view, the nine later lookups are
    // skipped, and the error names that id.
    missingId: {
      id = R.id.alerts_text_view;
      TextView alertsTextView = ViewBindings.findChildViewById(rootView, id);
      if (alertsTextView == null) {
        break missingId;
      }

      id = R.id.customer_text_view;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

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

      id = R.id.networkImageView1;
      RoundedCornersImageView networkImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (networkImageView1 == null) {
        break missingId;
      }

      id = R.id.networkImageView2;
      RoundedCornersImageView networkImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (networkImageView2 == null) {
        break missingId;
      }

      id = R.id.networkImageView3;
      RoundedCornersImageView networkImageView3 = ViewBindings.findChildViewById(rootView, id);
      if (networkImageView3 == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.section_header_text_view;
      TextView sectionHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderTextView == null) {
        break missingId;
      }

      id = R.id.thumbnails_layout;
      LinearLayout thumbnailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsLayout == null) {
        break missingId;
      }

      id = R.id.warning_icon_view;
      MaterialGlyphView warningIconView = ViewBindings.findChildViewById(rootView, id);
      if (warningIconView == null) {
        break missingId;
      }

      id = R.id.warning_stroke_view;
      View warningStrokeView = ViewBindings.findChildViewById(rootView, id);
      if (warningStrokeView == null) {
        break missingId;
      }

      // The cast assumes the item root is a LinearLayout. Any other root type fails here with
      // ClassCastException, even when all twelve children were found.
      return new ItemCustomerNoteBinding((LinearLayout) rootView, alertsTextView, customerTextView,
          dateTextView, employeeTextView, networkImageView1, networkImageView2, networkImageView3,
          notesTextView, sectionHeaderTextView, thumbnailsLayout, warningIconView,
          warningStrokeView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a raw number. The failure is thrown as a NullPointerException, so callers
    // get an unchecked exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
