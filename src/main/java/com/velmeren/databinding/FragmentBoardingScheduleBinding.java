/*
 * Binds the fragment_boarding_schedule layout, a ConstraintLayout root with an add-schedule
 * FloatingActionButton, a Form, a notes TextInputFormItem and a RecyclerView, to typed final
 * fields. inflate builds the tree and passes its root to bind, which finds each child by id in a
 * fixed order and stops at the first one absent. A returned holder therefore carries all four
 * views, and it only exposes them.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentBoardingScheduleBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, typed as ConstraintLayout for callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addScheduleFab;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesItem;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBoardingScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addScheduleFab, @NonNull Form form,
      @NonNull TextInputFormItem notesItem, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addScheduleFab = addScheduleFab;
    this.form = form;
    this.notesItem = notesItem;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root rather than
    // parent, so bind sees the right view; a non-null parent still shapes the root's layout
    // params. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_boarding_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingScheduleBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.add_schedule_fab;
      FloatingActionButton addScheduleFab = ViewBindings.findChildViewById(rootView, id);
      if (addScheduleFab == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.notes_item;
      TextInputFormItem notesItem = ViewBindings.findChildViewById(rootView, id);
      if (notesItem == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout the cast throws ClassCastException even though every
      // child lookup succeeded.
      return new FragmentBoardingScheduleBinding((ConstraintLayout) rootView, addScheduleFab, form,
          notesItem, recyclerView);
    }
    // Only the first miss is named: with both form and recycler_view absent, the break after
    // R.id.form fires first, so recycler_view is never checked and fixing form may expose it next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
