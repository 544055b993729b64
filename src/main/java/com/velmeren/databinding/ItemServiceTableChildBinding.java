/*
 * Binds the item_service_table_child layout, a LinearLayout holding a header, a content area, two
 * FA6GlyphButton actions and six TextViews for date and time, provider, service, status, total and
 * type. Both inflate overloads end in bind. bind looks up the ten ids in field order and returns a
 * binding only when every one is found. Otherwise it throws a NullPointerException that names the
 * first missing id. The views are public final fields, so callers set text and listeners on them
 * directly, and getRoot gives the row to put in a list.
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
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;

public final class ItemServiceTableChildBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FA6GlyphButton completeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView datetimeTextView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView providerTextView;

  @NonNull
  public final FA6GlyphButton removeButton;

  @NonNull
  public final TextView serviceTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView typeTextView;

  private ItemServiceTableChildBinding(@NonNull LinearLayout rootView,
      @NonNull FA6GlyphButton completeButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView datetimeTextView, @NonNull LinearLayout headerLayout,
      @NonNull TextView providerTextView, @NonNull FA6GlyphButton removeButton,
      @NonNull TextView serviceTextView, @NonNull TextView statusTextView,
      @NonNull TextView totalTextView, @NonNull TextView typeTextView) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.contentLayout = contentLayout;
    this.datetimeTextView = datetimeTextView;
    this.headerLayout = headerLayout;
    this.providerTextView = providerTextView;
    this.removeButton = removeButton;
    this.serviceTextView = serviceTextView;
    this.statusTextView = statusTextView;
    this.totalTextView = totalTextView;
    this.typeTextView = typeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceTableChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceTableChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the inflated row rather than the parent. Attaching
    // happens only through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_service_table_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceTableChildBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id before searching, so a break leaves id at the view that was not
    // found. If header_layout is missing, for example, the first three lookups succeed, the block
    // is left at the fourth, and id still holds R.id.header_layout.
    missingId: {
      id = R.id.complete_button;
      // The result is cast to FA6GlyphButton by assignment, so a view with this id but another
      // class throws ClassCastException here instead of breaking out.
      FA6GlyphButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.datetime_text_view;
      TextView datetimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (datetimeTextView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.provider_text_view;
      TextView providerTextView = ViewBindings.findChildViewById(rootView, id);
      if (providerTextView == null) {
        break missingId;
      }

      id = R.id.remove_button;
      FA6GlyphButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.service_text_view;
      TextView serviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTextView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.type_text_view;
      TextView typeTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeTextView == null) {
        break missingId;
      }

      // All ten views were found; the cast requires the layout root to be a LinearLayout.
      return new ItemServiceTableChildBinding((LinearLayout) rootView, completeButton,
          contentLayout, datetimeTextView, headerLayout, providerTextView, removeButton,
          serviceTextView, statusTextView, totalTextView, typeTextView);
    }
    // getResourceName gives the full name, such as com.velmeren:id/complete_button, which
    // becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The type of the exception is NullPointerException even though nothing was dereferenced, so
    // any caller that catches it must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
