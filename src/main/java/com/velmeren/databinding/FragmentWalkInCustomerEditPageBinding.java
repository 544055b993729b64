/*
 * Binds the fragment_walk_in_customer_edit_page layout, a ScrollView root with back and submit
 * buttons and a form container, to a typed holder. bind looks up the three children beneath the
 * root and then reuses the root itself as walkInEditCustomerRoot, so that field and getRoot return
 * the same object. Both inflate overloads go through bind, so the same checks apply however the
 * view was created.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.CircleGlyphButton;

public final class FragmentWalkInCustomerEditPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CircleGlyphButton backButton;

  @NonNull
  public final FrameLayout formContainer;

  @NonNull
  public final CircleGlyphButton submitButton;

  /**
   * Holds the same ScrollView as rootView, published as a public field alongside getRoot.
   */
  @NonNull
  public final ScrollView walkInEditCustomerRoot;

  private FragmentWalkInCustomerEditPageBinding(@NonNull ScrollView rootView,
      @NonNull CircleGlyphButton backButton, @NonNull FrameLayout formContainer,
      @NonNull CircleGlyphButton submitButton, @NonNull ScrollView walkInEditCustomerRoot) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.formContainer = formContainer;
    this.submitButton = submitButton;
    this.walkInEditCustomerRoot = walkInEditCustomerRoot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInCustomerEditPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInCustomerEditPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_walk_in_customer_edit_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInCustomerEditPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.backButton;
      CircleGlyphButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.formContainer;
      FrameLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.submitButton;
      CircleGlyphButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root needs no lookup, so this cast is the only check on it; a root that is not a
      // ScrollView throws ClassCastException here, after the three children were already found.
      ScrollView walkInEditCustomerRoot = (ScrollView) rootView;

      return new FragmentWalkInCustomerEditPageBinding((ScrollView) rootView, backButton,
          formContainer, submitButton, walkInEditCustomerRoot);
    }
    // Only the three looked-up ids can reach this path, since the root field is taken from
    // rootView directly and never breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
