/*
 * Binds the item_boarding_extended_log layout, rooted in a ConstraintLayout, to twelve typed child
 * references. These cover a check box, five text views, a notes field, a photo picker, an option
 * item and plain views. Either inflate overload builds the tree and passes its root to bind, which
 * resolves the twelve ids one after another. It returns a holder only when all of them are
 * present. A missing id ends the lookup at once and is reported by resource name, so a partly
 * filled holder is never returned.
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
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class ItemBoardingExtendedLogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers get the root typed as
   * ConstraintLayout without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox activeItem;

  @NonNull
  public final LinearLayout contentWrapper;

  @NonNull
  public final TextView dateTextView;

  /**
   * Declared as plain View, so the layout may use any view class for this id without breaking
   * bind.
   */
  @NonNull
  public final View emptyPhotoBox;

  @NonNull
  public final ClearableEditText notesItem;

  @NonNull
  public final PhotoPicker photoPicker;

  @NonNull
  public final View separator;

  @NonNull
  public final OptionFormItem statusItem;

  @NonNull
  public final TextView timeProvidedOnTextView;

  @NonNull
  public final TextView timeTitleTextView;

  @NonNull
  public final TextView unitInfoTextView;

  @NonNull
  public final TextView unitTitleTextView;

  /**
   * Stores the arguments as given; the non-null contract holds because bind is the only caller and
   * returns early on any null.
   */
  private ItemBoardingExtendedLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox activeItem, @NonNull LinearLayout contentWrapper,
      @NonNull TextView dateTextView, @NonNull View emptyPhotoBox,
      @NonNull ClearableEditText notesItem, @NonNull PhotoPicker photoPicker,
      @NonNull View separator, @NonNull OptionFormItem statusItem,
      @NonNull TextView timeProvidedOnTextView, @NonNull TextView timeTitleTextView,
      @NonNull TextView unitInfoTextView, @NonNull TextView unitTitleTextView) {
    this.rootView = rootView;
    this.activeItem = activeItem;
    this.contentWrapper = contentWrapper;
    this.dateTextView = dateTextView;
    this.emptyPhotoBox = emptyPhotoBox;
    this.notesItem = notesItem;
    this.photoPicker = photoPicker;
    this.separator = separator;
    this.statusItem = statusItem;
    this.timeProvidedOnTextView = timeProvidedOnTextView;
    this.timeTitleTextView = timeTitleTextView;
    this.unitInfoTextView = unitInfoTextView;
    this.unitTitleTextView = unitTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardingExtendedLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false; the caller must add the returned root
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardingExtendedLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's LayoutParams from
    // parent's type while still returning the inflated root. With attach true the inflater would
    // return parent instead, and bind would receive parent rather than this layout's root.
    View root = inflater.inflate(R.layout.item_boarding_extended_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardingExtendedLogBinding bind(@NonNull View rootView) {
    // On a break, id holds the id of the first missing view.
    int id;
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

      id = R.id.empty_photo_box;
      View emptyPhotoBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyPhotoBox == null) {
        break missingId;
      }

      id = R.id.notes_item;
      ClearableEditText notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.photo_picker;
      // A view with this id whose class is not PhotoPicker fails the implicit cast here with
      // ClassCastException, rather than reaching the missing-id path.
      PhotoPicker photoPicker = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.status_item;
      OptionFormItem statusItem = ViewBindings.findChildViewById(rootView, id);
      if (statusItem == null) {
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

      id = R.id.unit_info_text_view;
      TextView unitInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitInfoTextView == null) {
        break missingId;
      }

      id = R.id.unit_title_text_view;
      TextView unitTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTitleTextView == null) {
        break missingId;
      }

      return new ItemBoardingExtendedLogBinding((ConstraintLayout) rootView, activeItem,
          contentWrapper, dateTextView, emptyPhotoBox, notesItem, photoPicker, separator,
          statusItem, timeProvidedOnTextView, timeTitleTextView, unitInfoTextView, unitTitleTextView);
    }
    // Reached only through a break; for example, if unit_title_text_view alone is absent, the
    // eleven earlier lookups succeed, id is left at R.id.unit_title_text_view, and the message
    // ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
