/*
 * Connects the sign-up layout to typed fields. inflate builds the tree and passes its root to
 * bind. bind casts that root to ScrollView, then looks up the submit button and a text view by id
 * before calling the private constructor. A missing child ends bind with a NullPointerException
 * naming its id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphButton;

public final class FragmentSignUpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the same object as rootView, because bind fills both from the one cast root.
   */
  @NonNull
  public final ScrollView rootContainer;

  @NonNull
  public final FontAwesomeGlyphButton submitButton;

  @NonNull
  public final TextView textView2;

  private FragmentSignUpBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView rootContainer, @NonNull FontAwesomeGlyphButton submitButton,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.submitButton = submitButton;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so root is always the layout's top view.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the child lookups, this cast runs first. A root that is not a ScrollView throws
      // ClassCastException before any id is checked.
      ScrollView rootContainer = (ScrollView) rootView;

      id = R.id.submitButton;
      FontAwesomeGlyphButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when the submit button was found. If this lookup also fails, id now names
      // textView2 in the error.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new FragmentSignUpBinding((ScrollView) rootView, rootContainer, submitButton,
          textView2);
    }
    // id holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
