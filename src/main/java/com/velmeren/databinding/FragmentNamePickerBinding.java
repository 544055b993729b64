/*
 * Binds the name picker layout, a FrameLayout root with three MaterialGlyphView controls, an
 * EditText, a FrameLayout and a LinearLayout. The inflate overloads create the tree and pass its
 * root to bind. bind requires all six views and checks them in a fixed order, throwing a
 * NullPointerException that names the first missing one. Only a complete set produces a binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentNamePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialGlyphView confirmButton;

  @NonNull
  public final FrameLayout controlsLayout;

  @NonNull
  public final MaterialGlyphView deleteButton;

  @NonNull
  public final MaterialGlyphView editButton;

  @NonNull
  public final LinearLayout editControlsLayout;

  @NonNull
  public final EditText nameEditText;

  private FragmentNamePickerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialGlyphView confirmButton, @NonNull FrameLayout controlsLayout,
      @NonNull MaterialGlyphView deleteButton, @NonNull MaterialGlyphView editButton,
      @NonNull LinearLayout editControlsLayout, @NonNull EditText nameEditText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.controlsLayout = controlsLayout;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.editControlsLayout = editControlsLayout;
    this.nameEditText = nameEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNamePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNamePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root instead of parent. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_name_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNamePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Lookups run in this order: confirm, controls, delete, edit, edit controls, then the name
    // field. Each step sets id before searching, so a failure leaves id on the view that was not
    // found.
    missingId: {
      id = R.id.confirm_button;
      MaterialGlyphView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      FrameLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialGlyphView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      MaterialGlyphView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_controls_layout;
      LinearLayout editControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editControlsLayout == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentNamePickerBinding((FrameLayout) rootView, confirmButton, controlsLayout,
          deleteButton, editButton, editControlsLayout, nameEditText);
    }
    // Example: if both delete_button and name_edit_text are missing, the block is left at the
    // delete lookup. The message then names package:id/delete_button, and the name field is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
