/*
 * Binds a spinner filter row whose LinearLayout root holds a FontAwesomeGlyphView and a title text
 * view. The glyph is found under the platform id android.R.id.text1 rather than an app id. Every
 * inflate path ends in bind, which throws naming the first absent child.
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
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;

public final class ItemSpinnerConversationsFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeGlyphView text1;

  @NonNull
  public final TextView titleTextView;

  private ItemSpinnerConversationsFilterBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeGlyphView text1, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.text1 = text1;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerConversationsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerConversationsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only guides layout params.
    View root = inflater.inflate(R.layout.item_spinner_conversations_filter, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerConversationsFilterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // This id belongs to the platform, so a failure here yields a framework resource name in the
      // message rather than one of this app's.
      id = android.R.id.text1;
      FontAwesomeGlyphView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemSpinnerConversationsFilterBinding((LinearLayout) rootView, text1,
          titleTextView);
    }
    // Example: if the glyph is present but the title is not, id holds R.id.title_text_view when
    // the exception is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
