/*
 * Wraps the app-update screen layout. inflate builds the tree under a FrameLayout root and passes
 * it to bind, which resolves twelve descendants (the background image, containers, download
 * controls, progress views, release notes, reload button and version text) and stores them in
 * final fields. A binding exists only once every lookup has succeeded, so callers can use any
 * field without null checks.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentAppUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final ConstraintLayout contentContainerView;

  @NonNull
  public final AppCompatButton downloadButton;

  @NonNull
  public final ConstraintLayout downloadContainer;

  @NonNull
  public final TextView downloadProgressTextView;

  @NonNull
  public final TextView downloadTitleTextView;

  @NonNull
  public final CardView infoCardContainer;

  @NonNull
  public final FrameLayout infoContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView releaseNotesTextView;

  @NonNull
  public final MaterialGlyphButton reloadButton;

  @NonNull
  public final TextView versionTextView;

  /**
   * This is reached only from bind after all twelve views were found, and each argument maps
   * one-to-one onto its field.
   */
  private FragmentAppUpdateBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImageView,
      @NonNull ConstraintLayout contentContainerView, @NonNull AppCompatButton downloadButton,
      @NonNull ConstraintLayout downloadContainer, @NonNull TextView downloadProgressTextView,
      @NonNull TextView downloadTitleTextView, @NonNull CardView infoCardContainer,
      @NonNull FrameLayout infoContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView releaseNotesTextView, @NonNull MaterialGlyphButton reloadButton,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.bgImageView = bgImageView;
    this.contentContainerView = contentContainerView;
    this.downloadButton = downloadButton;
    this.downloadContainer = downloadContainer;
    this.downloadProgressTextView = downloadProgressTextView;
    this.downloadTitleTextView = downloadTitleTextView;
    this.infoCardContainer = infoCardContainer;
    this.infoContainer = infoContainer;
    this.progressBar = progressBar;
    this.releaseNotesTextView = releaseNotesTextView;
    this.reloadButton = reloadButton;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // This returns the FrameLayout that bind received, which is the view to place in a hierarchy;
    // the twelve fields are its descendants, not the root.
    return rootView;
  }

  @NonNull
  public static FragmentAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the form with no parent, so the root gets no layout params from a parent and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attachment happens
    // separately below, so bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_app_update, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppUpdateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Breaking out of this labeled block skips the return and lands on the exception, with id
    // still holding the id that failed.
    missingId: {
      // The checks run in this fixed order, so if both download_button and progress_bar are
      // missing, the message names download_button, because it is checked fourth and the block
      // exits there.
      id = R.id.bg_image_view;
      ImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.content_container_view;
      ConstraintLayout contentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (contentContainerView == null) {
        break missingId;
      }

      id = R.id.download_button;
      AppCompatButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_container;
      ConstraintLayout downloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadContainer == null) {
        break missingId;
      }

      id = R.id.download_progress_text_view;
      TextView downloadProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressTextView == null) {
        break missingId;
      }

      id = R.id.download_title_text_view;
      TextView downloadTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitleTextView == null) {
        break missingId;
      }

      id = R.id.info_card_container;
      CardView infoCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoCardContainer == null) {
        break missingId;
      }

      id = R.id.info_container;
      FrameLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.release_notes_text_view;
      TextView releaseNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (releaseNotesTextView == null) {
        break missingId;
      }

      id = R.id.reload_button;
      MaterialGlyphButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The root is cast only after every lookup, so a root that is not a FrameLayout throws
      // ClassCastException here even when all its children exist.
      return new FragmentAppUpdateBinding((FrameLayout) rootView, bgImageView, contentContainerView,
          downloadButton, downloadContainer, downloadProgressTextView, downloadTitleTextView,
          infoCardContainer, infoContainer, progressBar, releaseNotesTextView, reloadButton,
          versionTextView);
    }
    // The failing numeric id is resolved to its full resource name so the message is readable; the
    // exception type is NullPointerException whichever view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
