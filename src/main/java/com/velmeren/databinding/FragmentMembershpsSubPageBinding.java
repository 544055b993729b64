/*
 * Binds the fragment_membershps_sub_page layout: a FrameLayout root holding a container frame, a
 * content LinearLayout, a header frame and a sub-page text view. inflate creates the tree and
 * passes it to bind. bind looks each child up by id in a fixed order. It returns a binding with
 * every field set, or throws with the resource name of the first absent id. The root itself is
 * exposed only through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentMembershpsSubPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final TextView membershipsSubpageTextView;

  private FragmentMembershpsSubPageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout header, @NonNull TextView membershipsSubpageTextView) {
    this.rootView = rootView;
    this.container = container;
    this.contentLayout = contentLayout;
    this.header = header;
    this.membershipsSubpageTextView = membershipsSubpageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershpsSubPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershpsSubPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, while parent still supplies layout params.
    // Attachment is done below only when asked, and then parent is required.
    View root = inflater.inflate(R.layout.fragment_membershps_sub_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershpsSubPageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // The order decides the report. With header and container both absent, the block breaks at
    // container first, and the message names container.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.memberships_subpage_text_view;
      TextView membershipsSubpageTextView = ViewBindings.findChildViewById(rootView, id);
      if (membershipsSubpageTextView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all four lookups. A wrongly typed root
      // therefore fails with ClassCastException only when every child was found.
      return new FragmentMembershpsSubPageBinding((FrameLayout) rootView, container, contentLayout,
          header, membershipsSubpageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
