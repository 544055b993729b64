/*
 * Gives typed access to the views of the item_message_send layout, which has the same nine child
 * ids as ItemMessageReciveBinding but is inflated from its own layout resource. Inflate builds the
 * tree and passes its root to bind. Bind finds each child by id and throws at the first one
 * missing. Otherwise it returns an instance whose fields are all non-null and fixed.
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

/**
 * Final fields and a private constructor mean instances come only from bind and never change which
 * views they point to.
 */
public final class ItemMessageSendBinding implements ViewBinding {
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
   * Each of the three image views has its own required id; none of them is optional in bind.
   */
  @NonNull
  public final RoundedCornersImageView networkImageView1;

  @NonNull
  public final RoundedCornersImageView networkImageView2;

  @NonNull
  public final RoundedCornersImageView networkImageView3;

  @NonNull
  public final TextView statusTextView;

  private ItemMessageSendBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTextView,
      @NonNull TextView fileTextView, @NonNull LinearLayout mediaLayout,
      @NonNull TextView messageTextView, @NonNull TextView messageTypeTextView,
      @NonNull RoundedCornersImageView networkImageView1,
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
  public static ItemMessageSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: nothing is attached and the root gets no
    // parent-built LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the message root rather than the parent;
    // any attaching is done by addView below.
    View root = inflater.inflate(R.layout.item_message_send, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSendBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out to the exception below, which names its id.
    int id;
    // Each lookup first stores its id, so a break leaves id at the view that was not found.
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

      // All nine views are found at this point; the cast requires the inflated root to be a
      // LinearLayout.
      return new ItemMessageSendBinding((LinearLayout) rootView, dateTextView, fileTextView,
          mediaLayout, messageTextView, messageTypeTextView, networkImageView1, networkImageView2,
          networkImageView3, statusTextView);
    }
    // Example: if message_type_text_view is missing, the date, file, media and message lookups
    // succeed and id stays R.id.message_type_text_view. The thrown message then names it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
