/*
 * Resolves the help screen layout into typed fields: a grid container, a separator, a web view,
 * welcome text and a volume row of a slider between two glyph views. inflate() builds
 * fragment_help and passes the root to bind(). bind() looks up the seven children in a fixed order
 * and throws a NullPointerException naming the first ID it cannot find. The root is exposed as a
 * RelativeLayout through getRoot().
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout gridContainer;

  /**
   * Typed as plain View, so any widget under the separator ID satisfies the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final MaterialGlyphView volumeDownTextView;

  @NonNull
  public final SeekBar volumeSlider;

  @NonNull
  public final MaterialGlyphView volumeUpTextView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TextView welcomeText;

  /**
   * Private, so instances come only from bind(), which calls this after all seven lookups succeed.
   */
  private FragmentHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout gridContainer, @NonNull View separator,
      @NonNull MaterialGlyphView volumeDownTextView, @NonNull SeekBar volumeSlider,
      @NonNull MaterialGlyphView volumeUpTextView, @NonNull WebView webView,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.gridContainer = gridContainer;
    this.separator = separator;
    this.volumeDownTextView = volumeDownTextView;
    this.volumeSlider = volumeSlider;
    this.volumeUpTextView = volumeUpTextView;
    this.webView = webView;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attachToParent true with a null parent fails
    // at the addView call below.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run grid_container, separator, volume_down_text_view, volume_slider,
    // volume_up_text_view, web_view, then welcome_text; with both web_view and welcome_text
    // missing, only web_view is reported.
    missingId: {
      id = R.id.grid_container;
      FrameLayout gridContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridContainer == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.volume_down_text_view;
      // Both volume glyph views are cast to MaterialGlyphView on assignment, so a different class
      // under either ID throws ClassCastException, not the missing-ID error.
      MaterialGlyphView volumeDownTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeDownTextView == null) {
        break missingId;
      }

      id = R.id.volume_slider;
      SeekBar volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      id = R.id.volume_up_text_view;
      MaterialGlyphView volumeUpTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeUpTextView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after every child
      // lookup has already passed.
      return new FragmentHelpBinding((RelativeLayout) rootView, gridContainer, separator,
          volumeDownTextView, volumeSlider, volumeUpTextView, webView, welcomeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
