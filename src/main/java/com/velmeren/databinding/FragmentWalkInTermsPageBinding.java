/*
 * Binds the views of the walk-in terms page layout to typed fields, so callers reach them without
 * repeated lookups. Both inflate methods end in bind, and callers can also pass an already
 * inflated view straight to bind. bind looks up five child views by id in a fixed order and builds
 * the object only when every one is found, so each public field is non-null once an instance
 * exists.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWalkInTermsPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final TextView termsTitleTextView;

  private FragmentWalkInTermsPageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull AppCompatButton cancelButton,
      @NonNull LinearLayout linearLayout, @NonNull TextView termsTextView,
      @NonNull TextView termsTitleTextView) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.cancelButton = cancelButton;
    this.linearLayout = linearLayout;
    this.termsTextView = termsTextView;
    this.termsTitleTextView = termsTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInTermsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInTermsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout parameters without
    // attaching, so bind always receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.fragment_walk_in_terms_page, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInTermsPageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, which names its id.
    int id;
    // id is set before each lookup, so on a break it holds the id that was not found. For example,
    // if acceptButton is found but cancelButton is not, the exception names the cancelButton
    // resource.
    missingId: {
      id = R.id.acceptButton;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.termsTitleTextView;
      TextView termsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTitleTextView == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeed. The cast assumes the layout root is a
      // RelativeLayout; any other root type throws ClassCastException.
      return new FragmentWalkInTermsPageBinding((RelativeLayout) rootView, acceptButton,
          cancelButton, linearLayout, termsTextView, termsTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
