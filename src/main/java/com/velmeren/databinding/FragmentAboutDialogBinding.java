/*
 * Binds the about-dialog layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_about_dialog and passes its root to bind. bind looks up each required child by
 * id and only then calls the private constructor. Every public field therefore holds a found view,
 * and a layout missing any of the eight ids makes bind throw rather than return a partial binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Holds the root plus one final reference per child view, each set once, so a binding stays tied
 * to the tree it was created from.
 */
public final class FragmentAboutDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildHash;

  @NonNull
  public final TextView flavorName;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView modelTextView;

  @NonNull
  public final TextView ntepCertTextView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private FragmentAboutDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView buildHash,
      @NonNull TextView flavorName, @NonNull ImageView imageView,
      @NonNull TextView modelTextView, @NonNull TextView ntepCertTextView,
      @NonNull TextView textView, @NonNull TextView titleTextView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.buildHash = buildHash;
    this.flavorName = flavorName;
    this.imageView = imageView;
    this.modelTextView = modelTextView;
    this.ntepCertTextView = ntepCertTextView;
    this.textView = textView;
    this.titleTextView = titleTextView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller is left to
    // add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because LayoutInflater returns the parent instead of
    // the inflated view when asked to attach, and bind needs the inflated root. The parent is
    // still passed so its layout params apply. When attachToParent is true, parent must be
    // non-null because it is dereferenced next.
    View root = inflater.inflate(R.layout.fragment_about_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if both buildHash and titleTextView were absent, the
      // error would name buildHash.
      id = R.id.buildHash;
      TextView buildHash = ViewBindings.findChildViewById(rootView, id);
      if (buildHash == null) {
        break missingId;
      }

      id = R.id.flavorName;
      TextView flavorName = ViewBindings.findChildViewById(rootView, id);
      if (flavorName == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.modelTextView;
      TextView modelTextView = ViewBindings.findChildViewById(rootView, id);
      if (modelTextView == null) {
        break missingId;
      }

      id = R.id.ntepCertTextView;
      TextView ntepCertTextView = ViewBindings.findChildViewById(rootView, id);
      if (ntepCertTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. It runs only after all eight lookups
      // succeed, so a missing view is reported before a wrong root type.
      return new FragmentAboutDialogBinding((LinearLayout) rootView, buildHash, flavorName,
          imageView, modelTextView, ntepCertTextView, textView, titleTextView, versionTextView);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // name for the message. The label and this local share a name, which Java allows because
    // labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
