/*
 * Turns the fragment_boarding_master_table layout into a typed holder for a header LinearLayout
 * and a RecyclerView under a LinearLayout root. The inflate overloads build the tree and always
 * finish in bind, which finds both views by id and throws a NullPointerException naming the first
 * one missing, so any returned binding has both fields set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBoardingMasterTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView tableRecyclerView;

  private FragmentBoardingMasterTableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull RecyclerView tableRecyclerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.tableRecyclerView = tableRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingMasterTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingMasterTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added by hand below when attachToParent
    // is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_boarding_master_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingMasterTableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // header_layout is checked first, so it is the one named when both views are absent.
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // findChildViewById returns the view typed by the assignment, so a view with this id that is
      // not a RecyclerView fails with a ClassCastException here rather than at use.
      id = R.id.table_recycler_view;
      RecyclerView tableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tableRecyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root cast still requires a LinearLayout.
      return new FragmentBoardingMasterTableBinding((LinearLayout) rootView, headerLayout,
          tableRecyclerView);
    }
    // id holds the lookup that failed; its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
