/*
 * Gives typed access to the print queue manager layout: two MaterialGlyphButtons, an
 * OptionFormItem, a RecyclerView, and a LinearLayout container paired with a TextView, all under a
 * LinearLayout root. inflate builds R.layout.fragment_print_queue_manager and passes the root to
 * bind. bind resolves the six child views in field order and returns a binding with final
 * references to them. If any lookup fails, bind throws instead of returning, so every field of a
 * returned binding holds a real view.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class FragmentPrintQueueManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton deleteAllButton;

  @NonNull
  public final TextView errorDescrTextView;

  @NonNull
  public final LinearLayout errorStateContainer;

  @NonNull
  public final OptionFormItem printersOptionItem;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialGlyphButton resumeAllButton;

  /**
   * Stores the root and six views without checking them. It depends on bind having already
   * resolved each one and passing them in this order.
   */
  private FragmentPrintQueueManagerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton deleteAllButton, @NonNull TextView errorDescrTextView,
      @NonNull LinearLayout errorStateContainer, @NonNull OptionFormItem printersOptionItem,
      @NonNull RecyclerView recyclerView, @NonNull MaterialGlyphButton resumeAllButton) {
    this.rootView = rootView;
    this.deleteAllButton = deleteAllButton;
    this.errorDescrTextView = errorDescrTextView;
    this.errorStateContainer = errorStateContainer;
    this.printersOptionItem = printersOptionItem;
    this.recyclerView = recyclerView;
    this.resumeAllButton = resumeAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintQueueManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintQueueManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root and not parent. Attaching happens
    // after inflation through addView.
    View root = inflater.inflate(R.layout.fragment_print_queue_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintQueueManagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    // The lookup order is delete_all_button, error_descr_text_view, error_state_container,
    // printers_option_item, recycler_view, resume_all_button. When several are missing, the first
    // in this order is reported; with both recycler_view and resume_all_button absent, id ends at
    // R.id.recycler_view.
    missingId: {
      // The ids here are snake_case and the fields camelCase, so a layout rename must be carried
      // into the R.id reference while the field name callers use can stay.
      id = R.id.delete_all_button;
      MaterialGlyphButton deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      id = R.id.error_descr_text_view;
      TextView errorDescrTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorDescrTextView == null) {
        break missingId;
      }

      id = R.id.error_state_container;
      LinearLayout errorStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorStateContainer == null) {
        break missingId;
      }

      id = R.id.printers_option_item;
      OptionFormItem printersOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (printersOptionItem == null) {
        break missingId;
      }

      // The RecyclerView is only found here. No adapter or layout manager is set on it by this
      // binding, so the caller must set them.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resume_all_button;
      MaterialGlyphButton resumeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeAllButton == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or construction fails with ClassCastException even
      // after all six lookups have succeeded.
      return new FragmentPrintQueueManagerBinding((LinearLayout) rootView, deleteAllButton,
          errorDescrTextView, errorStateContainer, printersOptionItem, recyclerView,
          resumeAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, so the failure points at
    // the exact id missing from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
