/*
 * Wraps a LinearLayout root and binds nine of its views: a close AppCompatButton, two
 * MaterialGlyphButtons paired with EditTexts for email and phone, two TextViews for a page title
 * and page text, and two LinearLayout containers. One container holds the phone input and the
 * other is the print control. bind looks them up in a fixed order and builds the holder only when
 * all nine are found. Otherwise it throws a NullPointerException that names the first missing id.
 * Both inflate overloads finish by calling bind, so the same check applies whether the view is new
 * or already exists.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentSelfcheckoutFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton closeButton;

  @NonNull
  public final MaterialGlyphButton emailButton;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView pageText;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final MaterialGlyphButton phoneButton;

  @NonNull
  public final EditText phoneEditText;

  /**
   * Bound from the layout id phone_input_container, so the id in the layout is written in snake
   * case while this field is camel case; searching the layout for the field name will not find it.
   */
  @NonNull
  public final LinearLayout phoneInputContainer;

  @NonNull
  public final LinearLayout printControl;

  /**
   * Private, so instances come only from bind, after all nine lookups have returned non-null
   * views.
   */
  private FragmentSelfcheckoutFinishBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton closeButton, @NonNull MaterialGlyphButton emailButton,
      @NonNull EditText emailEditText, @NonNull TextView pageText, @NonNull TextView pageTitle,
      @NonNull MaterialGlyphButton phoneButton, @NonNull EditText phoneEditText,
      @NonNull LinearLayout phoneInputContainer, @NonNull LinearLayout printControl) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emailButton = emailButton;
    this.emailEditText = emailEditText;
    this.pageText = pageText;
    this.pageTitle = pageTitle;
    this.phoneButton = phoneButton;
    this.phoneEditText = phoneEditText;
    this.phoneInputContainer = phoneInputContainer;
    this.printControl = printControl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the parent supplies only layout params; adding to parent happens below
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutFinishBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // The first failed lookup ends the block, so with both emailEditText and printControl missing
    // only emailEditText is reported.
    missingId: {
      id = R.id.closeButton;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.emailButton;
      // The lookup result is cast to the declared type at assignment, so a view under this id that
      // is not a MaterialGlyphButton throws ClassCastException rather than returning null.
      MaterialGlyphButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.pageText;
      TextView pageText = ViewBindings.findChildViewById(rootView, id);
      if (pageText == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      MaterialGlyphButton phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // The id here is snake case, unlike the other ids in this method; a missing container
      // produces a message ending in id/phone_input_container.
      id = R.id.phone_input_container;
      LinearLayout phoneInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputContainer == null) {
        break missingId;
      }

      id = R.id.printControl;
      LinearLayout printControl = ViewBindings.findChildViewById(rootView, id);
      if (printControl == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; another root type throws ClassCastException even though
      // all children were found.
      return new FragmentSelfcheckoutFinishBinding((LinearLayout) rootView, closeButton,
          emailButton, emailEditText, pageText, pageTitle, phoneButton, phoneEditText,
          phoneInputContainer, printControl);
    }
    // id still holds the last id assigned before the break, which is the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
