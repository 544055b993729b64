/*
 * Binds the item_walk_in_service_receipt_customer_note layout, whose root is a FrameLayout holding
 * one required note text view. inflate loads the layout and calls bind. bind finds the text view
 * or throws, and getRoot returns the FrameLayout.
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

public final class ItemWalkInServiceReceiptCustomerNoteBinding implements ViewBinding {
  /**
   * The root is a FrameLayout here, not a LinearLayout, so getRoot returns that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView noteTextView;

  private ItemWalkInServiceReceiptCustomerNoteBinding(@NonNull FrameLayout rootView,
      @NonNull TextView noteTextView) {
    this.rootView = rootView;
    this.noteTextView = noteTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalkInServiceReceiptCustomerNoteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalkInServiceReceiptCustomerNoteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that inflate returns this layout's root. Attaching is done separately just
    // below.
    View root = inflater.inflate(R.layout.item_walk_in_service_receipt_customer_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalkInServiceReceiptCustomerNoteBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block: the lookup and the throw sit inline.
    int id = R.id.note_text_view;
    TextView noteTextView = ViewBindings.findChildViewById(rootView, id);
    if (noteTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Needs the root to be a FrameLayout, otherwise this cast throws ClassCastException.
    return new ItemWalkInServiceReceiptCustomerNoteBinding((FrameLayout) rootView, noteTextView);
  }
}
