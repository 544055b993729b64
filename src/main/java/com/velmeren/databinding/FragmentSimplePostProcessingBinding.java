/*
 * Binds the post-processing status layout. inflate builds the tree under a RelativeLayout root,
 * and bind resolves the retry and skip buttons and the status text by id into final public fields.
 * Both inflate overloads end in bind, so every binding they return holds all three views. A
 * missing view raises NullPointerException naming its resource.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSimplePostProcessingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final TextView statusTextView;

  private FragmentSimplePostProcessingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton retryButton, @NonNull AppCompatButton skipButton,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.skipButton = skipButton;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimplePostProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimplePostProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without attaching; attachment happens only through addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_simple_post_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimplePostProcessingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    // The checks stop at the first missing view in the order retry, skip, status. With skipButton
    // absent, for example, id stays R.id.skipButton and statusTextView is never looked up.
    missingId: {
      id = R.id.retryButton;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another root type throws
      // ClassCastException here.
      return new FragmentSimplePostProcessingBinding((RelativeLayout) rootView, retryButton,
          skipButton, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
