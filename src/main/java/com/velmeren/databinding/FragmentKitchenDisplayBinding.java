/*
 * Builds a typed holder for the kitchen display fragment layout: the RelativeLayout root plus
 * seventeen required child views. Callers either inflate the layout with one of the two inflate
 * overloads or pass an already inflated view to bind, and both paths end in bind. bind looks up
 * every id and calls the private constructor only after all of them are found. A failed lookup
 * ends the search and throws an exception naming the missing resource, so a constructed instance
 * never holds a null view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentKitchenDisplayBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns the same RelativeLayout object
   * that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton connectButton;

  @NonNull
  public final KeyInputReadyFrameLayout contentContainer;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final TextView deviceInfoTextView;

  @NonNull
  public final RelativeLayout errorContainer;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final MaterialGlyphButton infoButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialGlyphButton recallModeButton;

  @NonNull
  public final AppCompatButton rescanButton;

  @NonNull
  public final MaterialGlyphButton resetConnectionButton;

  @NonNull
  public final TextView searchServerTitleTextView;

  @NonNull
  public final TextView serverListInstructionTextView;

  @NonNull
  public final ICListView serverListView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView termsAndPrivacyTextView;

  @NonNull
  public final RelativeLayout topBarContainer;

  /**
   * Private, so bind is the only way to build an instance; it stores the views as given with no
   * checks of its own, relying on bind having already rejected nulls.
   */
  private FragmentKitchenDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton connectButton, @NonNull KeyInputReadyFrameLayout contentContainer,
      @NonNull TextView countTextView, @NonNull TextView deviceInfoTextView,
      @NonNull RelativeLayout errorContainer, @NonNull LinearLayout imageLayout,
      @NonNull MaterialGlyphButton infoButton, @NonNull ProgressBar progressBar,
      @NonNull MaterialGlyphButton recallModeButton, @NonNull AppCompatButton rescanButton,
      @NonNull MaterialGlyphButton resetConnectionButton,
      @NonNull TextView searchServerTitleTextView,
      @NonNull TextView serverListInstructionTextView, @NonNull ICListView serverListView,
      @NonNull TextView statusTextView, @NonNull TextView termsAndPrivacyTextView,
      @NonNull RelativeLayout topBarContainer) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.contentContainer = contentContainer;
    this.countTextView = countTextView;
    this.deviceInfoTextView = deviceInfoTextView;
    this.errorContainer = errorContainer;
    this.imageLayout = imageLayout;
    this.infoButton = infoButton;
    this.progressBar = progressBar;
    this.recallModeButton = recallModeButton;
    this.rescanButton = rescanButton;
    this.resetConnectionButton = resetConnectionButton;
    this.searchServerTitleTextView = searchServerTitleTextView;
    this.serverListInstructionTextView = serverListInstructionTextView;
    this.serverListView = serverListView;
    this.statusTextView = statusTextView;
    this.termsAndPrivacyTextView = termsAndPrivacyTextView;
    this.topBarContainer = topBarContainer;
  }

  /**
   * Returns the narrower RelativeLayout type instead of View, which the ViewBinding interface
   * permits as a covariant return.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentKitchenDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKitchenDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes become layout params for that container,
    // but attachment is always false here; the view is attached by hand below so that root stays
    // the inflated layout rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_kitchen_display, parent, false);
    // Parent is dereferenced in this branch, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in a fixed order and builds the binding only when
   * every lookup succeeds; rootView must be this layout's RelativeLayout root, since it is cast to
   * that type at the end.
   */
  @NonNull
  public static FragmentKitchenDisplayBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so the code after
    // the block runs only on failure.
    missingId: {
      id = R.id.connect_button;
      // A null result means no view with this id exists under rootView; the generic result is cast
      // to the declared type on assignment, so a view of a different class fails with
      // ClassCastException instead.
      AppCompatButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      KeyInputReadyFrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.count_text_view;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      id = R.id.device_info_text_view;
      TextView deviceInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTextView == null) {
        break missingId;
      }

      id = R.id.error_container;
      RelativeLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.image_layout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.info_button;
      MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recall_mode_button;
      MaterialGlyphButton recallModeButton = ViewBindings.findChildViewById(rootView, id);
      if (recallModeButton == null) {
        break missingId;
      }

      id = R.id.rescan_button;
      AppCompatButton rescanButton = ViewBindings.findChildViewById(rootView, id);
      if (rescanButton == null) {
        break missingId;
      }

      id = R.id.reset_connection_button;
      MaterialGlyphButton resetConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (resetConnectionButton == null) {
        break missingId;
      }

      id = R.id.search_server_title_text_view;
      TextView searchServerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchServerTitleTextView == null) {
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

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.terms_and_privacy_text_view;
      TextView termsAndPrivacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyTextView == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of the id names, so when several views are missing only
      // the first is reported; if content_container and top_bar_container are both absent, the
      // message names content_container.
      id = R.id.top_bar_container;
      RelativeLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned a view; this cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      return new FragmentKitchenDisplayBinding((RelativeLayout) rootView, connectButton,
          contentContainer, countTextView, deviceInfoTextView, errorContainer, imageLayout,
          infoButton, progressBar, recallModeButton, rescanButton, resetConnectionButton,
          searchServerTitleTextView, serverListInstructionTextView, serverListView, statusTextView,
          termsAndPrivacyTextView, topBarContainer);
    }
    // getResourceName turns the id left by the failed step into its full package:type/entry name;
    // for example, with connect_button present and content_container absent, id holds
    // R.id.content_container at this point.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked exception at bind time rather than as a null field
    // used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
