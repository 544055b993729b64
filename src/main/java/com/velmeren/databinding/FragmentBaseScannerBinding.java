/*
 * Gives typed access to the views of the fragment_base_scanner layout: a LinearLayout root holding
 * an image, a KeyInputReadyFrameLayout, a progress bar and a description text. Both inflate
 * overloads end in bind, which looks each child up by id and then either builds the binding or
 * throws, naming the first id it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;

/**
 * The constructor is private, so bind is the only way to get an instance, and bind reaches it only
 * after every lookup has returned a view.
 */
public final class FragmentBaseScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final KeyInputReadyFrameLayout keyInputLayout;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView scannerDescrTextView;

  private FragmentBaseScannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull KeyInputReadyFrameLayout keyInputLayout, @NonNull ProgressBar progressView,
      @NonNull TextView scannerDescrTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.keyInputLayout = keyInputLayout;
    this.progressView = progressView;
    this.scannerDescrTextView = scannerDescrTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params; attaching happens on the
    // next line, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_base_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseScannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported after the block.
    int id;
    // Lookups run in field order and stop at the first null, so with both progress_view and
    // scanner_descr_text_view absent the message names only progress_view.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.key_input_layout;
      KeyInputReadyFrameLayout keyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyInputLayout == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.scanner_descr_text_view;
      TextView scannerDescrTextView = ViewBindings.findChildViewById(rootView, id);
      if (scannerDescrTextView == null) {
        break missingId;
      }

      // This cast throws ClassCastException when rootView is not a LinearLayout, even if every
      // child was found.
      return new FragmentBaseScannerBinding((LinearLayout) rootView, imageView, keyInputLayout,
          progressView, scannerDescrTextView);
    }
    // The name comes back in package:type/entry form, for example ending in id/image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
