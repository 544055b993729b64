/*
 * Gives typed access to the views of the fragment_customer_display_order_complete layout: a
 * ConstraintLayout root, six ImageViews, one TextView and twenty Guidelines. Both inflate
 * overloads inflate the layout and pass the new root to bind. bind can also be called directly on
 * a view that is already inflated. bind looks up each child id in a fixed order and constructs the
 * binding only when every lookup succeeds, so each public field is non-null once an instance
 * exists. getRoot hands back the same root that bind received, typed as ConstraintLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Implementing ViewBinding lets generic code reach the layout through getRoot without knowing this
 * class. Every field is final and set once, so a binding never changes which views it points at.
 */
public final class FragmentCustomerDisplayOrderCompleteBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose ConstraintLayout return type saves
   * callers a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Guideline fields point at ConstraintLayout helper lines that take no space on screen.
   * Holding them lets code move constraint anchors, for example with setGuidelinePercent, without
   * another lookup.
   */
  @NonNull
  public final Guideline blankBottomGuideline;

  @NonNull
  public final Guideline blankLeftGuideline;

  @NonNull
  public final Guideline blankRightGuideline;

  @NonNull
  public final Guideline blankTopGuideline;

  /**
   * This is one of six ImageView references. Swapping in a different view means building a new
   * binding through bind, because the field cannot be reassigned.
   */
  @NonNull
  public final ImageView finalizeGirlImageView;

  @NonNull
  public final Guideline girlBottomGuideline;

  @NonNull
  public final Guideline girlLeftGuideline;

  @NonNull
  public final Guideline girlRightGuideline;

  @NonNull
  public final Guideline girlTopGuideline;

  @NonNull
  public final Guideline imageBottomGuideline;

  @NonNull
  public final Guideline imageLeftGuideline;

  @NonNull
  public final Guideline imageRightGuideline;

  @NonNull
  public final Guideline imageTopGuideline;

  @NonNull
  public final ImageView leftBottomCornerImage;

  @NonNull
  public final Guideline leftBottomHorGuideline;

  @NonNull
  public final Guideline leftBottomVertGuideline;

  @NonNull
  public final ImageView leftTopCornerImage;

  @NonNull
  public final Guideline leftTopHorGuideline;

  @NonNull
  public final Guideline leftTopVertGuideline;

  /**
   * The field name follows the id order_compete_message_text_view that bind resolves. Renaming
   * that id in the layout removes the R.id constant, and the lookup below stops compiling.
   */
  @NonNull
  public final TextView orderCompeteMessageTextView;

  @NonNull
  public final ImageView rightBottomCornerImage;

  @NonNull
  public final Guideline rightBottomHorGuideline;

  @NonNull
  public final Guideline rightBottomVertGuideline;

  @NonNull
  public final ImageView rightTopCornerImage;

  @NonNull
  public final Guideline rightTopVertGuideline;

  @NonNull
  public final ImageView successLogoImageView;

  @NonNull
  public final Guideline textTopGuideline;

  /**
   * Private, so an instance can only come from bind, which has already checked each argument for
   * null. The constructor itself checks nothing.
   */
  private FragmentCustomerDisplayOrderCompleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline blankBottomGuideline, @NonNull Guideline blankLeftGuideline,
      @NonNull Guideline blankRightGuideline, @NonNull Guideline blankTopGuideline,
      @NonNull ImageView finalizeGirlImageView, @NonNull Guideline girlBottomGuideline,
      @NonNull Guideline girlLeftGuideline, @NonNull Guideline girlRightGuideline,
      @NonNull Guideline girlTopGuideline, @NonNull Guideline imageBottomGuideline,
      @NonNull Guideline imageLeftGuideline, @NonNull Guideline imageRightGuideline,
      @NonNull Guideline imageTopGuideline, @NonNull ImageView leftBottomCornerImage,
      @NonNull Guideline leftBottomHorGuideline, @NonNull Guideline leftBottomVertGuideline,
      @NonNull ImageView leftTopCornerImage, @NonNull Guideline leftTopHorGuideline,
      @NonNull Guideline leftTopVertGuideline, @NonNull TextView orderCompeteMessageTextView,
      @NonNull ImageView rightBottomCornerImage, @NonNull Guideline rightBottomHorGuideline,
      @NonNull Guideline rightBottomVertGuideline, @NonNull ImageView rightTopCornerImage,
      @NonNull Guideline rightTopVertGuideline, @NonNull ImageView successLogoImageView,
      @NonNull Guideline textTopGuideline) {
    this.rootView = rootView;
    this.blankBottomGuideline = blankBottomGuideline;
    this.blankLeftGuideline = blankLeftGuideline;
    this.blankRightGuideline = blankRightGuideline;
    this.blankTopGuideline = blankTopGuideline;
    this.finalizeGirlImageView = finalizeGirlImageView;
    this.girlBottomGuideline = girlBottomGuideline;
    this.girlLeftGuideline = girlLeftGuideline;
    this.girlRightGuideline = girlRightGuideline;
    this.girlTopGuideline = girlTopGuideline;
    this.imageBottomGuideline = imageBottomGuideline;
    this.imageLeftGuideline = imageLeftGuideline;
    this.imageRightGuideline = imageRightGuideline;
    this.imageTopGuideline = imageTopGuideline;
    this.leftBottomCornerImage = leftBottomCornerImage;
    this.leftBottomHorGuideline = leftBottomHorGuideline;
    this.leftBottomVertGuideline = leftBottomVertGuideline;
    this.leftTopCornerImage = leftTopCornerImage;
    this.leftTopHorGuideline = leftTopHorGuideline;
    this.leftTopVertGuideline = leftTopVertGuideline;
    this.orderCompeteMessageTextView = orderCompeteMessageTextView;
    this.rightBottomCornerImage = rightBottomCornerImage;
    this.rightBottomHorGuideline = rightBottomHorGuideline;
    this.rightBottomVertGuideline = rightBottomVertGuideline;
    this.rightTopCornerImage = rightTopCornerImage;
    this.rightTopVertGuideline = rightTopVertGuideline;
    this.successLogoImageView = successLogoImageView;
    this.textTopGuideline = textTopGuideline;
  }

  /**
   * Returns the inflated layout root that bind received, never the parent passed to inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout_ attributes have no container to build
   * params from. The view comes back unattached, and the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentCustomerDisplayOrderCompleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayOrderCompleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the inflated root instead of parent. parent still
    // supplies the root's layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_customer_display_order_complete, parent, false);
    // Setting attachToParent to true needs a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. Otherwise the cast at the return throws
   * ClassCastException, and only after all lookups have passed.
   */
  @NonNull
  public static FragmentCustomerDisplayOrderCompleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in alphabetical order of field name. If both success_logo_image_view and
    // text_top_guideline are absent, the block exits at the success logo check, and the exception
    // names only that id.
    missingId: {
      id = R.id.blank_bottom_guideline;
      // findChildViewById searches the descendants of rootView but not rootView itself, and
      // returns null when nothing carries the id. Its generic result is cast to the declared type,
      // so a view of another class under this id throws ClassCastException here.
      Guideline blankBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankBottomGuideline == null) {
        break missingId;
      }

      id = R.id.blank_left_guideline;
      Guideline blankLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankLeftGuideline == null) {
        break missingId;
      }

      id = R.id.blank_right_guideline;
      Guideline blankRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankRightGuideline == null) {
        break missingId;
      }

      id = R.id.blank_top_guideline;
      Guideline blankTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (blankTopGuideline == null) {
        break missingId;
      }

      id = R.id.finalize_girl_image_view;
      // ImageView lookups get the same null check as the guidelines, so no view in this layout is
      // optional.
      ImageView finalizeGirlImageView = ViewBindings.findChildViewById(rootView, id);
      if (finalizeGirlImageView == null) {
        break missingId;
      }

      id = R.id.girl_bottom_guideline;
      Guideline girlBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (girlBottomGuideline == null) {
        break missingId;
      }

      id = R.id.girl_left_guideline;
      Guideline girlLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (girlLeftGuideline == null) {
        break missingId;
      }

      id = R.id.girl_right_guideline;
      Guideline girlRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (girlRightGuideline == null) {
        break missingId;
      }

      id = R.id.girl_top_guideline;
      Guideline girlTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (girlTopGuideline == null) {
        break missingId;
      }

      id = R.id.image_bottom_guideline;
      Guideline imageBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomGuideline == null) {
        break missingId;
      }

      id = R.id.image_left_guideline;
      Guideline imageLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imageLeftGuideline == null) {
        break missingId;
      }

      id = R.id.image_right_guideline;
      Guideline imageRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imageRightGuideline == null) {
        break missingId;
      }

      id = R.id.image_top_guideline;
      Guideline imageTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (imageTopGuideline == null) {
        break missingId;
      }

      id = R.id.left_bottom_corner_image;
      ImageView leftBottomCornerImage = ViewBindings.findChildViewById(rootView, id);
      if (leftBottomCornerImage == null) {
        break missingId;
      }

      id = R.id.left_bottom_hor_guideline;
      Guideline leftBottomHorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftBottomHorGuideline == null) {
        break missingId;
      }

      id = R.id.left_bottom_vert_guideline;
      Guideline leftBottomVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftBottomVertGuideline == null) {
        break missingId;
      }

      id = R.id.left_top_corner_image;
      ImageView leftTopCornerImage = ViewBindings.findChildViewById(rootView, id);
      if (leftTopCornerImage == null) {
        break missingId;
      }

      id = R.id.left_top_hor_guideline;
      Guideline leftTopHorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftTopHorGuideline == null) {
        break missingId;
      }

      id = R.id.left_top_vert_guideline;
      Guideline leftTopVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftTopVertGuideline == null) {
        break missingId;
      }

      id = R.id.order_compete_message_text_view;
      TextView orderCompeteMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderCompeteMessageTextView == null) {
        break missingId;
      }

      id = R.id.right_bottom_corner_image;
      ImageView rightBottomCornerImage = ViewBindings.findChildViewById(rootView, id);
      if (rightBottomCornerImage == null) {
        break missingId;
      }

      id = R.id.right_bottom_hor_guideline;
      Guideline rightBottomHorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightBottomHorGuideline == null) {
        break missingId;
      }

      id = R.id.right_bottom_vert_guideline;
      Guideline rightBottomVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightBottomVertGuideline == null) {
        break missingId;
      }

      id = R.id.right_top_corner_image;
      ImageView rightTopCornerImage = ViewBindings.findChildViewById(rootView, id);
      if (rightTopCornerImage == null) {
        break missingId;
      }

      id = R.id.right_top_vert_guideline;
      Guideline rightTopVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightTopVertGuideline == null) {
        break missingId;
      }

      id = R.id.success_logo_image_view;
      ImageView successLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (successLogoImageView == null) {
        break missingId;
      }

      id = R.id.text_top_guideline;
      Guideline textTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (textTopGuideline == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups have succeeded. The arguments must stay in
      // constructor parameter order when a view is added or removed.
      return new FragmentCustomerDisplayOrderCompleteBinding((ConstraintLayout) rootView,
          blankBottomGuideline, blankLeftGuideline, blankRightGuideline, blankTopGuideline,
          finalizeGirlImageView, girlBottomGuideline, girlLeftGuideline, girlRightGuideline,
          girlTopGuideline, imageBottomGuideline, imageLeftGuideline, imageRightGuideline,
          imageTopGuideline, leftBottomCornerImage, leftBottomHorGuideline, leftBottomVertGuideline,
          leftTopCornerImage, leftTopHorGuideline, leftTopVertGuideline, orderCompeteMessageTextView,
          rightBottomCornerImage, rightBottomHorGuideline, rightBottomVertGuideline,
          rightTopCornerImage, rightTopVertGuideline, successLogoImageView, textTopGuideline);
    }
    // getResourceName turns the integer id left by the first failed lookup into its full name, the
    // package, a colon, then id/ and the entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends bind with this exception, so no binding holding a null @NonNull field is
    // ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
