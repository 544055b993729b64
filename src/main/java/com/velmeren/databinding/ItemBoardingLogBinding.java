/*
 * Gives typed, final references to the eight child views of the item_boarding_log layout, whose
 * root is a ConstraintLayout. The inflate overloads build the tree and pass it to bind, the only
 * caller of the private constructor. bind looks up each child by ID in a fixed order and throws
 * with the resource name of the first missing ID, so a returned binding never has a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.PhotoPicker;

public final class ItemBoardingLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox activeItem;

  @NonNull
  public final LinearLayout contentWrapper;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ClearableEditText notesItem;

  @NonNull
  public final PhotoPicker photoPicker;

  /**
   * Typed as plain View, so a view of any class carrying this ID satisfies the lookup. The other
   * lookups also check the class and throw ClassCastException on a mismatch.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView timeProvidedOnTextView;

  @NonNull
  public final TextView timeTitleTextView;

  private ItemBoardingLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox activeItem, @NonNull LinearLayout contentWrapper,
      @NonNull TextView dateTextView, @NonNull ClearableEditText notesItem,
      @NonNull PhotoPicker photoPicker, @NonNull View separator,
      @NonNull TextView timeProvidedOnTextView, @NonNull TextView timeTitleTextView) {
    this.rootView = rootView;
    this.activeItem = activeItem;
    this.contentWrapper = contentWrapper;
    this.dateTextView = dateTextView;
    this.notesItem = notesItem;
    this.photoPicker = photoPicker;
    this.separator = separator;
    this.timeProvidedOnTextView = timeProvidedOnTextView;
    this.timeTitleTextView = timeTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. During inflation it is only used for
   * layout parameters. Attaching is done afterwards, so root stays the layout's own
   * ConstraintLayout rather than the parent that an attaching inflate would return.
   */
  @NonNull
  public static ItemBoardingLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_boarding_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingLogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. A null result breaks to the code after this block with id still
    // naming the missing view, so only a full set of views reaches the constructor.
    missingId: {
      id = R.id.active_item;
      MaterialCheckBox activeItem = ViewBindings.findChildViewById(rootView, id);
      if (activeItem == null) {
        break missingId;
      }

      id = R.id.content_wrapper;
      LinearLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.notes_item;
      ClearableEditText notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.photo_picker;
      PhotoPicker photoPicker = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.time_provided_on_text_view;
      TextView timeProvidedOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeProvidedOnTextView == null) {
        break missingId;
      }

      id = R.id.time_title_text_view;
      TextView timeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTitleTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout, even after every
      // child lookup has succeeded.
      return new ItemBoardingLogBinding((ConstraintLayout) rootView, activeItem, contentWrapper,
          dateTextView, notesItem, photoPicker, separator, timeProvidedOnTextView,
          timeTitleTextView);
    }
    // getResourceName gives the full package:type/entry name of the ID that failed, so the message
    // points at the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
