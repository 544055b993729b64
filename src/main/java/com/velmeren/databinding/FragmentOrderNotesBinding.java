/*
 * Binds the order notes layout, whose root is itself a Form, and exposes that root plus the notes
 * text input item. Either inflate overload ends in bind. bind requires the notes item and throws
 * NullPointerException naming its resource id when it is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentOrderNotesBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesFormItem;

  private FragmentOrderNotesBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull TextInputFormItem notesFormItem) {
    this.rootView = rootView;
    this.form = form;
    this.notesFormItem = notesFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind gets the layout root. When attaching is asked
    // for, the view is added to the parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_order_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderNotesBinding bind(@NonNull View rootView) {
    // The root is not looked up by id, because findChildViewById searches only below the view it
    // is given. So form is the root cast to Form, the same object getRoot returns, and a non-Form
    // root throws ClassCastException here.
    Form form = (Form) rootView;

    int id = R.id.notes_form_item;
    TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
    if (notesFormItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentOrderNotesBinding((Form) rootView, form, notesFormItem);
  }
}
