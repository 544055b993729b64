/*
 * Binds the fragment_so_module layout. inflate creates the view tree, and bind looks up two
 * required children, contentContainer and then hiddenView, under a RelativeLayout root. The first
 * id that cannot be found is reported in a NullPointerException; otherwise the private constructor
 * stores the three references.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;

public final class FragmentSoModuleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final UserInterceptFrameLayout contentContainer;

  @NonNull
  public final View hiddenView;

  private FragmentSoModuleBinding(@NonNull RelativeLayout rootView,
      @NonNull UserInterceptFrameLayout contentContainer, @NonNull View hiddenView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.hiddenView = hiddenView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView below does that only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_so_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoModuleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.content_container;
      // The assignment casts to UserInterceptFrameLayout, so a view of another type with this id
      // throws ClassCastException rather than breaking out.
      UserInterceptFrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.hiddenView;
      View hiddenView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException, not as a missing id.
      return new FragmentSoModuleBinding((RelativeLayout) rootView, contentContainer, hiddenView);
    }
    // id still holds the id whose lookup failed, so the message names content_container or
    // hiddenView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
