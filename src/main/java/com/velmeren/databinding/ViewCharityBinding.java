/*
 * Holds typed references to the views of the charity screen layout so callers can reach them
 * without their own ID lookups. Callers get an instance from one of the inflate methods, which
 * inflate R.layout.view_charity and hand the tree to bind, or from bind directly on a tree that is
 * already inflated. bind resolves each view ID under the root and stores the results through the
 * private constructor. If a required ID cannot be found, bind throws a NullPointerException that
 * names it. Every field is final, so the references never change after binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Implements ViewBinding so that code holding only the interface can still reach the inflated tree
 * through getRoot.
 */
public final class ViewCharityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView backButton;

  /**
   * Nullable because bind stores whatever the body_layout lookup returns without checking it, so
   * callers must null-check before use.
   */
  @Nullable
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayout charityLayout;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Nullable for the same reason as bodyLayout: the logo_container lookup is never checked, so
   * this may be null even when every other view is present.
   */
  @Nullable
  public final FrameLayout logoContainer;

  @NonNull
  public final NetworkImageView logoImageView;

  @NonNull
  public final FrameLayout numpadContainer;

  @NonNull
  public final TextView skipView;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView totalTextView;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * required view has been found.
   */
  private ViewCharityBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView backButton, @Nullable LinearLayout bodyLayout,
      @NonNull LinearLayout charityLayout, @NonNull TextView descriptionTextView,
      @Nullable FrameLayout logoContainer, @NonNull NetworkImageView logoImageView,
      @NonNull FrameLayout numpadContainer, @NonNull TextView skipView,
      @NonNull LinearLayout titleContainer, @NonNull TextView titleTextView,
      @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bodyLayout = bodyLayout;
    this.charityLayout = charityLayout;
    this.descriptionTextView = descriptionTextView;
    this.logoContainer = logoContainer;
    this.logoImageView = logoImageView;
    this.numpadContainer = numpadContainer;
    this.skipView = skipView;
    this.titleContainer = titleContainer;
    this.titleTextView = titleTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCharityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCharityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach fixed to false, so the parent can still shape the root's
    // layout params while attaching is left to the flag below. Calling with attachToParent true
    // and a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_charity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root goes through the same lookup and checks as a tree bound directly.
    return bind(root);
  }

  @NonNull
  public static ViewCharityBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    // The body and logo containers are optional and may be null.
    int id;
    // Every break leaves this block before the return and falls through to the throw, with id
    // still set to the view that failed. Reaching the return means every required lookup was
    // non-null.
    missingId: {
      id = R.id.back_button;
      MaterialGlyphView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.body_layout;
      // The lookup result is used whether or not it is null, so a missing body_layout does not
      // stop the binding.
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.charity_layout;
      LinearLayout charityLayout = ViewBindings.findChildViewById(rootView, id);
      if (charityLayout == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.logo_container;
      // As with body_layout, a null result here is kept and binding goes on.
      FrameLayout logoContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.logo_ImageView;
      NetworkImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.numpad_container;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      id = R.id.skip_view;
      TextView skipView = ViewBindings.findChildViewById(rootView, id);
      if (skipView == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw a
      // ClassCastException even though every child was found.
      return new ViewCharityBinding((RelativeLayout) rootView, backButton, bodyLayout,
          charityLayout, descriptionTextView, logoContainer, logoImageView, numpadContainer,
          skipView, titleContainer, titleTextView, totalTextView);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing skip_view
    // gives a message ending in "id/skip_view". It throws Resources.NotFoundException if the ID
    // has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
