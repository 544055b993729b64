/*
 * Binds the dialog form of the web-view-based screen: a LinearLayout root holding back and forward
 * CircleGlyphButton controls, a RelativeLayout content container and a FrameLayout dialog
 * container. Callers inflate through either inflate method or hand an existing view to bind. bind
 * resolves the four children by id in the order back, content, dialog, forward. The constructor is
 * private, so bind is the only way to build an instance, and every field comes from a successful
 * lookup.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.CircleGlyphButton;

public final class FragmentWebViewBasedDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleGlyphButton backButton;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final FrameLayout dialogContainer;

  @NonNull
  public final CircleGlyphButton forwardButton;

  private FragmentWebViewBasedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CircleGlyphButton backButton, @NonNull RelativeLayout contentContainer,
      @NonNull FrameLayout dialogContainer, @NonNull CircleGlyphButton forwardButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentContainer = contentContainer;
    this.dialogContainer = dialogContainer;
    this.forwardButton = forwardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBasedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBasedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root. A true attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_web_view_based_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBasedDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, which names its id.
    int id;
    // The lookups stop at the first failure. For example, if the back button and content container
    // are found but dialog_container is not, id holds R.id.dialog_container, and forwardButton is
    // never searched.
    missingId: {
      id = R.id.backButton;
      CircleGlyphButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      CircleGlyphButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new FragmentWebViewBasedDialogBinding((LinearLayout) rootView, backButton,
          contentContainer, dialogContainer, forwardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
