/*
 * Inflates or binds the fragment_rez_expert_payment layout and exposes twelve required views under
 * a LinearLayout root as final fields. These are the cancel, charge and search buttons, the search
 * field and form, the result list with its empty-text view, a progress bar, a segmented control,
 * and the title and total text views. Inflate builds the tree and then calls bind. Bind looks up
 * each view in alphabetical field order and builds the binding only after all twelve are found.
 * Otherwise it throws a NullPointerException naming the first missing view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentRezExpertPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton chargeButton;

  @NonNull
  public final TextView emptyResultTextView;

  @NonNull
  public final TextView formTitle;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton searchButton;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final LinearLayout searchForm;

  @NonNull
  public final LinearLayout searchResultLinearLayout;

  @NonNull
  public final SegmentedControlFormItem segmentedControlItem;

  @NonNull
  public final TextView totalTextView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private FragmentRezExpertPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton chargeButton,
      @NonNull TextView emptyResultTextView, @NonNull TextView formTitle,
      @NonNull ICListView listView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton searchButton, @NonNull ClearableEditText searchEditText,
      @NonNull LinearLayout searchForm, @NonNull LinearLayout searchResultLinearLayout,
      @NonNull SegmentedControlFormItem segmentedControlItem, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.chargeButton = chargeButton;
    this.emptyResultTextView = emptyResultTextView;
    this.formTitle = formTitle;
    this.listView = listView;
    this.progressBar = progressBar;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.searchForm = searchForm;
    this.searchResultLinearLayout = searchResultLinearLayout;
    this.segmentedControlItem = segmentedControlItem;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRezExpertPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRezExpertPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater size the root for that parent
    // without adding it. The addView below attaches it instead, so attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_rez_expert_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRezExpertPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, and any null result breaks out of this block with id
    // still pointing at that view. The code after the block turns it into the error message. For
    // example, a layout that lacks only totalTextView passes eleven checks and fails on the
    // twelfth, naming totalTextView.
    missingId: {
      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chargeButton;
      AppCompatButton chargeButton = ViewBindings.findChildViewById(rootView, id);
      if (chargeButton == null) {
        break missingId;
      }

      id = R.id.emptyResultTextView;
      TextView emptyResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultTextView == null) {
        break missingId;
      }

      id = R.id.formTitle;
      TextView formTitle = ViewBindings.findChildViewById(rootView, id);
      if (formTitle == null) {
        break missingId;
      }

      id = R.id.listView;
      // findChildViewById is generic, and its result is cast to the declared type at this
      // assignment. A view that has this ID but a different class throws ClassCastException rather
      // than being reported as missing.
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchButton;
      AppCompatButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchForm;
      LinearLayout searchForm = ViewBindings.findChildViewById(rootView, id);
      if (searchForm == null) {
        break missingId;
      }

      id = R.id.searchResultLinearLayout;
      LinearLayout searchResultLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLinearLayout == null) {
        break missingId;
      }

      id = R.id.segmentedControlItem;
      SegmentedControlFormItem segmentedControlItem = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlItem == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The returned binding keeps the
      // same root, which getRoot later returns.
      return new FragmentRezExpertPaymentBinding((LinearLayout) rootView, cancelButton,
          chargeButton, emptyResultTextView, formTitle, listView, progressBar, searchButton,
          searchEditText, searchForm, searchResultLinearLayout, segmentedControlItem,
          totalTextView);
    }
    // getResourceName returns the ID in package:type/entry form. That is the form the exception
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
