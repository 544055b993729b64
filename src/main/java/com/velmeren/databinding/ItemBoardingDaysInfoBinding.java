/*
 * Wraps the item_boarding_days_info layout, a LinearLayout root, in a holder of typed references
 * to an icon view, a text view and a RecyclerView. inflate creates the tree and hands its root to
 * bind. bind resolves the three children in a fixed order and either returns the holder or throws
 * naming the first id not found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;

public final class ItemBoardingDaysInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FA6GlyphView emptyIconView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemBoardingDaysInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FA6GlyphView emptyIconView, @NonNull TextView emptyTextView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyIconView = emptyIconView;
    this.emptyTextView = emptyTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingDaysInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams, so the
    // returned view has none until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingDaysInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_boarding_days_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingDaysInfoBinding bind(@NonNull View rootView) {
    // On a break, id holds the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_icon_view;
      // findChildViewById searches the descendants of rootView and returns null if none has this
      // id; any null sends control to the throw below, with id still set to the id just tried.
      FA6GlyphView emptyIconView = ViewBindings.findChildViewById(rootView, id);
      if (emptyIconView == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ItemBoardingDaysInfoBinding((LinearLayout) rootView, emptyIconView, emptyTextView,
          recyclerView);
    }
    // getResourceName turns the int id into its package:type/entry form for the message; for
    // example, a missing recycler_view leaves id at R.id.recycler_view, and the message ends in
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
