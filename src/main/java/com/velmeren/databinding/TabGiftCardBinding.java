/*
 * Binds the tab_gift_card layout, a FrameLayout tab with an end divider and a name label, using
 * the same two ids as the feature-setting tab. inflate builds the tree and calls bind, which finds
 * both children by id or throws with the missing id's name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class TabGiftCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View tabDividerEnd;

  @NonNull
  public final TextView tabName;

  private TabGiftCardBinding(@NonNull FrameLayout rootView, @NonNull View tabDividerEnd,
      @NonNull TextView tabName) {
    this.rootView = rootView;
    this.tabDividerEnd = tabDividerEnd;
    this.tabName = tabName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached leaves attachment to the addView call below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tab_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabGiftCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // tab_divider_end is checked before tab_name, so when both are absent the exception names the
    // divider.
    missingId: {
      id = R.id.tab_divider_end;
      View tabDividerEnd = ViewBindings.findChildViewById(rootView, id);
      if (tabDividerEnd == null) {
        break missingId;
      }

      id = R.id.tab_name;
      TextView tabName = ViewBindings.findChildViewById(rootView, id);
      if (tabName == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other type throws ClassCastException even though
      // both children were found.
      return new TabGiftCardBinding((FrameLayout) rootView, tabDividerEnd, tabName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
