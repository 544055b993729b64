/*
 * Binds the remote search footer layout, exposing its empty-result views, info message, options
 * and search buttons, search button container, progress bar and search description as final
 * fields. The inflate overloads create the view tree under a LinearLayout root and pass it to
 * bind, which resolves all eight children by ID in a fixed order. The binding is built only if
 * every child is present; otherwise a NullPointerException names the first missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;

public final class FooterRemoteSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * emptyResultTextView and emptyResultView come from separate IDs, a text view and a
   * LinearLayout, so a caller can change the text and the layout's state independently.
   */
  @NonNull
  public final TextView emptyResultTextView;

  @NonNull
  public final LinearLayout emptyResultView;

  @NonNull
  public final TextView infoMessageTextView;

  @NonNull
  public final FA6GlyphButton optionsSearchButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * searchButton and searchButtonContainer are separate children, so the button and its
   * LinearLayout container are addressed independently.
   */
  @NonNull
  public final AppCompatButton searchButton;

  @NonNull
  public final LinearLayout searchButtonContainer;

  @NonNull
  public final TextView searchDescription;

  private FooterRemoteSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyResultTextView, @NonNull LinearLayout emptyResultView,
      @NonNull TextView infoMessageTextView, @NonNull FA6GlyphButton optionsSearchButton,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton searchButton,
      @NonNull LinearLayout searchButtonContainer, @NonNull TextView searchDescription) {
    this.rootView = rootView;
    this.emptyResultTextView = emptyResultTextView;
    this.emptyResultView = emptyResultView;
    this.infoMessageTextView = infoMessageTextView;
    this.optionsSearchButton = optionsSearchButton;
    this.progressBar = progressBar;
    this.searchButton = searchButton;
    this.searchButtonContainer = searchButtonContainer;
    this.searchDescription = searchDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterRemoteSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the layout's root gets
    // no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterRemoteSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false and then added by addView, so bind gets the
    // footer's own root. A true flag with a null parent throws.
    View root = inflater.inflate(R.layout.footer_remote_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterRemoteSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, starting from empty_result_text_view. With several children
    // missing, only the earliest in this order appears in the message.
    missingId: {
      id = R.id.empty_result_text_view;
      TextView emptyResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultTextView == null) {
        break missingId;
      }

      id = R.id.empty_result_view;
      LinearLayout emptyResultView = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultView == null) {
        break missingId;
      }

      id = R.id.info_message_text_view;
      TextView infoMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoMessageTextView == null) {
        break missingId;
      }

      id = R.id.options_search_button;
      FA6GlyphButton optionsSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsSearchButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_button;
      AppCompatButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_button_container;
      LinearLayout searchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchButtonContainer == null) {
        break missingId;
      }

      id = R.id.search_description;
      TextView searchDescription = ViewBindings.findChildViewById(rootView, id);
      if (searchDescription == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FooterRemoteSearchBinding((LinearLayout) rootView, emptyResultTextView,
          emptyResultView, infoMessageTextView, optionsSearchButton, progressBar, searchButton,
          searchButtonContainer, searchDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
