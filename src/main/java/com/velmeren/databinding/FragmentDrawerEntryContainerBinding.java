/*
 * Binds the drawer entry container layout, a NestedScrollView root holding a FrameLayout container
 * and a no-sale button. inflate creates the tree from fragment_drawer_entry_container and passes
 * the root to bind, which finds both children in order and throws NullPointerException naming the
 * first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

@SuppressWarnings("unused")
public final class FragmentDrawerEntryContainerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout drawerEntryContainer;

  @NonNull
  public final AppCompatButton noSaleButton;

  /**
   * Private and called only from bind after both children were found, so neither field is ever
   * null.
   */
  private FragmentDrawerEntryContainerBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout drawerEntryContainer, @NonNull AppCompatButton noSaleButton) {
    this.rootView = rootView;
    this.drawerEntryContainer = drawerEntryContainer;
    this.noSaleButton = noSaleButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerEntryContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerEntryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_drawer_entry_container, parent, false);
    // Binding runs after addView, so if a child is missing the exception comes with the root
    // already attached to parent, which must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerEntryContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.drawer_entry_container;
      FrameLayout drawerEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerEntryContainer == null) {
        break missingId;
      }

      // Reached only if drawer_entry_container was found, so a layout missing both views reports
      // drawer_entry_container.
      id = R.id.noSaleButton;
      AppCompatButton noSaleButton = ViewBindings.findChildViewById(rootView, id);
      if (noSaleButton == null) {
        break missingId;
      }

      // The root must be the androidx NestedScrollView, which does not extend ScrollView, so a
      // plain framework ScrollView root fails this cast.
      return new FragmentDrawerEntryContainerBinding((NestedScrollView) rootView,
          drawerEntryContainer, noSaleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
