/*
 * Binds the fragment_boarding_notes layout, a ScrollView root holding a Form and three
 * TextInputFormItem fields, to typed final references. Both inflate overloads end in the
 * three-argument inflate, which builds the view tree and hands its root to bind. bind resolves
 * each child by id and either returns the holder or throws, so a returned instance always has all
 * four children set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentBoardingNotesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputFormItem feedingNotesFormItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem medicalNotesFormItem;

  @NonNull
  public final TextInputFormItem notesFormItem;

  private FragmentBoardingNotesBinding(@NonNull ScrollView rootView,
      @NonNull TextInputFormItem feedingNotesFormItem, @NonNull Form form,
      @NonNull TextInputFormItem medicalNotesFormItem, @NonNull TextInputFormItem notesFormItem) {
    this.rootView = rootView;
    this.feedingNotesFormItem = feedingNotesFormItem;
    this.form = form;
    this.medicalNotesFormItem = medicalNotesFormItem;
    this.notesFormItem = notesFormItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent, when given, only supplies layout params and inflate
    // returns the layout's own root, which bind needs; with true it would return parent instead.
    // attachToParent true with a null parent makes addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_boarding_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingNotesBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.feeding_notes_form_item;
      TextInputFormItem feedingNotesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (feedingNotesFormItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.medical_notes_form_item;
      TextInputFormItem medicalNotesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (medicalNotesFormItem == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      // The cast assumes bind was handed this layout's ScrollView root; any other root type throws
      // ClassCastException here.
      return new FragmentBoardingNotesBinding((ScrollView) rootView, feedingNotesFormItem, form,
          medicalNotesFormItem, notesFormItem);
    }
    // Reached only through a break, so id holds the lookup that failed: a layout lacking form
    // leaves id at R.id.form, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
