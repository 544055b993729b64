/*
 * Binds the special_order_section layout, a CardView with a header title and a RecyclerView for
 * the section's rows. inflate builds the tree and calls bind. bind finds the title first and then
 * the list by id, and throws with the resource name of the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class SpecialOrderSectionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView sectionHeaderTitle;

  /**
   * No adapter or layout manager is set on the RecyclerView here. The caller has to supply both
   * before the list can show any rows.
   */
  @NonNull
  public final RecyclerView sectionRecyclerView;

  private SpecialOrderSectionBinding(@NonNull CardView rootView,
      @NonNull TextView sectionHeaderTitle, @NonNull RecyclerView sectionRecyclerView) {
    this.rootView = rootView;
    this.sectionHeaderTitle = sectionHeaderTitle;
    this.sectionRecyclerView = sectionRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialOrderSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialOrderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps attachment under this method's control. A true
    // flag with a null parent fails at addView, and attachment happens before bind validates the
    // children.
    View root = inflater.inflate(R.layout.special_order_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialOrderSectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.section_header_title;
      TextView sectionHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderTitle == null) {
        break missingId;
      }

      id = R.id.section_recycler_view;
      RecyclerView sectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecyclerView == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed; otherwise ClassCastException is
      // thrown after both lookups pass.
      return new SpecialOrderSectionBinding((CardView) rootView, sectionHeaderTitle,
          sectionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
