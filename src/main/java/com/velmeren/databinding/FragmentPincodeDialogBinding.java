/*
 * Binds the views of the fragment_pincode_dialog layout to typed final fields. Either inflate
 * overload inflates the layout and passes the new root to bind. bind looks up fifteen required
 * children by ID in a fixed order and constructs the binding only when all are found. The first
 * missing child ends the search and is reported by its resource name in a NullPointerException.
 * The root must be a RelativeLayout, since bind casts it for getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

/**
 * Instances are created only through bind, because the constructor is private, so no field of a
 * built binding is null.
 */
public final class FragmentPincodeDialogBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; unlike the other fields it is not looked up by ID but
   * cast from the view given to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton closeButton;

  @NonNull
  public final LinearLayout closeButtonContainer;

  /**
   * Here this is a FrameLayout, whereas the pincode binding's container is a LinearLayout; each
   * binding's field types follow its own layout.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MaterialGlyphButton fingerprintButton;

  @NonNull
  public final LinearLayout fingerprintButtonContainer;

  @NonNull
  public final TextView lastLoginTextView;

  @NonNull
  public final LinearLayout lockoutContainer;

  @NonNull
  public final TextView lockoutMessageTextView;

  @NonNull
  public final MaterialGlyphButton logOutButton;

  @NonNull
  public final LinearLayout logoutButtonContainer;

  @NonNull
  public final AppCompatButton passwordButton;

  @NonNull
  public final LinearLayout syncStatusContainer;

  @NonNull
  public final ProgressBar syncStatusProgressBar;

  @NonNull
  public final TextView syncStatusTextView;

  /**
   * Looked up by ID like the other children, whereas rootView comes from a cast; both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout topContainer;

  /**
   * Only stores its arguments, in the same order bind found them; bind has already rejected any
   * null lookup.
   */
  private FragmentPincodeDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton closeButton, @NonNull LinearLayout closeButtonContainer,
      @NonNull FrameLayout container, @NonNull MaterialGlyphButton fingerprintButton,
      @NonNull LinearLayout fingerprintButtonContainer, @NonNull TextView lastLoginTextView,
      @NonNull LinearLayout lockoutContainer, @NonNull TextView lockoutMessageTextView,
      @NonNull MaterialGlyphButton logOutButton, @NonNull LinearLayout logoutButtonContainer,
      @NonNull AppCompatButton passwordButton, @NonNull LinearLayout syncStatusContainer,
      @NonNull ProgressBar syncStatusProgressBar, @NonNull TextView syncStatusTextView,
      @NonNull RelativeLayout topContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeButtonContainer = closeButtonContainer;
    this.container = container;
    this.fingerprintButton = fingerprintButton;
    this.fingerprintButtonContainer = fingerprintButtonContainer;
    this.lastLoginTextView = lastLoginTextView;
    this.lockoutContainer = lockoutContainer;
    this.lockoutMessageTextView = lockoutMessageTextView;
    this.logOutButton = logOutButton;
    this.logoutButtonContainer = logoutButtonContainer;
    this.passwordButton = passwordButton;
    this.syncStatusContainer = syncStatusContainer;
    this.syncStatusProgressBar = syncStatusProgressBar;
    this.syncStatusTextView = syncStatusTextView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPincodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPincodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the dialog root itself rather
    // than the parent, while the parent can still supply layout params.
    View root = inflater.inflate(R.layout.fragment_pincode_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPincodeDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is assigned before each search, so on a break it holds the first missing ID in the order
    // closeButton through topContainer, and later views are not checked.
    missingId: {
      id = R.id.closeButton;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closeButtonContainer;
      LinearLayout closeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fingerprintButton;
      MaterialGlyphButton fingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButton == null) {
        break missingId;
      }

      id = R.id.fingerprintButtonContainer;
      LinearLayout fingerprintButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButtonContainer == null) {
        break missingId;
      }

      id = R.id.lastLoginTextView;
      TextView lastLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastLoginTextView == null) {
        break missingId;
      }

      id = R.id.lockoutContainer;
      LinearLayout lockoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockoutContainer == null) {
        break missingId;
      }

      id = R.id.lockoutMessageTextView;
      TextView lockoutMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (lockoutMessageTextView == null) {
        break missingId;
      }

      id = R.id.logOutButton;
      MaterialGlyphButton logOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.logoutButtonContainer;
      LinearLayout logoutButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoutButtonContainer == null) {
        break missingId;
      }

      id = R.id.passwordButton;
      AppCompatButton passwordButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordButton == null) {
        break missingId;
      }

      id = R.id.syncStatusContainer;
      LinearLayout syncStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusContainer == null) {
        break missingId;
      }

      id = R.id.syncStatusProgressBar;
      ProgressBar syncStatusProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusProgressBar == null) {
        break missingId;
      }

      id = R.id.syncStatusTextView;
      TextView syncStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusTextView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only here, after all fifteen lookups succeed, so a missing
      // child is reported before a root of the wrong type raises ClassCastException.
      return new FragmentPincodeDialogBinding((RelativeLayout) rootView, closeButton,
          closeButtonContainer, container, fingerprintButton, fingerprintButtonContainer,
          lastLoginTextView, lockoutContainer, lockoutMessageTextView, logOutButton,
          logoutButtonContainer, passwordButton, syncStatusContainer, syncStatusProgressBar,
          syncStatusTextView, topContainer);
    }
    // Converts the numeric ID into its resource name so the exception message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
