/*
 * Binds the views of the fragment_x_report layout to typed final fields: a ScrollView root holding
 * company details, report dates, a Form, a tip-off button and several TextViewFormItem rows.
 * Callers either use an inflate overload, which creates the view and hands it to bind, or pass an
 * already inflated view straight to bind. bind looks up each child by resource id and throws
 * NullPointerException naming the first id it cannot find, so a binding object exists only when
 * every field is non-null. The root is private and reached through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Each public field is final and set once by the private constructor, so the references never
 * change after bind returns, and all of them point into the tree under rootView.
 */
public final class FragmentXReportBinding implements ViewBinding {
    public final TextViewFormItem commissionsItem;
    public final TextView companyAddress1TextView;
    public final TextView companyAddress2TextView;
    public final TextView companyEmailTextView;
    public final TextView companyNameTextView;
    public final TextView companyPhoneTextView;
    public final TextViewFormItem employeeNameTextItem;
    public final Form form;
    public final TextViewFormItem payoutItem;
    public final TextView printedOnTextView;
    public final TextViewFormItem productsSalesItem;
    public final TextView reportDateRangeTextView;
    /**
     * Kept private and returned by getRoot; bind gets it by casting the view it was given, so it
     * is the same object the caller passed in.
     */
    private final ScrollView rootView;
    public final TextViewFormItem servicesSalesItem;
    public final AppCompatButton tipOffButton;
    public final TextViewFormItem tipsDebtItem;
    public final TextViewFormItem tipsItem;
    public final TextViewFormItem totalTimeItem;
    public final TextViewFormItem totalWageItem;
    public final TextViewFormItem transactionNumberItem;

    /**
     * Only bind calls this constructor, and only after every lookup has succeeded, so on that path
     * none of the arguments is null.
     */
    private FragmentXReportBinding(ScrollView rootView, TextViewFormItem commissionsItem, TextView companyAddress1TextView, TextView companyAddress2TextView, TextView companyEmailTextView, TextView companyNameTextView, TextView companyPhoneTextView, TextViewFormItem employeeNameTextItem, Form form, TextViewFormItem payoutItem, TextView printedOnTextView, TextViewFormItem productsSalesItem, TextView reportDateRangeTextView, TextViewFormItem servicesSalesItem, AppCompatButton tipOffButton, TextViewFormItem tipsDebtItem, TextViewFormItem tipsItem, TextViewFormItem totalTimeItem, TextViewFormItem totalWageItem, TextViewFormItem transactionNumberItem) {
        this.rootView = rootView;
        this.commissionsItem = commissionsItem;
        this.companyAddress1TextView = companyAddress1TextView;
        this.companyAddress2TextView = companyAddress2TextView;
        this.companyEmailTextView = companyEmailTextView;
        this.companyNameTextView = companyNameTextView;
        this.companyPhoneTextView = companyPhoneTextView;
        this.employeeNameTextItem = employeeNameTextItem;
        this.form = form;
        this.payoutItem = payoutItem;
        this.printedOnTextView = printedOnTextView;
        this.productsSalesItem = productsSalesItem;
        this.reportDateRangeTextView = reportDateRangeTextView;
        this.servicesSalesItem = servicesSalesItem;
        this.tipOffButton = tipOffButton;
        this.tipsDebtItem = tipsDebtItem;
        this.tipsItem = tipsItem;
        this.totalTimeItem = totalTimeItem;
        this.totalWageItem = totalWageItem;
        this.transactionNumberItem = transactionNumberItem;
    }

    /**
     * Returns the root narrowed to ScrollView, so callers can use it as a content view without
     * casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root has no layout params from a
     * parent until the caller adds it somewhere.
     */
    public static FragmentXReportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentXReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater with attachToRoot false, so the root gets layout
        // params built by that parent but is not yet added to it.
        View root = inflater.inflate(R.layout.fragment_x_report, parent, false);
        // The add is done here instead of by the inflater; when attachToParent is true, parent
        // must be non-null. In both cases bind then runs on the fresh root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the nineteen child views under rootView by id and builds the binding only when all
     * of them are found. The first missing id ends the method with a NullPointerException whose
     * message carries that id's resource name.
     */
    public static FragmentXReportBinding bind(View rootView) {
        // The commissions item is checked on its own, before the nested chain. If it is missing,
        // the method throws here with its own id and the chain below never runs.
        int commissionsItemId = R.id.commissions_item;
        TextViewFormItem textViewFormItem = (TextViewFormItem) ViewBindings.findChildViewById(rootView, commissionsItemId);
        if (textViewFormItem == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(commissionsItemId)));
        }
        // missingId starts at the first address id because that is the id to report when the
        // lookup just below returns null and the whole nested block is skipped. Each deeper else
        // branch overwrites it with the id that failed.
        int missingId = R.id.company_address1_text_view;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
        // Each nested if guards one lookup in layout order. Falling out of any level leads to the
        // shared throw at the end, carrying whichever id the matching else stored.
        if (textView != null) {
            int companyAddress2Id = R.id.company_address2_text_view;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, companyAddress2Id);
            if (textView2 != null) {
                int companyEmailId = R.id.company_email_text_view;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, companyEmailId);
                if (textView3 != null) {
                    int companyNameId = R.id.company_name_text_view;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, companyNameId);
                    if (textView4 != null) {
                        int companyPhoneId = R.id.company_phone_text_view;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, companyPhoneId);
                        if (textView5 != null) {
                            int employeeNameId = R.id.employee_name_text_item;
                            TextViewFormItem textViewFormItem2 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, employeeNameId);
                            if (textViewFormItem2 != null) {
                                int formId = R.id.form;
                                Form form = (Form) ViewBindings.findChildViewById(rootView, formId);
                                if (form != null) {
                                    int payoutId = R.id.payout_item;
                                    TextViewFormItem textViewFormItem3 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, payoutId);
                                    if (textViewFormItem3 != null) {
                                        int printedOnId = R.id.printed_on_text_view;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, printedOnId);
                                        if (textView6 != null) {
                                            int productsSalesId = R.id.products_sales_item;
                                            TextViewFormItem textViewFormItem4 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, productsSalesId);
                                            if (textViewFormItem4 != null) {
                                                int reportDateRangeId = R.id.report_date_range_text_view;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, reportDateRangeId);
                                                if (textView7 != null) {
                                                    int servicesSalesId = R.id.services_sales_item;
                                                    TextViewFormItem textViewFormItem5 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, servicesSalesId);
                                                    if (textViewFormItem5 != null) {
                                                        int tipOffButtonId = R.id.tip_off_button;
                                                        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, tipOffButtonId);
                                                        if (appCompatButton != null) {
                                                            int tipsDebtId = R.id.tips_debt_item;
                                                            TextViewFormItem textViewFormItem6 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, tipsDebtId);
                                                            if (textViewFormItem6 != null) {
                                                                int tipsId = R.id.tips_item;
                                                                TextViewFormItem textViewFormItem7 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, tipsId);
                                                                if (textViewFormItem7 != null) {
                                                                    int totalTimeId = R.id.total_time_item;
                                                                    TextViewFormItem textViewFormItem8 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, totalTimeId);
                                                                    if (textViewFormItem8 != null) {
                                                                        int totalWageId = R.id.total_wage_item;
                                                                        TextViewFormItem textViewFormItem9 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, totalWageId);
                                                                        if (textViewFormItem9 != null) {
                                                                            int transactionNumberId = R.id.transaction_number_item;
                                                                            TextViewFormItem textViewFormItem10 = (TextViewFormItem) ViewBindings.findChildViewById(rootView, transactionNumberId);
                                                                            if (textViewFormItem10 != null) {
                                                                                // Reached only when every lookup has succeeded.
                                                                                // rootView is cast to ScrollView here, so a root of
                                                                                // another type fails with ClassCastException rather
                                                                                // than with the missing-view message.
                                                                                return new FragmentXReportBinding((ScrollView) rootView, textViewFormItem, textView, textView2, textView3, textView4, textView5, textViewFormItem2, form, textViewFormItem3, textView6, textViewFormItem4, textView7, textViewFormItem5, appCompatButton, textViewFormItem6, textViewFormItem7, textViewFormItem8, textViewFormItem9, textViewFormItem10);
                                                                            }
                                                                            // The transaction number lookup is the last one and
                                                                            // it failed, so its id is the one to report. With
                                                                            // every other child present, the thrown message
                                                                            // names transaction_number_item.
                                                                            missingId = transactionNumberId;
                                                                        } else {
                                                                            missingId = totalWageId;
                                                                        }
                                                                    } else {
                                                                        missingId = totalTimeId;
                                                                    }
                                                                } else {
                                                                    missingId = tipsId;
                                                                }
                                                            } else {
                                                                // If tips_debt_item is absent, the chain stops right
                                                                // after tip_off_button is found, this branch stores
                                                                // tipsDebtId, and control skips every deeper lookup
                                                                // and goes straight to the final throw.
                                                                missingId = tipsDebtId;
                                                            }
                                                        } else {
                                                            missingId = tipOffButtonId;
                                                        }
                                                    } else {
                                                        missingId = servicesSalesId;
                                                    }
                                                } else {
                                                    missingId = reportDateRangeId;
                                                }
                                            } else {
                                                missingId = productsSalesId;
                                            }
                                        } else {
                                            missingId = printedOnId;
                                        }
                                    } else {
                                        missingId = payoutId;
                                    }
                                } else {
                                    missingId = formId;
                                }
                            } else {
                                missingId = employeeNameId;
                            }
                        } else {
                            missingId = companyPhoneId;
                        }
                    } else {
                        missingId = companyNameId;
                    }
                } else {
                    missingId = companyEmailId;
                }
            } else {
                missingId = companyAddress2Id;
            }
        }
        // Single exit for failures inside the nested chain. getResourceName turns the stored int
        // id back into its full package:id/name form, so the message names the layout entry rather
        // than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
