/*
 * Binds the table-layout screen's view tree to typed fields, so callers reach its tab bar, room
 * view, config button and other children without repeated lookups. Both inflate overloads inflate
 * the layout detached and hand the root to bind. bind looks up each required child in turn and
 * either builds the binding or throws, naming the first missing id. The object holds only final
 * references, so it reflects the tree as found at bind time.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Modules.HostView.Views.RoomView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentTableLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final FrameLayout auxiliaryContainer;

  @NonNull
  public final MaterialGlyphView configButton;

  @NonNull
  public final TextView emptyMessageView;

  @NonNull
  public final RoomView roomView;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final LinearLayout topLayout;

  private FragmentTableLayoutBinding(@NonNull RelativeLayout rootView_,
      @NonNull FrameLayout auxiliaryContainer, @NonNull MaterialGlyphView configButton,
      @NonNull TextView emptyMessageView, @NonNull RoomView roomView,
      @NonNull RelativeLayout rootView, @NonNull TabLayout tabLayout, @NonNull View topDivider,
      @NonNull LinearLayout topLayout) {
    this.rootView_ = rootView_;
    this.auxiliaryContainer = auxiliaryContainer;
    this.configButton = configButton;
    this.emptyMessageView = emptyMessageView;
    this.roomView = roomView;
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.topDivider = topDivider;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentTableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from XML are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the parent only supplies LayoutParams; attaching happens
    // through addView below, and a true flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_table_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.auxiliary_container;
      FrameLayout auxiliaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (auxiliaryContainer == null) {
        break missingId;
      }

      id = R.id.config_button;
      MaterialGlyphView configButton = ViewBindings.findChildViewById(rootView, id);
      if (configButton == null) {
        break missingId;
      }

      id = R.id.empty_message_view;
      TextView emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }

      id = R.id.room_view;
      RoomView roomView = ViewBindings.findChildViewById(rootView, id);
      if (roomView == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException after the first four children are found and before tab_layout is
      // checked.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new FragmentTableLayoutBinding((RelativeLayout) rootView, auxiliaryContainer,
          configButton, emptyMessageView, roomView, rootView_, tabLayout, topDivider, topLayout);
    }
    // Reached only through a break, when id holds the lookup that failed; a missing config button,
    // for example, gives a message ending in id/config_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
