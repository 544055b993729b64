/*
 * Binds the item_room_reservation layout, a LinearLayout row with client name, dates, reservation
 * number, unit and unit type TextViews. inflate builds the tree and then bind, which checks the
 * five ids in the order of the fields. bind returns a binding only when every view is present;
 * otherwise it throws a NullPointerException that names the first missing id. The fields are final
 * and public, so callers set text on them directly.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemRoomReservationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clientNameTextView;

  @NonNull
  public final TextView datesTextView;

  @NonNull
  public final TextView rezNoTextView;

  @NonNull
  public final TextView unitTextView;

  @NonNull
  public final TextView unitTypeTextView;

  private ItemRoomReservationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clientNameTextView, @NonNull TextView datesTextView,
      @NonNull TextView rezNoTextView, @NonNull TextView unitTextView,
      @NonNull TextView unitTypeTextView) {
    this.rootView = rootView;
    this.clientNameTextView = clientNameTextView;
    this.datesTextView = datesTextView;
    this.rezNoTextView = rezNoTextView;
    this.unitTextView = unitTextView;
    this.unitTypeTextView = unitTypeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the inflated row and not the parent. The
    // parent then only shapes the layout parameters, and addView needs it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_room_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomReservationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids here are camelCase, unlike the snake_case ids of some other layouts. The R.id
    // constant, not the field name, decides which view is found. If, say, unitTextView is missing,
    // id still holds R.id.unitTextView when the block is left.
    missingId: {
      id = R.id.clientNameTextView;
      TextView clientNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (clientNameTextView == null) {
        break missingId;
      }

      id = R.id.datesTextView;
      TextView datesTextView = ViewBindings.findChildViewById(rootView, id);
      if (datesTextView == null) {
        break missingId;
      }

      id = R.id.rezNoTextView;
      TextView rezNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (rezNoTextView == null) {
        break missingId;
      }

      id = R.id.unitTextView;
      TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTextView == null) {
        break missingId;
      }

      id = R.id.unitTypeTextView;
      TextView unitTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTypeTextView == null) {
        break missingId;
      }

      // The cast assumes the top of the layout is a LinearLayout; any other root class throws
      // ClassCastException here.
      return new ItemRoomReservationBinding((LinearLayout) rootView, clientNameTextView,
          datesTextView, rezNoTextView, unitTextView, unitTypeTextView);
    }
    // The numeric id is turned into its resource name so the exception shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
