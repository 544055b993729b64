/*
 * Binds seven views of the fragment_pet_health_report_card layout to typed fields: a RecyclerView,
 * a LinearLayout, three TextViews and two Buttons. inflate creates the tree and passes its root to
 * bind. bind resolves each id in field order and builds the binding only once all seven are found.
 * Otherwise it throws NullPointerException naming the first id that was not found. Callers read
 * the public final fields, and getRoot returns the LinearLayout root for placing in the UI.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Every field is final and set once by the private constructor, so a binding keeps pointing at the
 * views of the tree it was bound to.
 */
public final class FragmentPetHealthReportCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoriesContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TextView headerOverline;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button skipButton;

  private FragmentPetHealthReportCardBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoriesContainer, @NonNull LinearLayout headerContainer,
      @NonNull TextView headerOverline, @NonNull TextView headerSubtitle,
      @NonNull TextView headerTitle, @NonNull Button saveButton, @NonNull Button skipButton) {
    this.rootView = rootView;
    this.categoriesContainer = categoriesContainer;
    this.headerContainer = headerContainer;
    this.headerOverline = headerOverline;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.saveButton = saveButton;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPetHealthReportCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller is then responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPetHealthReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a true attachToParent is honoured below and needs a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_pet_health_report_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPetHealthReportCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in this order and id is reassigned before each one. If header_subtitle is
      // missing, for example, categories_container through header_overline pass, the break leaves
      // id at header_subtitle, and the later ids are never checked.
      id = R.id.categories_container;
      RecyclerView categoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesContainer == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_overline;
      TextView headerOverline = ViewBindings.findChildViewById(rootView, id);
      if (headerOverline == null) {
        break missingId;
      }

      id = R.id.header_subtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the layout's root to be a
      // LinearLayout, otherwise ClassCastException is thrown.
      return new FragmentPetHealthReportCardBinding((LinearLayout) rootView, categoriesContainer,
          headerContainer, headerOverline, headerSubtitle, headerTitle, saveButton, skipButton);
    }
    // Turns the numeric id that failed into its full resource name so the exception message
    // identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
