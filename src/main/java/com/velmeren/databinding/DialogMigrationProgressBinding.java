/*
 * Gives typed access to the ten views of the dialog_migration_progress layout: two buttons, a
 * progress bar, a percentage label, and a dot and a text label for each of three steps. Inflating
 * through either inflate overload, or binding an existing root, ends in bind, which looks up each
 * id in turn and builds the binding only when all ten are present. The class holds no state beyond
 * these final references, so a binding stays tied to the one root it was built from.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class DialogMigrationProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button migrationInstallAgainButton;

  @NonNull
  public final Button migrationManualHelpButton;

  @NonNull
  public final ProgressBar migrationProgressBar;

  @NonNull
  public final TextView migrationProgressPercent;

  /**
   * Steps are numbered 1 to 3, each with its own dot and text view. No collection groups them, so
   * code that walks the steps must name each pair.
   */
  @NonNull
  public final TextView migrationStep1Dot;

  @NonNull
  public final TextView migrationStep1Text;

  @NonNull
  public final TextView migrationStep2Dot;

  @NonNull
  public final TextView migrationStep2Text;

  @NonNull
  public final TextView migrationStep3Dot;

  @NonNull
  public final TextView migrationStep3Text;

  private DialogMigrationProgressBinding(@NonNull LinearLayout rootView,
      @NonNull Button migrationInstallAgainButton, @NonNull Button migrationManualHelpButton,
      @NonNull ProgressBar migrationProgressBar, @NonNull TextView migrationProgressPercent,
      @NonNull TextView migrationStep1Dot, @NonNull TextView migrationStep1Text,
      @NonNull TextView migrationStep2Dot, @NonNull TextView migrationStep2Text,
      @NonNull TextView migrationStep3Dot, @NonNull TextView migrationStep3Text) {
    this.rootView = rootView;
    this.migrationInstallAgainButton = migrationInstallAgainButton;
    this.migrationManualHelpButton = migrationManualHelpButton;
    this.migrationProgressBar = migrationProgressBar;
    this.migrationProgressPercent = migrationProgressPercent;
    this.migrationStep1Dot = migrationStep1Dot;
    this.migrationStep1Text = migrationStep1Text;
    this.migrationStep2Dot = migrationStep2Dot;
    this.migrationStep2Text = migrationStep2Text;
    this.migrationStep3Dot = migrationStep3Dot;
    this.migrationStep3Text = migrationStep3Text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMigrationProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMigrationProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach set to false lets the inflater use the parent's layout
    // parameters while returning the new root itself. The explicit addView is the only attach
    // step, so it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_migration_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMigrationProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Checks run in constructor-argument order, buttons first and the step 3 text last. With both
    // the progress bar and the step 2 dot missing, the error names the progress bar because it is
    // reached first.
    missingId: {
      id = R.id.migration_install_again_button;
      Button migrationInstallAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (migrationInstallAgainButton == null) {
        break missingId;
      }

      id = R.id.migration_manual_help_button;
      Button migrationManualHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (migrationManualHelpButton == null) {
        break missingId;
      }

      id = R.id.migration_progress_bar;
      ProgressBar migrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (migrationProgressBar == null) {
        break missingId;
      }

      id = R.id.migration_progress_percent;
      TextView migrationProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (migrationProgressPercent == null) {
        break missingId;
      }

      id = R.id.migration_step1_dot;
      TextView migrationStep1Dot = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep1Dot == null) {
        break missingId;
      }

      id = R.id.migration_step1_text;
      TextView migrationStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep1Text == null) {
        break missingId;
      }

      id = R.id.migration_step2_dot;
      TextView migrationStep2Dot = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep2Dot == null) {
        break missingId;
      }

      id = R.id.migration_step2_text;
      TextView migrationStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep2Text == null) {
        break missingId;
      }

      id = R.id.migration_step3_dot;
      TextView migrationStep3Dot = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep3Dot == null) {
        break missingId;
      }

      id = R.id.migration_step3_text;
      TextView migrationStep3Text = ViewBindings.findChildViewById(rootView, id);
      if (migrationStep3Text == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The cast requires the layout root to
      // be a LinearLayout.
      return new DialogMigrationProgressBinding((LinearLayout) rootView, migrationInstallAgainButton,
          migrationManualHelpButton, migrationProgressBar, migrationProgressPercent, migrationStep1Dot,
          migrationStep1Text, migrationStep2Dot, migrationStep2Text, migrationStep3Dot,
          migrationStep3Text);
    }
    // Resources.getResourceName resolves id to its full name. An id unknown to the app's resources
    // would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
