/*
 * Gives typed, non-null access to every required view of the room-editing layout, so callers do
 * not repeat id lookups. An instance comes from inflate, which inflates the layout and passes its
 * root to bind, or from bind on a root that is already inflated. bind looks up each child id in a
 * fixed order and either builds the object from all of them or throws, naming the first id it
 * could not find. All references are final and set once, so an instance keeps pointing at the
 * views that existed when it was bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Modules.HostView.Views.RoomView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Pairs the root with one field per required child; getRoot hands the root to whatever hosts the
 * screen, such as a fragment returning its content view.
 */
public final class FragmentEditRoomBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type is narrowed to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout areaView;

  @NonNull
  public final View circleViewTableView;

  @NonNull
  public final MaterialGlyphView deleteButton;

  @NonNull
  public final MaterialGlyphView duplicateButton;

  @NonNull
  public final MaterialGlyphView editButton;

  @NonNull
  public final LinearLayout editControlsLayout;

  @NonNull
  public final ImageView flowerView;

  @NonNull
  public final LinearLayout newRoomButton;

  @NonNull
  public final View rectangleTableView;

  @NonNull
  public final View rhombusTableView;

  @NonNull
  public final RoomView roomView;

  @NonNull
  public final MaterialGlyphView rotateButton;

  @NonNull
  public final View squareTableView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialGlyphView textView;

  @NonNull
  public final MaterialGlyphView transformButton;

  @NonNull
  public final RelativeLayout wallView;

  /**
   * Private so that instances only come from bind, which has already checked every argument for
   * null before calling it.
   */
  private FragmentEditRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout areaView, @NonNull View circleViewTableView,
      @NonNull MaterialGlyphView deleteButton, @NonNull MaterialGlyphView duplicateButton,
      @NonNull MaterialGlyphView editButton, @NonNull LinearLayout editControlsLayout,
      @NonNull ImageView flowerView, @NonNull LinearLayout newRoomButton,
      @NonNull View rectangleTableView, @NonNull View rhombusTableView, @NonNull RoomView roomView,
      @NonNull MaterialGlyphView rotateButton, @NonNull View squareTableView,
      @NonNull TabLayout tabLayout, @NonNull MaterialGlyphView textView,
      @NonNull MaterialGlyphView transformButton, @NonNull RelativeLayout wallView) {
    this.rootView = rootView;
    this.areaView = areaView;
    this.circleViewTableView = circleViewTableView;
    this.deleteButton = deleteButton;
    this.duplicateButton = duplicateButton;
    this.editButton = editButton;
    this.editControlsLayout = editControlsLayout;
    this.flowerView = flowerView;
    this.newRoomButton = newRoomButton;
    this.rectangleTableView = rectangleTableView;
    this.rhombusTableView = rhombusTableView;
    this.roomView = roomView;
    this.rotateButton = rotateButton;
    this.squareTableView = squareTableView;
    this.tabLayout = tabLayout;
    this.textView = textView;
    this.transformButton = transformButton;
    this.wallView = wallView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container;
    // the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params that
    // suit the parent, while attaching stays a separate step below.
    View root = inflater.inflate(R.layout.fragment_edit_room, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentEditRoomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A lookup that finds nothing breaks out of the block with id still set to that lookup's id;
    // only a run in which all 17 lookups succeed reaches the return. For example, if delete_button
    // is absent, area_view and circleView_table_view are found, id becomes R.id.delete_button, and
    // that name is reported.
    missingId: {
      id = R.id.area_view;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent; the target type comes from the variable it is assigned to.
      RelativeLayout areaView = ViewBindings.findChildViewById(rootView, id);
      if (areaView == null) {
        break missingId;
      }

      id = R.id.circleView_table_view;
      View circleViewTableView = ViewBindings.findChildViewById(rootView, id);
      if (circleViewTableView == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialGlyphView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.duplicate_button;
      MaterialGlyphView duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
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

      id = R.id.flower_view;
      ImageView flowerView = ViewBindings.findChildViewById(rootView, id);
      if (flowerView == null) {
        break missingId;
      }

      id = R.id.new_room_button;
      LinearLayout newRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (newRoomButton == null) {
        break missingId;
      }

      id = R.id.rectangle_table_view;
      View rectangleTableView = ViewBindings.findChildViewById(rootView, id);
      if (rectangleTableView == null) {
        break missingId;
      }

      id = R.id.rhombus_table_view;
      View rhombusTableView = ViewBindings.findChildViewById(rootView, id);
      if (rhombusTableView == null) {
        break missingId;
      }

      id = R.id.room_view;
      RoomView roomView = ViewBindings.findChildViewById(rootView, id);
      if (roomView == null) {
        break missingId;
      }

      id = R.id.rotate_button;
      MaterialGlyphView rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.square_table_view;
      View squareTableView = ViewBindings.findChildViewById(rootView, id);
      if (squareTableView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      MaterialGlyphView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.transform_button;
      MaterialGlyphView transformButton = ViewBindings.findChildViewById(rootView, id);
      if (transformButton == null) {
        break missingId;
      }

      id = R.id.wall_view;
      RelativeLayout wallView = ViewBindings.findChildViewById(rootView, id);
      if (wallView == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; any other root type fails this cast only after
      // every child lookup has succeeded.
      return new FragmentEditRoomBinding((RelativeLayout) rootView, areaView, circleViewTableView,
          deleteButton, duplicateButton, editButton, editControlsLayout, flowerView, newRoomButton,
          rectangleTableView, rhombusTableView, roomView, rotateButton, squareTableView, tabLayout,
          textView, transformButton, wallView);
    }
    // getResourceName turns the numeric id into its full "package:id/name" form, so a missing
    // wall_view yields a message ending in "id/wall_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
