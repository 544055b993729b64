/*
 * Wraps the fragment_walk_in_customer_search layout in a holder of eight typed child views plus
 * its LinearLayout root. inflate builds the layout and calls bind. bind resolves the children in a
 * fixed order, from customerListContainer down to searchTitle, and builds the holder only when
 * every one is found. The first missing view ends the search, and its resource name goes into a
 * NullPointerException, so each call reports at most one absent id. All fields are final and set
 * once, so a holder keeps pointing at the same views.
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
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentWalkInCustomerSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout here, while the customer list binding reads the same
   * R.id.customerListContainer as a FrameLayout. Each binding follows the view class its own
   * layout declares.
   */
  @NonNull
  public final LinearLayout customerListContainer;

  @NonNull
  public final ICListView customerListView;

  @NonNull
  public final AppCompatButton exitResultButton;

  @NonNull
  public final AppCompatButton newCustomerButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final LinearLayout searchForm;

  @NonNull
  public final TextView searchTitle;

  /**
   * Reached only from bind after all eight lookups succeeded. The arguments must keep this order,
   * because several share a type: two LinearLayouts and two AppCompatButtons.
   */
  private FragmentWalkInCustomerSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customerListContainer, @NonNull ICListView customerListView,
      @NonNull AppCompatButton exitResultButton, @NonNull AppCompatButton newCustomerButton,
      @NonNull ProgressBar progressBar, @NonNull ClearableEditText searchEditText,
      @NonNull LinearLayout searchForm, @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.customerListContainer = customerListContainer;
    this.customerListView = customerListView;
    this.exitResultButton = exitResultButton;
    this.newCustomerButton = newCustomerButton;
    this.progressBar = progressBar;
    this.searchEditText = searchEditText;
    this.searchForm = searchForm;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInCustomerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent: no parent supplies layout params and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInCustomerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached so attaching is decided separately below. Only attachToParent true
    // adds the root to parent, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_walk_in_customer_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInCustomerSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Checks run top to bottom. If customerListContainer and searchTitle are both absent, only
      // customerListContainer is named in the exception.
      id = R.id.customerListContainer;
      LinearLayout customerListContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerListContainer == null) {
        break missingId;
      }

      id = R.id.customerListView;
      // findChildViewById is generic, so a layout that declares another view class under this id
      // makes this assignment throw ClassCastException instead of giving null.
      ICListView customerListView = ViewBindings.findChildViewById(rootView, id);
      if (customerListView == null) {
        break missingId;
      }

      id = R.id.exitResultButton;
      AppCompatButton exitResultButton = ViewBindings.findChildViewById(rootView, id);
      if (exitResultButton == null) {
        break missingId;
      }

      id = R.id.newCustomerButton;
      AppCompatButton newCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (newCustomerButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A root of another type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentWalkInCustomerSearchBinding((LinearLayout) rootView, customerListContainer,
          customerListView, exitResultButton, newCustomerButton, progressBar, searchEditText,
          searchForm, searchTitle);
    }
    // Gives a name such as "com.velmeren:id/searchTitle" in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
