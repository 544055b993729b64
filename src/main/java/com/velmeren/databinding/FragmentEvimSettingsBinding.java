/*
 * Binds the settings screen layout to typed fields: a Form root holding text and number input
 * items, a progress bar and a test-connection button. Callers use inflate to build the view tree
 * and bind it, or call bind on a tree that already exists. bind checks each required child in
 * turn, and only then does the private constructor store them. The form field and getRoot() return
 * the same Form object, because bind passes the root for both.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Every public field is final and set once by the constructor. A binding therefore holds the views
 * found at bind time, and a newly inflated tree needs a new binding.
 */
public final class FragmentEvimSettingsBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextInputFormItem etnApiUrlTextItem;

  /**
   * Holds the root itself, so form and getRoot() are the same object.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem ipAddressItem;

  @NonNull
  public final TextInputFormItem outletCodeTextItem;

  @NonNull
  public final NumberInputFormItem portNumberItem;

  @NonNull
  public final NumberInputFormItem posPortNumberItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton testConnectionButton;

  private FragmentEvimSettingsBinding(@NonNull Form rootView,
      @NonNull TextInputFormItem etnApiUrlTextItem, @NonNull Form form,
      @NonNull TextInputFormItem ipAddressItem, @NonNull TextInputFormItem outletCodeTextItem,
      @NonNull NumberInputFormItem portNumberItem, @NonNull NumberInputFormItem posPortNumberItem,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton testConnectionButton) {
    this.rootView = rootView;
    this.etnApiUrlTextItem = etnApiUrlTextItem;
    this.form = form;
    this.ipAddressItem = ipAddressItem;
    this.outletCodeTextItem = outletCodeTextItem;
    this.portNumberItem = portNumberItem;
    this.posPortNumberItem = posPortNumberItem;
    this.progressBar = progressBar;
    this.testConnectionButton = testConnectionButton;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvimSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no parent-derived layout params and
    // the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvimSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is always left false here and done by addView below, so bind receives the new root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_evim_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvimSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. The checks run in this order and stop at the first miss.
    missingId: {
      id = R.id.etnApiUrlTextItem;
      TextInputFormItem etnApiUrlTextItem = ViewBindings.findChildViewById(rootView, id);
      if (etnApiUrlTextItem == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a Form fails here with
      // ClassCastException instead of the missing-view exception.
      Form form = (Form) rootView;

      id = R.id.ipAddressItem;
      TextInputFormItem ipAddressItem = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressItem == null) {
        break missingId;
      }

      id = R.id.outletCodeTextItem;
      TextInputFormItem outletCodeTextItem = ViewBindings.findChildViewById(rootView, id);
      if (outletCodeTextItem == null) {
        break missingId;
      }

      id = R.id.portNumberItem;
      NumberInputFormItem portNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (portNumberItem == null) {
        break missingId;
      }

      id = R.id.posPortNumberItem;
      NumberInputFormItem posPortNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (posPortNumberItem == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.testConnectionButton;
      AppCompatButton testConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (testConnectionButton == null) {
        break missingId;
      }

      // Reached only when all six child lookups found a view.
      return new FragmentEvimSettingsBinding((Form) rootView, etnApiUrlTextItem, form,
          ipAddressItem, outletCodeTextItem, portNumberItem, posPortNumberItem, progressBar,
          testConnectionButton);
    }
    // The message carries the full resource name. For example, a missing portNumberItem gives
    // "Missing required view with ID: com.velmeren:id/portNumberItem".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
