/*
 * Binds the deposit_history_fragment layout: a LinearLayout root holding two required views, the
 * TextView deposit_history_empty_text_view and the RecyclerView deposit_history_recycler_view.
 * inflate loads the layout and calls bind, which checks the TextView first and the RecyclerView
 * second. It builds the binding only if both are present and otherwise throws with the first
 * missing id's name.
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

public final class DepositHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView depositHistoryEmptyTextView;

  @NonNull
  public final RecyclerView depositHistoryRecyclerView;

  /**
   * Private, so every instance comes from bind with both child views already verified non-null.
   */
  private DepositHistoryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView depositHistoryEmptyTextView,
      @NonNull RecyclerView depositHistoryRecyclerView) {
    this.rootView = rootView;
    this.depositHistoryEmptyTextView = depositHistoryEmptyTextView;
    this.depositHistoryRecyclerView = depositHistoryRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns this layout's root; the parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.deposit_history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositHistoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the message: if both children are missing, the break comes at the TextView
    // lookup and the error names deposit_history_empty_text_view.
    missingId: {
      id = R.id.deposit_history_empty_text_view;
      TextView depositHistoryEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (depositHistoryEmptyTextView == null) {
        break missingId;
      }

      id = R.id.deposit_history_recycler_view;
      RecyclerView depositHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (depositHistoryRecyclerView == null) {
        break missingId;
      }

      return new DepositHistoryFragmentBinding((LinearLayout) rootView,
          depositHistoryEmptyTextView, depositHistoryRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
