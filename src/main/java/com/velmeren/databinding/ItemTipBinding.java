/*
 * Gives typed access to the title and subtitle text views of the item_tip layout, whose root is a
 * LinearLayout. Both inflate variants inflate the layout and pass its root to bind. bind either
 * finds both views or throws, and getRoot returns the stored root.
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

public final class ItemTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tipSubtitle;

  @NonNull
  public final TextView tipTitle;

  private ItemTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tipSubtitle,
      @NonNull TextView tipTitle) {
    this.rootView = rootView;
    this.tipSubtitle = tipSubtitle;
    this.tipTitle = tipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than here, so inflate returns the layout's root and
    // not the parent.
    View root = inflater.inflate(R.layout.item_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tip_subtitle;
      // findChildViewById searches only the children of rootView, so a root that itself carries
      // this id does not count. A root that is not a ViewGroup finds nothing and fails here first.
      TextView tipSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tipSubtitle == null) {
        break missingId;
      }

      id = R.id.tip_title;
      TextView tipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipTitle == null) {
        break missingId;
      }

      return new ItemTipBinding((LinearLayout) rootView, tipSubtitle, tipTitle);
    }
    // Reached only through break. If tip_subtitle is absent, the message names it even when
    // tip_title is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
