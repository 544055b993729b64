/*
 * Binds the migration banner layout, a LinearLayout with a dismiss Button and a message TextView,
 * to named fields. The inflate methods inflate R.layout.view_migration_banner and delegate to
 * bind. bind requires both views and throws a NullPointerException naming the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ViewMigrationBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as Button, so the view under migration_banner_dismiss must be a Button or one of its
   * subclasses.
   */
  @NonNull
  public final Button migrationBannerDismiss;

  @NonNull
  public final TextView migrationBannerText;

  /**
   * Only reachable through bind, after both views have been found non-null.
   */
  private ViewMigrationBannerBinding(@NonNull LinearLayout rootView,
      @NonNull Button migrationBannerDismiss, @NonNull TextView migrationBannerText) {
    this.rootView = rootView;
    this.migrationBannerDismiss = migrationBannerDismiss;
    this.migrationBannerText = migrationBannerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMigrationBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root, with layout params taken only from the layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMigrationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while attach stays false. The optional attach below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_migration_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMigrationBannerBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // The dismiss button is checked first, so when both views are absent only its ID is reported.
    missingId: {
      id = R.id.migration_banner_dismiss;
      Button migrationBannerDismiss = ViewBindings.findChildViewById(rootView, id);
      if (migrationBannerDismiss == null) {
        break missingId;
      }

      id = R.id.migration_banner_text;
      TextView migrationBannerText = ViewBindings.findChildViewById(rootView, id);
      if (migrationBannerText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ViewMigrationBannerBinding((LinearLayout) rootView, migrationBannerDismiss,
          migrationBannerText);
    }
    // The message ends with the failed ID's resource name, such as "id/migration_banner_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
