/*
 * Gives typed access to the views of the item_message_recive layout. Inflate builds the tree and
 * passes its root to bind, which looks up nine child views by id in a fixed order. Bind throws at
 * the first one not found, and otherwise wraps them with the root in an instance whose fields are
 * all non-null. The instance keeps no other state; callers fill the views and show getRoot.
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
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

public final class ItemMessageReciveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView fileTextView;

  @NonNull
  public final LinearLayout mediaLayout;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageTypeTextView;

  /**
   * The three image views are bound separately, each under its own id, and bind fails if any one
   * of them is absent from the layout.
   */
  @NonNull
  public final RoundedCornersImageView networkImageView1;

  @NonNull
  public final RoundedCornersImageView networkImageView2;

  @NonNull
  public final RoundedCornersImageView networkImageView3;

  @NonNull
  public final TextView statusTextView;

  private ItemMessageReciveBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView fileTextView,
      @NonNull LinearLayout mediaLayout, @NonNull TextView messageTextView,
      @NonNull TextView messageTypeTextView, @NonNull RoundedCornersImageView networkImageView1,
      @NonNull RoundedCornersImageView networkImageView2,
      @NonNull RoundedCornersImageView networkImageView3, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.fileTextView = fileTextView;
    this.mediaLayout = mediaLayout;
    this.messageTextView = messageTextView;
    this.messageTypeTextView = messageTypeTextView;
    this.networkImageView1 = networkImageView1;
    this.networkImageView2 = networkImageView2;
    this.networkImageView3 = networkImageView3;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReciveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReciveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the item root itself for bind; the parent, when
    // given, only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.item_message_recive, parent, false);
    // Needs a non-null parent when true, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReciveBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    // Lookups run in the order the fields are declared. id is reassigned before each, so a break
    // leaves it at the failed one.
    missingId: {
      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.file_text_view;
      TextView fileTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileTextView == null) {
        break missingId;
      }

      id = R.id.media_layout;
      LinearLayout mediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.message_type_text_view;
      TextView messageTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTypeTextView == null) {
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

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Only reached once all nine views were found; rootView must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ItemMessageReciveBinding((LinearLayout) rootView, dateTextView, fileTextView,
          mediaLayout, messageTextView, messageTypeTextView, networkImageView1, networkImageView2,
          networkImageView3, statusTextView);
    }
    // Example: a layout without status_text_view passes the first eight lookups and breaks with id
    // at R.id.status_text_view. The message then names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
