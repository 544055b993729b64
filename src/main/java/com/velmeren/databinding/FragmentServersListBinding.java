/*
 * Holds typed references into the servers list layout: a MaterialGlyphView stored as closeButton,
 * two TextView fields, a ListView and the LinearLayout root. inflate creates the tree from
 * R.layout.fragment_servers_list and passes it to bind. bind resolves all four children or throws,
 * so no field of a returned binding is null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentServersListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView closeButton;

  @NonNull
  public final TextView emptyMessageView;

  @NonNull
  public final ListView serversList;

  @NonNull
  public final TextView tableName;

  private FragmentServersListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView closeButton, @NonNull TextView emptyMessageView,
      @NonNull ListView serversList, @NonNull TextView tableName) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emptyMessageView = emptyMessageView;
    this.serversList = serversList;
    this.tableName = tableName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root exactly as passed to bind; getRoot narrows the ViewBinding return type to
    // LinearLayout.
    return rootView;
  }

  @NonNull
  public static FragmentServersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. The tree is added to it by addView
    // below when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_servers_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServersListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Four lookups run in field order; the first one returning null stops the rest and leaves its
    // ID in id for the message.
    missingId: {
      id = R.id.close_button;
      MaterialGlyphView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.empty_message_view;
      TextView emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }

      id = R.id.servers_list;
      ListView serversList = ViewBindings.findChildViewById(rootView, id);
      if (serversList == null) {
        break missingId;
      }

      id = R.id.table_name;
      TextView tableName = ViewBindings.findChildViewById(rootView, id);
      if (tableName == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentServersListBinding((LinearLayout) rootView, closeButton, emptyMessageView,
          serversList, tableName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
