/*
 * Binds the fragment_check_ins layout, rooted at a RelativeLayout, to four required views: a
 * button, two TextViews and a FrameLayout. The inflate overloads build the tree and call bind.
 * bind looks up connectButton, connectionStatusTextView, list_container and serverNameTextView in
 * that order. It returns a binding only when all four are present; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCheckInsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout because bind casts the given root to
   * that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton connectButton;

  @NonNull
  public final TextView connectionStatusTextView;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final TextView serverNameTextView;

  private FragmentCheckInsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton connectButton, @NonNull TextView connectionStatusTextView,
      @NonNull FrameLayout listContainer, @NonNull TextView serverNameTextView) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.connectionStatusTextView = connectionStatusTextView;
    this.listContainer = listContainer;
    this.serverNameTextView = serverNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckInsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckInsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached, so its layout parameters match parent;
    // attaching, if asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_check_ins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckInsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A break leaves id at the id that failed. For example, if connectButton and
    // connectionStatusTextView are found but list_container is not, the exception names
    // list_container and serverNameTextView is never searched.
    missingId: {
      id = R.id.connectButton;
      AppCompatButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connectionStatusTextView;
      TextView connectionStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusTextView == null) {
        break missingId;
      }

      // Ids are used exactly as declared, some camel-case and some with underscores; each must
      // match the layout's id to be found.
      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.serverNameTextView;
      TextView serverNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (serverNameTextView == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all four lookups succeed, so a root of another
      // type that holds every id fails here with a ClassCastException.
      return new FragmentCheckInsBinding((RelativeLayout) rootView, connectButton,
          connectionStatusTextView, listContainer, serverNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the full resource name of the missing id, looked up on the
    // line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
