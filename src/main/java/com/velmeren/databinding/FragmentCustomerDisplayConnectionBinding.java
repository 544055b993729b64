/*
 * Binds the customer display connection layout, which holds a title, device info text, a progress
 * bar, a rescan button, an instruction line, a server list and a terms text, all under a
 * RelativeLayout root. inflate builds the view tree, attaches it only if asked, and passes its
 * root to bind. bind looks up the seven views by id in a fixed order and stops at the first one
 * missing, throwing a NullPointerException that names it. A built instance therefore holds a
 * non-null reference for every view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICListView;

/**
 * The only ways to get an instance are bind and the inflate overloads that call it.
 */
public final class FragmentCustomerDisplayConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deviceInfoTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton rescanButton;

  @NonNull
  public final TextView serverListInstructionTextView;

  @NonNull
  public final ICListView serverListView;

  @NonNull
  public final TextView termsAndPrivacyTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Five of the seven arguments are TextView or ICListView and the order must match the fields, so
   * swapping two TextView arguments would compile and bind the wrong view.
   */
  private FragmentCustomerDisplayConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceInfoTextView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton rescanButton, @NonNull TextView serverListInstructionTextView,
      @NonNull ICListView serverListView, @NonNull TextView termsAndPrivacyTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.deviceInfoTextView = deviceInfoTextView;
    this.progressBar = progressBar;
    this.rescanButton = rescanButton;
    this.serverListInstructionTextView = serverListInstructionTextView;
    this.serverListView = serverListView;
    this.termsAndPrivacyTextView = termsAndPrivacyTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDisplayConnectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no layout params from a container and the caller must
    // add it to the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayConnectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the layout's root, not the parent. The parent still
    // decides which kind of layout params the root receives.
    View root = inflater.inflate(R.layout.fragment_customer_display_connection, parent, false);
    // With attachToParent set to true, parent must not be null, or addView throws before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerDisplayConnectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so when a break leaves the block it holds the id of the
    // first missing view, and later views are not searched.
    missingId: {
      id = R.id.device_info_text_view;
      // The search covers the children of rootView and their subtrees, not rootView itself. A view
      // of the wrong class under this id throws a ClassCastException instead of the missing-id
      // error.
      TextView deviceInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rescan_button;
      AppCompatButton rescanButton = ViewBindings.findChildViewById(rootView, id);
      if (rescanButton == null) {
        break missingId;
      }

      id = R.id.server_list_instruction_text_view;
      TextView serverListInstructionTextView = ViewBindings.findChildViewById(rootView, id);
      if (serverListInstructionTextView == null) {
        break missingId;
      }

      id = R.id.server_list_view;
      ICListView serverListView = ViewBindings.findChildViewById(rootView, id);
      if (serverListView == null) {
        break missingId;
      }

      id = R.id.terms_and_privacy_text_view;
      TextView termsAndPrivacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyTextView == null) {
        break missingId;
      }

      // This is the last lookup. If only title_text_view is absent, the six lookups before it
      // succeed and the error names title_text_view.
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after every lookup has succeeded.
      return new FragmentCustomerDisplayConnectionBinding((RelativeLayout) rootView,
          deviceInfoTextView, progressBar, rescanButton, serverListInstructionTextView,
          serverListView, termsAndPrivacyTextView, titleTextView);
    }
    // getResourceName turns the numeric id into a name of the form package:id/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
