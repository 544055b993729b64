/*
 * Connects the shutdown reminder layout to typed fields: a glyph view and a button under a
 * LinearLayout root. inflate builds the tree and hands the root to bind. bind finds both children
 * by id and passes them to the private constructor, or throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;

public final class FragmentShutdownRemainderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeGlyphView imageView;

  @NonNull
  public final AppCompatButton thanksForRemindingButton;

  private FragmentShutdownRemainderBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeGlyphView imageView,
      @NonNull AppCompatButton thanksForRemindingButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.thanksForRemindingButton = thanksForRemindingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShutdownRemainderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShutdownRemainderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so root is always the layout's top view. That
    // top view is what bind takes.
    View root = inflater.inflate(R.layout.fragment_shutdown_remainder, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShutdownRemainderBinding bind(@NonNull View rootView) {
    int id;
    // If the glyph lookup fails, the button is never looked up, and the error names the glyph's
    // id.
    missingId: {
      id = R.id.image_view;
      FontAwesomeGlyphView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.thanks_for_reminding_button;
      AppCompatButton thanksForRemindingButton = ViewBindings.findChildViewById(rootView, id);
      if (thanksForRemindingButton == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both children are found. A root of another type
      // throws ClassCastException here.
      return new FragmentShutdownRemainderBinding((LinearLayout) rootView, imageView,
          thanksForRemindingButton);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
