/*
 * Gives typed access to the views of the fragment_customer_display_module layout, whose root is a
 * RelativeLayout. The inflate overloads inflate that layout and pass its root to bind. bind looks
 * up thirteen child views in a fixed order and builds the binding only when all are present;
 * otherwise it throws, naming the first missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Implements ViewBinding, so getRoot gives the top-level RelativeLayout to code that accepts any
 * binding.
 */
public final class FragmentCustomerDisplayModuleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout connectionContainer;

  @NonNull
  public final AppCompatButton connectionSettingsButton;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Guidelines take effect only inside a ConstraintLayout, so these can be moved at run time
   * through their layout params but draw nothing.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies bind.
   */
  @NonNull
  public final View hiddenView;

  @NonNull
  public final ImageView poweredByLabel;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final RelativeLayout reconnectingContainer;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final ConstraintLayout rightContainerLayout;

  /**
   * Private, so bind is the only path to an instance, and it passes a non-null view for each
   * parameter.
   */
  private FragmentCustomerDisplayModuleBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout connectionContainer,
      @NonNull AppCompatButton connectionSettingsButton, @NonNull FrameLayout contentContainer,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop, @NonNull View hiddenView,
      @NonNull ImageView poweredByLabel, @NonNull RelativeLayout progressBarLayout,
      @NonNull RelativeLayout reconnectingContainer, @NonNull FrameLayout rightContainer,
      @NonNull ConstraintLayout rightContainerLayout) {
    this.rootView = rootView;
    this.connectionContainer = connectionContainer;
    this.connectionSettingsButton = connectionSettingsButton;
    this.contentContainer = contentContainer;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.hiddenView = hiddenView;
    this.poweredByLabel = poweredByLabel;
    this.progressBarLayout = progressBarLayout;
    this.reconnectingContainer = reconnectingContainer;
    this.rightContainer = rightContainer;
    this.rightContainerLayout = rightContainerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDisplayModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than the parent. The
    // parent is still passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_customer_display_module, parent, false);
    // A true flag with a null parent throws NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout with every required ID below it; otherwise this throws
   * NullPointerException for a missing ID, or ClassCastException at the cast.
   */
  @NonNull
  public static FragmentCustomerDisplayModuleBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its ID for the error message.
    int id;
    // Failed lookups break to the shared error code after the block, and success returns from
    // inside it.
    missingId: {
      // id is set before each lookup so that, on a break, it still names the missing view; for
      // example, a layout without progress_bar_layout fails there after nine earlier lookups
      // succeed.
      id = R.id.connection_container;
      FrameLayout connectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionContainer == null) {
        break missingId;
      }

      id = R.id.connection_settings_button;
      AppCompatButton connectionSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (connectionSettingsButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      // This ID is camelCase, unlike the snake_case IDs around it, and the field name matches it
      // unchanged.
      id = R.id.hiddenView;
      View hiddenView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenView == null) {
        break missingId;
      }

      id = R.id.powered_by_label;
      ImageView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.reconnecting_container;
      RelativeLayout reconnectingContainer = ViewBindings.findChildViewById(rootView, id);
      if (reconnectingContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.right_container_layout;
      ConstraintLayout rightContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightContainerLayout == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned non-null.
      return new FragmentCustomerDisplayModuleBinding((RelativeLayout) rootView, connectionContainer,
          connectionSettingsButton, contentContainer, guidelineBottom, guidelineLeft,
          guidelineRight, guidelineTop, hiddenView, poweredByLabel, progressBarLayout,
          reconnectingContainer, rightContainer, rightContainerLayout);
    }
    // The full resource name makes the message name the view in the layout instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
