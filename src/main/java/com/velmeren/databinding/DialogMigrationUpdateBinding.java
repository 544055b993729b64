/*
 * Binds the dialog_migration_update layout, a LinearLayout root with a title, a message and two
 * buttons, one for updating and one for updating manually. The inflate overloads and bind form one
 * path, inflation first and lookup second. bind builds a binding only if it finds all four
 * children.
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

public final class DialogMigrationUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button migrationUpdateButton;

  @NonNull
  public final Button migrationUpdateManuallyButton;

  @NonNull
  public final TextView migrationUpdateMessage;

  @NonNull
  public final TextView migrationUpdateTitle;

  /**
   * The constructor is private, so a binding is obtained only through bind, which has already
   * checked every argument for null.
   */
  private DialogMigrationUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull Button migrationUpdateButton, @NonNull Button migrationUpdateManuallyButton,
      @NonNull TextView migrationUpdateMessage, @NonNull TextView migrationUpdateTitle) {
    this.rootView = rootView;
    this.migrationUpdateButton = migrationUpdateButton;
    this.migrationUpdateManuallyButton = migrationUpdateManuallyButton;
    this.migrationUpdateMessage = migrationUpdateMessage;
    this.migrationUpdateTitle = migrationUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMigrationUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMigrationUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching returns root with the parent's layout
    // parameters. The conditional addView then attaches it, which requires parent to be non-null
    // in that case.
    View root = inflater.inflate(R.layout.dialog_migration_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMigrationUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // For example, a layout missing only the title passes the first three lookups and then breaks
    // with id set to migration_update_title.
    missingId: {
      id = R.id.migration_update_button;
      Button migrationUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (migrationUpdateButton == null) {
        break missingId;
      }

      id = R.id.migration_update_manually_button;
      Button migrationUpdateManuallyButton = ViewBindings.findChildViewById(rootView, id);
      if (migrationUpdateManuallyButton == null) {
        break missingId;
      }

      id = R.id.migration_update_message;
      TextView migrationUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (migrationUpdateMessage == null) {
        break missingId;
      }

      id = R.id.migration_update_title;
      TextView migrationUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (migrationUpdateTitle == null) {
        break missingId;
      }

      // The root keeps its concrete LinearLayout type, which getRoot exposes without a further
      // cast.
      return new DialogMigrationUpdateBinding((LinearLayout) rootView, migrationUpdateButton,
          migrationUpdateManuallyButton, migrationUpdateMessage, migrationUpdateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
