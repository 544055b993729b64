/*
 * Wraps the item_time_clock_break layout: a RelativeLayout root with one required title TextView.
 * inflate inflates, optionally attaches and then calls bind, which finds the title and throws if
 * it is absent, so a built instance always has a non-null breakTitleTextView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemTimeClockBreakBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView breakTitleTextView;

  private ItemTimeClockBreakBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView breakTitleTextView) {
    this.rootView = rootView;
    this.breakTitleTextView = breakTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeClockBreakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeClockBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root rather than parent, which bind
    // needs. Attaching happens below instead.
    View root = inflater.inflate(R.layout.item_time_clock_break, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeClockBreakBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id always names break_title_text_view when the block is left by break,
    // and the message below reports that name.
    missingId: {
      id = R.id.break_title_text_view;
      TextView breakTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (breakTitleTextView == null) {
        break missingId;
      }

      return new ItemTimeClockBreakBinding((RelativeLayout) rootView, breakTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
