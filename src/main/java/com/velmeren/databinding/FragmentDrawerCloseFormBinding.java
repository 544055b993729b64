/*
 * Binds the views of the fragment_drawer_close_form layout, whose root is a ScrollView, to typed
 * fields. Both inflate overloads inflate the layout and pass the root to bind. bind resolves
 * eighteen child views and only then calls the private constructor: ten FinancialFormItem rows,
 * two TextViewFormItem rows, three buttons, a TextView label, the Form and a
 * StartBalanceInputFormItem. Every public field is therefore non-null and final once an instance
 * exists. A layout missing any of these IDs makes bind throw instead of returning a partial
 * binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.StartBalanceInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentDrawerCloseFormBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FinancialFormItem cashErrorItem;

  @NonNull
  public final FinancialFormItem checkTotalItem;

  @NonNull
  public final AppCompatButton closeBatchButton;

  @NonNull
  public final AppCompatButton closeDrawerButton;

  @NonNull
  public final FinancialFormItem creditCardSalesItem;

  @NonNull
  public final FinancialFormItem depositAmountItem;

  @NonNull
  public final TextView drawerBalanceLabel;

  @NonNull
  public final FinancialFormItem drawerCountTotal;

  @NonNull
  public final FinancialFormItem drawerEntriesItem;

  @NonNull
  public final TextViewFormItem employeeItem;

  @NonNull
  public final FinancialFormItem expectedCashItem;

  @NonNull
  public final FinancialFormItem expectedChecksItem;

  /**
   * The Form is looked up like any other child; bind checks only that each ID exists somewhere
   * under the root, not that the item fields sit inside this Form.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem openDateItem;

  @NonNull
  public final AppCompatButton printZReportAndCloseButton;

  /**
   * The lookup below takes its type from the variable, so a view of a different class under
   * startingCashItem in the layout would fail with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final StartBalanceInputFormItem startingCashItem;

  @NonNull
  public final FinancialFormItem toBeLeftInDrawerItem;

  @NonNull
  public final FinancialFormItem totalCashSalesItem;

  private FragmentDrawerCloseFormBinding(@NonNull ScrollView rootView,
      @NonNull FinancialFormItem cashErrorItem, @NonNull FinancialFormItem checkTotalItem,
      @NonNull AppCompatButton closeBatchButton, @NonNull AppCompatButton closeDrawerButton,
      @NonNull FinancialFormItem creditCardSalesItem, @NonNull FinancialFormItem depositAmountItem,
      @NonNull TextView drawerBalanceLabel, @NonNull FinancialFormItem drawerCountTotal,
      @NonNull FinancialFormItem drawerEntriesItem, @NonNull TextViewFormItem employeeItem,
      @NonNull FinancialFormItem expectedCashItem, @NonNull FinancialFormItem expectedChecksItem,
      @NonNull Form form, @NonNull TextViewFormItem openDateItem,
      @NonNull AppCompatButton printZReportAndCloseButton,
      @NonNull StartBalanceInputFormItem startingCashItem,
      @NonNull FinancialFormItem toBeLeftInDrawerItem,
      @NonNull FinancialFormItem totalCashSalesItem) {
    this.rootView = rootView;
    this.cashErrorItem = cashErrorItem;
    this.checkTotalItem = checkTotalItem;
    this.closeBatchButton = closeBatchButton;
    this.closeDrawerButton = closeDrawerButton;
    this.creditCardSalesItem = creditCardSalesItem;
    this.depositAmountItem = depositAmountItem;
    this.drawerBalanceLabel = drawerBalanceLabel;
    this.drawerCountTotal = drawerCountTotal;
    this.drawerEntriesItem = drawerEntriesItem;
    this.employeeItem = employeeItem;
    this.expectedCashItem = expectedCashItem;
    this.expectedChecksItem = expectedChecksItem;
    this.form = form;
    this.openDateItem = openDateItem;
    this.printZReportAndCloseButton = printZReportAndCloseButton;
    this.startingCashItem = startingCashItem;
    this.toBeLeftInDrawerItem = toBeLeftInDrawerItem;
    this.totalCashSalesItem = totalCashSalesItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerCloseFormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root ScrollView gets default layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerCloseFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned View is the ScrollView root rather than the parent;
    // attaching is then done with addView, while the parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.fragment_drawer_close_form, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerCloseFormBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed check breaks out of this block, skipping the constructor call, and id still
    // holds the ID tried last. Checks follow field order, so with cashErrorItem and
    // totalCashSalesItem both absent, the error names cashErrorItem.
    missingId: {
      id = R.id.cashErrorItem;
      FinancialFormItem cashErrorItem = ViewBindings.findChildViewById(rootView, id);
      if (cashErrorItem == null) {
        break missingId;
      }

      id = R.id.checkTotalItem;
      FinancialFormItem checkTotalItem = ViewBindings.findChildViewById(rootView, id);
      if (checkTotalItem == null) {
        break missingId;
      }

      id = R.id.closeBatchButton;
      AppCompatButton closeBatchButton = ViewBindings.findChildViewById(rootView, id);
      if (closeBatchButton == null) {
        break missingId;
      }

      id = R.id.closeDrawerButton;
      AppCompatButton closeDrawerButton = ViewBindings.findChildViewById(rootView, id);
      if (closeDrawerButton == null) {
        break missingId;
      }

      id = R.id.creditCardSalesItem;
      FinancialFormItem creditCardSalesItem = ViewBindings.findChildViewById(rootView, id);
      if (creditCardSalesItem == null) {
        break missingId;
      }

      id = R.id.depositAmountItem;
      FinancialFormItem depositAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (depositAmountItem == null) {
        break missingId;
      }

      // This ID is snake_case while its neighbours are camelCase, so the resource name and the
      // field drawerBalanceLabel differ; a rename in the layout must be mirrored here.
      id = R.id.drawer_balance_label;
      TextView drawerBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawerBalanceLabel == null) {
        break missingId;
      }

      id = R.id.drawerCountTotal;
      FinancialFormItem drawerCountTotal = ViewBindings.findChildViewById(rootView, id);
      if (drawerCountTotal == null) {
        break missingId;
      }

      id = R.id.drawerEntriesItem;
      FinancialFormItem drawerEntriesItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerEntriesItem == null) {
        break missingId;
      }

      id = R.id.employeeItem;
      TextViewFormItem employeeItem = ViewBindings.findChildViewById(rootView, id);
      if (employeeItem == null) {
        break missingId;
      }

      id = R.id.expectedCashItem;
      FinancialFormItem expectedCashItem = ViewBindings.findChildViewById(rootView, id);
      if (expectedCashItem == null) {
        break missingId;
      }

      id = R.id.expectedChecksItem;
      FinancialFormItem expectedChecksItem = ViewBindings.findChildViewById(rootView, id);
      if (expectedChecksItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.openDateItem;
      TextViewFormItem openDateItem = ViewBindings.findChildViewById(rootView, id);
      if (openDateItem == null) {
        break missingId;
      }

      id = R.id.printZReportAndCloseButton;
      AppCompatButton printZReportAndCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (printZReportAndCloseButton == null) {
        break missingId;
      }

      id = R.id.startingCashItem;
      StartBalanceInputFormItem startingCashItem = ViewBindings.findChildViewById(rootView, id);
      if (startingCashItem == null) {
        break missingId;
      }

      id = R.id.toBeLeftInDrawerItem;
      FinancialFormItem toBeLeftInDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (toBeLeftInDrawerItem == null) {
        break missingId;
      }

      id = R.id.totalCashSalesItem;
      FinancialFormItem totalCashSalesItem = ViewBindings.findChildViewById(rootView, id);
      if (totalCashSalesItem == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the cast then requires the view passed to
      // bind to be a ScrollView, as the layout root is, or it throws ClassCastException.
      return new FragmentDrawerCloseFormBinding((ScrollView) rootView, cashErrorItem, checkTotalItem,
          closeBatchButton, closeDrawerButton, creditCardSalesItem, depositAmountItem,
          drawerBalanceLabel, drawerCountTotal, drawerEntriesItem, employeeItem, expectedCashItem,
          expectedChecksItem, form, openDateItem, printZReportAndCloseButton, startingCashItem,
          toBeLeftInDrawerItem, totalCashSalesItem);
    }
    // The message carries the full resource name from getResourceName, ending in id/ plus the
    // entry name such as id/form, so the absent view can be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
