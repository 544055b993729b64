/*
 * Binds the vertical order ready layout: a LinearLayout root holding preparing and ready sections,
 * each with a LinearLayout container and a TextView header. The inflate overloads create the tree
 * and hand its root to bind. bind fetches the four children in order and throws
 * NullPointerException naming the first id it cannot find. Its ids and root type match
 * FragmentOrderReadyHorizontalBinding, so the two bind methods accept the same trees; the layout
 * actually used is fixed only by which inflate is called.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentOrderReadyVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout preparingContainer;

  @NonNull
  public final TextView preparingHeader;

  @NonNull
  public final LinearLayout readyContainer;

  @NonNull
  public final TextView readyHeader;

  private FragmentOrderReadyVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout preparingContainer, @NonNull TextView preparingHeader,
      @NonNull LinearLayout readyContainer, @NonNull TextView readyHeader) {
    this.rootView = rootView;
    this.preparingContainer = preparingContainer;
    this.preparingHeader = preparingHeader;
    this.readyContainer = readyContainer;
    this.readyHeader = readyHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderReadyVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its layout_ attributes and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderReadyVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_ready_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderReadyVerticalBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // This order decides which id the error names. If both headers are missing, preparing_header
    // is reported.
    missingId: {
      id = R.id.preparing_container;
      LinearLayout preparingContainer = ViewBindings.findChildViewById(rootView, id);
      if (preparingContainer == null) {
        break missingId;
      }

      id = R.id.preparing_header;
      TextView preparingHeader = ViewBindings.findChildViewById(rootView, id);
      if (preparingHeader == null) {
        break missingId;
      }

      id = R.id.ready_container;
      LinearLayout readyContainer = ViewBindings.findChildViewById(rootView, id);
      if (readyContainer == null) {
        break missingId;
      }

      id = R.id.ready_header;
      TextView readyHeader = ViewBindings.findChildViewById(rootView, id);
      if (readyHeader == null) {
        break missingId;
      }

      return new FragmentOrderReadyVerticalBinding((LinearLayout) rootView, preparingContainer,
          preparingHeader, readyContainer, readyHeader);
    }
    // Reached only through a break, with id holding the failed lookup's id; its resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
