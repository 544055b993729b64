/*
 * Binds the views of the fragment_customer_display_start_page layout to typed, non-null fields, so
 * callers can reach them without repeated findViewById calls. Both inflate methods lead into bind,
 * and callers can also pass an already inflated root to bind directly. bind looks up all
 * twenty-eight required children by id in a fixed order. It builds the instance only when every
 * one is found; otherwise it throws, naming the first missing id. Once built, the instance keeps
 * the same root and children for its whole life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;

/**
 * Each public field is set once, in the private constructor, and only bind calls that constructor.
 * An instance therefore exists only when every required view was found, which is what the final
 * and non-null declarations rely on.
 */
public final class FragmentCustomerDisplayStartPageBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot. bind casts it to
   * RelativeLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView backgroundImageView;

  /**
   * The guideline fields come in groups of four named blank, girl and image, plus single corner
   * and text guidelines. Every one must exist in the layout for bind to succeed, even if callers
   * never touch it.
   */
  @NonNull
  public final Guideline blankBottomGuideline;

  @NonNull
  public final Guideline blankLeftGuideline;

  @NonNull
  public final Guideline blankRightGuideline;

  @NonNull
  public final Guideline blankTopGuideline;

  @NonNull
  public final ConstraintLayout defaultBackgroundLayout;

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

  /**
   * Declared with the app's own ImageAutoSlider type, so the view under R.id.imageSlider must be
   * an instance of it. Otherwise the assignment in bind fails with a ClassCastException; the same
   * holds for every other typed field here.
   */
  @NonNull
  public final ImageAutoSlider imageSlider;

  @NonNull
  public final Guideline imageTopGuideline;

  @NonNull
  public final ImageView leftBottomCornerImage;

  @NonNull
  public final Guideline leftBottomVertGuideline;

  @NonNull
  public final ImageView leftTopCornerImage;

  @NonNull
  public final Guideline leftTopVertGuideline;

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
   * Private so that only bind can build an instance. It stores the root and the found children
   * without further checks and relies on bind's null checks.
   */
  private FragmentCustomerDisplayStartPageBinding(@NonNull RelativeLayout rootView,
      @NonNull NetworkImageView backgroundImageView, @NonNull Guideline blankBottomGuideline,
      @NonNull Guideline blankLeftGuideline, @NonNull Guideline blankRightGuideline,
      @NonNull Guideline blankTopGuideline, @NonNull ConstraintLayout defaultBackgroundLayout,
      @NonNull ImageView finalizeGirlImageView, @NonNull Guideline girlBottomGuideline,
      @NonNull Guideline girlLeftGuideline, @NonNull Guideline girlRightGuideline,
      @NonNull Guideline girlTopGuideline, @NonNull Guideline imageBottomGuideline,
      @NonNull Guideline imageLeftGuideline, @NonNull Guideline imageRightGuideline,
      @NonNull ImageAutoSlider imageSlider, @NonNull Guideline imageTopGuideline,
      @NonNull ImageView leftBottomCornerImage, @NonNull Guideline leftBottomVertGuideline,
      @NonNull ImageView leftTopCornerImage, @NonNull Guideline leftTopVertGuideline,
      @NonNull TextView orderCompeteMessageTextView, @NonNull ImageView rightBottomCornerImage,
      @NonNull Guideline rightBottomHorGuideline, @NonNull Guideline rightBottomVertGuideline,
      @NonNull ImageView rightTopCornerImage, @NonNull Guideline rightTopVertGuideline,
      @NonNull ImageView successLogoImageView, @NonNull Guideline textTopGuideline) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.blankBottomGuideline = blankBottomGuideline;
    this.blankLeftGuideline = blankLeftGuideline;
    this.blankRightGuideline = blankRightGuideline;
    this.blankTopGuideline = blankTopGuideline;
    this.defaultBackgroundLayout = defaultBackgroundLayout;
    this.finalizeGirlImageView = finalizeGirlImageView;
    this.girlBottomGuideline = girlBottomGuideline;
    this.girlLeftGuideline = girlLeftGuideline;
    this.girlRightGuideline = girlRightGuideline;
    this.girlTopGuideline = girlTopGuideline;
    this.imageBottomGuideline = imageBottomGuideline;
    this.imageLeftGuideline = imageLeftGuideline;
    this.imageRightGuideline = imageRightGuideline;
    this.imageSlider = imageSlider;
    this.imageTopGuideline = imageTopGuideline;
    this.leftBottomCornerImage = leftBottomCornerImage;
    this.leftBottomVertGuideline = leftBottomVertGuideline;
    this.leftTopCornerImage = leftTopCornerImage;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root object on every call, typed as RelativeLayout so callers need no cast.
    return rootView;
  }

  /**
   * Short form that inflates with no parent and no attachment. The root's layout params from the
   * XML are therefore not applied, and the caller must add the root itself.
   */
  @NonNull
  public static FragmentCustomerDisplayStartPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always passing false lets the inflater build layout params from the
    // parent without attaching. With true, inflate would return the parent instead of this
    // layout's root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_customer_display_start_page, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflation path ends here, so a layout that lacks any required id throws from inflate
    // just as it would from bind.
    return bind(root);
  }

  /**
   * Binds an already inflated view, which must be the root of this layout. Its children are
   * searched by id, and the root itself is cast.
   */
  @NonNull
  public static FragmentCustomerDisplayStartPageBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names exactly the view that was
    // not found.
    int id;
    // Labeled block used as an early exit: any failed lookup breaks out to the error code after
    // the block. A full pass returns from inside, so the code after the block runs only on
    // failure.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first missing id
      // is reported even when several are absent.
      id = R.id.background_image_view;
      NetworkImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.blank_bottom_guideline;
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

      id = R.id.default_background_layout;
      ConstraintLayout defaultBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.finalize_girl_image_view;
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

      // This id is spelled imageSlider, unlike the underscore ids around it, and the constant must
      // match the layout exactly as written.
      id = R.id.imageSlider;
      ImageAutoSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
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

      // Last lookup. Reaching the return below means all twenty-eight children were found and are
      // non-null.
      id = R.id.text_top_guideline;
      Guideline textTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (textTopGuideline == null) {
        break missingId;
      }

      // The cast to RelativeLayout is the only check on the root itself; the children were already
      // verified above.
      return new FragmentCustomerDisplayStartPageBinding((RelativeLayout) rootView,
          backgroundImageView, blankBottomGuideline, blankLeftGuideline, blankRightGuideline,
          blankTopGuideline, defaultBackgroundLayout, finalizeGirlImageView, girlBottomGuideline,
          girlLeftGuideline, girlRightGuideline, girlTopGuideline, imageBottomGuideline,
          imageLeftGuideline, imageRightGuideline, imageSlider, imageTopGuideline,
          leftBottomCornerImage, leftBottomVertGuideline, leftTopCornerImage, leftTopVertGuideline,
          orderCompeteMessageTextView, rightBottomCornerImage, rightBottomHorGuideline,
          rightBottomVertGuideline, rightTopCornerImage, rightTopVertGuideline, successLogoImageView,
          textTopGuideline);
    }
    // getResourceName turns the numeric id into a package-qualified name. For example, if
    // background_image_view and blank_bottom_guideline are found but blank_left_guideline is not,
    // the name ends with id/blank_left_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported by throwing rather than by returning null, so callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
