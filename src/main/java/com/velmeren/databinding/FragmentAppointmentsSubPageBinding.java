/*
 * Gives typed access to the views of the fragment_appointments_sub_page layout: a FrameLayout root
 * plus a text view, two frame layouts and a linear layout found by id. Both inflate overloads
 * finish in bind, which also serves a view tree inflated elsewhere. bind fills all four fields or
 * throws, so a built instance never holds a null child.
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

public final class FragmentAppointmentsSubPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appointmentsSubpageTextView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout header;

  private FragmentAppointmentsSubPageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView appointmentsSubpageTextView, @NonNull FrameLayout container,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout header) {
    this.rootView = rootView;
    this.appointmentsSubpageTextView = appointmentsSubpageTextView;
    this.container = container;
    this.contentLayout = contentLayout;
    this.header = header;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentsSubPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root element's layout_ attributes are not
    // turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentsSubPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false even when a parent is given, so the parent only
    // supplies layout parameters. addView then attaches the root only on request, and passing true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_appointments_sub_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentsSubPageBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id pointing at the first view
    // found missing, in the order written.
    missingId: {
      id = R.id.appointments_subpage_text_view;
      TextView appointmentsSubpageTextView = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsSubpageTextView == null) {
        break missingId;
      }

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

      return new FragmentAppointmentsSubPageBinding((FrameLayout) rootView,
          appointmentsSubpageTextView, container, contentLayout, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
