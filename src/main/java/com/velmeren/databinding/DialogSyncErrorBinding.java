/*
 * Binds the sync-error dialog layout, a ScrollView root holding a short and a full message text
 * view, to final fields. inflate builds the view tree, and bind resolves both text views by ID,
 * throwing a NullPointerException that names the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class DialogSyncErrorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView fullMessageTextView;

  @NonNull
  public final TextView shortMessageTextView;

  /**
   * The constructor is private, so instances come only from bind after both children have been
   * found.
   */
  private DialogSyncErrorBinding(@NonNull ScrollView rootView,
      @NonNull TextView fullMessageTextView, @NonNull TextView shortMessageTextView) {
    this.rootView = rootView;
    this.fullMessageTextView = fullMessageTextView;
    this.shortMessageTextView = shortMessageTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sync_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The short message is looked up only once the full message view is found. Whichever is absent
    // first leaves its ID in id for the error message.
    missingId: {
      id = R.id.full_message_text_view;
      TextView fullMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (fullMessageTextView == null) {
        break missingId;
      }

      id = R.id.short_message_text_view;
      TextView shortMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (shortMessageTextView == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a layout with a different root type fails here with
      // ClassCastException.
      return new DialogSyncErrorBinding((ScrollView) rootView, fullMessageTextView,
          shortMessageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
