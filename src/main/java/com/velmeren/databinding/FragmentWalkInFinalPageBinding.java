/*
 * Binds fragment_walk_in_final_page to four typed child views and its LinearLayout root. inflate
 * builds the layout and forwards the root to bind. bind checks finalContent, finishButton,
 * thankYouImageView and thankYouTextView in that order, and returns a holder only when all four
 * exist. Otherwise it stops at the first absent one and throws a NullPointerException naming it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

public final class FragmentWalkInFinalPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout finalContent;

  @NonNull
  public final AppCompatButton finishButton;

  /**
   * Typed as Volley's NetworkImageView, so the layout must declare that class under this id.
   */
  @NonNull
  public final NetworkImageView thankYouImageView;

  @NonNull
  public final TextView thankYouTextView;

  /**
   * Private: instances come only from bind, which passes views it has already found non-null.
   */
  private FragmentWalkInFinalPageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout finalContent, @NonNull AppCompatButton finishButton,
      @NonNull NetworkImageView thankYouImageView, @NonNull TextView thankYouTextView) {
    this.rootView = rootView;
    this.finalContent = finalContent;
    this.finishButton = finishButton;
    this.thankYouImageView = thankYouImageView;
    this.thankYouTextView = thankYouTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInFinalPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInFinalPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only lends layout params. The root joins parent in the next step, and only if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_walk_in_final_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInFinalPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.finalContent;
      LinearLayout finalContent = ViewBindings.findChildViewById(rootView, id);
      if (finalContent == null) {
        break missingId;
      }

      id = R.id.finishButton;
      AppCompatButton finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.thankYouImageView;
      // Because findChildViewById is generic, a view of another class under this id makes the
      // assignment throw ClassCastException rather than taking the missing-view path.
      NetworkImageView thankYouImageView = ViewBindings.findChildViewById(rootView, id);
      if (thankYouImageView == null) {
        break missingId;
      }

      id = R.id.thankYouTextView;
      TextView thankYouTextView = ViewBindings.findChildViewById(rootView, id);
      if (thankYouTextView == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the root of the bound view tree
      // is any other type.
      return new FragmentWalkInFinalPageBinding((LinearLayout) rootView, finalContent, finishButton,
          thankYouImageView, thankYouTextView);
    }
    // For example, a missing image view gives "Missing required view with ID:
    // com.velmeren:id/thankYouImageView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
