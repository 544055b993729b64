/*
 * Binds the item_of_orders_total layout, whose root is a ConstraintLayout. inflate creates the
 * view tree and passes it to bind. bind finds eight required descendants of several view types,
 * including two MaterialGlyphButton controls and a SwitchCompat, and stores them with the root in
 * final public fields. The result is all or nothing: either every lookup succeeds and a holder
 * comes back, or bind throws NullPointerException naming the first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemOfOrdersTotalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View colorView;

  @NonNull
  public final MaterialGlyphButton infoButton;

  @NonNull
  public final MaterialGlyphButton refreshControl;

  @NonNull
  public final SwitchCompat switchControl;

  @NonNull
  public final LinearLayout totalNameContainer;

  @NonNull
  public final TextView totalNameTextView;

  @NonNull
  public final LinearLayout totalSumContainer;

  @NonNull
  public final TextView totalSumTextView;

  private ItemOfOrdersTotalBinding(@NonNull ConstraintLayout rootView, @NonNull View colorView,
      @NonNull MaterialGlyphButton infoButton, @NonNull MaterialGlyphButton refreshControl,
      @NonNull SwitchCompat switchControl, @NonNull LinearLayout totalNameContainer,
      @NonNull TextView totalNameTextView, @NonNull LinearLayout totalSumContainer,
      @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.infoButton = infoButton;
    this.refreshControl = refreshControl;
    this.switchControl = switchControl;
    this.totalNameContainer = totalNameContainer;
    this.totalNameTextView = totalNameTextView;
    this.totalSumContainer = totalSumContainer;
    this.totalSumTextView = totalSumTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfOrdersTotalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrdersTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies parent's layout params to the root while
    // still returning the root itself. attachToParent then adds it with addView, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_of_orders_total, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfOrdersTotalBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break leaves id holding the first missing view. The
    // order of the checks decides which view is reported: if colorView and switch_control are both
    // missing, colorView is named.
    int id;
    missingId: {
      id = R.id.colorView;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.info_button;
      // findChildViewById is generic, so this assignment casts the found view to
      // MaterialGlyphButton. A view that has this id but is of another class throws
      // ClassCastException instead of taking the missing-id break.
      MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.refresh_control;
      MaterialGlyphButton refreshControl = ViewBindings.findChildViewById(rootView, id);
      if (refreshControl == null) {
        break missingId;
      }

      id = R.id.switch_control;
      // The same cast applies here, so the view with switch_control must be a SwitchCompat.
      SwitchCompat switchControl = ViewBindings.findChildViewById(rootView, id);
      if (switchControl == null) {
        break missingId;
      }

      id = R.id.totalNameContainer;
      LinearLayout totalNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalNameContainer == null) {
        break missingId;
      }

      id = R.id.totalNameTextView;
      TextView totalNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalNameTextView == null) {
        break missingId;
      }

      id = R.id.totalSumContainer;
      LinearLayout totalSumContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalSumContainer == null) {
        break missingId;
      }

      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // This line is reached only after all eight lookups have returned non-null. The cast
      // requires the layout root to be a ConstraintLayout.
      return new ItemOfOrdersTotalBinding((ConstraintLayout) rootView, colorView, infoButton,
          refreshControl, switchControl, totalNameContainer, totalNameTextView, totalSumContainer,
          totalSumTextView);
    }
    // The numeric id is turned into its resource name, so the message shows which view is missing
    // from the layout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
