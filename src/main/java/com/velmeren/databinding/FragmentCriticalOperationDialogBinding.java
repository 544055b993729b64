/*
 * Gives typed, final access to the twenty-one required child views of the
 * fragment_critical_operation_dialog layout, rooted in a ConstraintLayout. Either inflate overload
 * inflates the layout and passes its root to bind. bind finds each child by id in the order
 * written and builds the binding only when all of them are present. The first absent id ends the
 * search with a NullPointerException naming it. Twelve of the required views are Guideline
 * objects, so a missing positioning guide fails bind just as a missing text view does.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Master.CompanyInfoHolder;

/**
 * Fields are final and set once by the private constructor, so a binding cannot be pointed at a
 * different view tree.
 */
public final class FragmentCriticalOperationDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound by id and declared type only. If the view under company_info_holder is of another
     * class, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CompanyInfoHolder companyInfoHolder;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView currentStatusTextView;

    @NonNull
    public final TextView currentUserEmailTextView;

    @NonNull
    public final TextView currentUserNameTextView;

    /**
     * Guideline views position other children of the ConstraintLayout and are not drawn, yet each
     * of the twelve is required. Removing one from the layout makes bind throw even though nothing
     * visible is missing.
     */
    @NonNull
    public final Guideline guidelineHeader2Bottom;

    @NonNull
    public final Guideline guidelineHeaderBottom;

    @NonNull
    public final Guideline guidelineLogoBottom;

    @NonNull
    public final Guideline guidelineLogoLeft;

    @NonNull
    public final Guideline guidelineLogoRight;

    @NonNull
    public final Guideline guidelineLogoTop;

    @NonNull
    public final Guideline guidelineProgressBarBottom;

    @NonNull
    public final Guideline guidelineProgressBarLeft;

    @NonNull
    public final Guideline guidelineProgressBarRight;

    @NonNull
    public final Guideline guidelineProgressBarTop;

    @NonNull
    public final Guideline guidelineSloganTop;

    @NonNull
    public final Guideline guidelineStatusBottom;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView spinnerImageView;

    @NonNull
    public final LinearLayout statusLayout;

    /**
     * Only the switcher itself is bound. Views inside it have no fields here and must be reached
     * through the switcher.
     */
    @NonNull
    public final TextSwitcher textSwitcher;

    /**
     * Twenty-two parameters: the root first, then the children in bind's lookup order.
     */
    private FragmentCriticalOperationDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull CompanyInfoHolder companyInfoHolder, @NonNull LinearLayout contentLayout,
            @NonNull TextView currentStatusTextView, @NonNull TextView currentUserEmailTextView,
            @NonNull TextView currentUserNameTextView,
            @NonNull Guideline guidelineHeader2Bottom, @NonNull Guideline guidelineHeaderBottom,
            @NonNull Guideline guidelineLogoBottom, @NonNull Guideline guidelineLogoLeft,
            @NonNull Guideline guidelineLogoRight, @NonNull Guideline guidelineLogoTop,
            @NonNull Guideline guidelineProgressBarBottom,
            @NonNull Guideline guidelineProgressBarLeft,
            @NonNull Guideline guidelineProgressBarRight,
            @NonNull Guideline guidelineProgressBarTop, @NonNull Guideline guidelineSloganTop,
            @NonNull Guideline guidelineStatusBottom, @NonNull LinearLayout headerLayout,
            @NonNull ImageView spinnerImageView, @NonNull LinearLayout statusLayout,
            @NonNull TextSwitcher textSwitcher) {
        this.rootView = rootView;
        this.companyInfoHolder = companyInfoHolder;
        this.contentLayout = contentLayout;
        this.currentStatusTextView = currentStatusTextView;
        this.currentUserEmailTextView = currentUserEmailTextView;
        this.currentUserNameTextView = currentUserNameTextView;
        this.guidelineHeader2Bottom = guidelineHeader2Bottom;
        this.guidelineHeaderBottom = guidelineHeaderBottom;
        this.guidelineLogoBottom = guidelineLogoBottom;
        this.guidelineLogoLeft = guidelineLogoLeft;
        this.guidelineLogoRight = guidelineLogoRight;
        this.guidelineLogoTop = guidelineLogoTop;
        this.guidelineProgressBarBottom = guidelineProgressBarBottom;
        this.guidelineProgressBarLeft = guidelineProgressBarLeft;
        this.guidelineProgressBarRight = guidelineProgressBarRight;
        this.guidelineProgressBarTop = guidelineProgressBarTop;
        this.guidelineSloganTop = guidelineSloganTop;
        this.guidelineStatusBottom = guidelineStatusBottom;
        this.headerLayout = headerLayout;
        this.spinnerImageView = spinnerImageView;
        this.statusLayout = statusLayout;
        this.textSwitcher = textSwitcher;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers get ConstraintLayout
     * API on the root without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCriticalOperationDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCriticalOperationDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root while false defers attaching to addView.
        // attachToParent true with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_critical_operation_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCriticalOperationDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups start at company_info_holder and end at textSwitcher. If guideline_logo_top
            // and status_layout are both absent, the break happens at guideline_logo_top and
            // status_layout is never searched.
            id = R.id.company_info_holder;
            CompanyInfoHolder companyInfoHolder = ViewBindings.findChildViewById(rootView, id);
            if (companyInfoHolder == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.currentStatusTextView;
            TextView currentStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (currentStatusTextView == null) {
                break missingId;
            }

            id = R.id.currentUserEmailTextView;
            TextView currentUserEmailTextView = ViewBindings.findChildViewById(rootView, id);
            if (currentUserEmailTextView == null) {
                break missingId;
            }

            id = R.id.currentUserNameTextView;
            TextView currentUserNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (currentUserNameTextView == null) {
                break missingId;
            }

            // Lookups follow field names alphabetically, so guidelineHeader2Bottom is checked
            // before guidelineHeaderBottom because the digit sorts before the letter.
            id = R.id.guideline_header2_bottom;
            Guideline guidelineHeader2Bottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHeader2Bottom == null) {
                break missingId;
            }

            id = R.id.guideline_header_bottom;
            Guideline guidelineHeaderBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineHeaderBottom == null) {
                break missingId;
            }

            id = R.id.guideline_logo_bottom;
            Guideline guidelineLogoBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLogoBottom == null) {
                break missingId;
            }

            id = R.id.guideline_logo_left;
            Guideline guidelineLogoLeft = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLogoLeft == null) {
                break missingId;
            }

            id = R.id.guideline_logo_right;
            Guideline guidelineLogoRight = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLogoRight == null) {
                break missingId;
            }

            id = R.id.guideline_logo_top;
            Guideline guidelineLogoTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLogoTop == null) {
                break missingId;
            }

            id = R.id.guideline_progress_bar_bottom;
            Guideline guidelineProgressBarBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineProgressBarBottom == null) {
                break missingId;
            }

            id = R.id.guideline_progress_bar_left;
            Guideline guidelineProgressBarLeft = ViewBindings.findChildViewById(rootView, id);
            if (guidelineProgressBarLeft == null) {
                break missingId;
            }

            id = R.id.guideline_progress_bar_right;
            Guideline guidelineProgressBarRight = ViewBindings.findChildViewById(rootView, id);
            if (guidelineProgressBarRight == null) {
                break missingId;
            }

            id = R.id.guideline_progress_bar_top;
            Guideline guidelineProgressBarTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineProgressBarTop == null) {
                break missingId;
            }

            id = R.id.guideline_slogan_top;
            Guideline guidelineSloganTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineSloganTop == null) {
                break missingId;
            }

            id = R.id.guideline_status_bottom;
            Guideline guidelineStatusBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStatusBottom == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.spinnerImageView;
            ImageView spinnerImageView = ViewBindings.findChildViewById(rootView, id);
            if (spinnerImageView == null) {
                break missingId;
            }

            id = R.id.status_layout;
            LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.textSwitcher;
            TextSwitcher textSwitcher = ViewBindings.findChildViewById(rootView, id);
            if (textSwitcher == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout. Any other root throws
            // ClassCastException even after all twenty-one lookups succeed.
            return new FragmentCriticalOperationDialogBinding((ConstraintLayout) rootView,
                    companyInfoHolder, contentLayout, currentStatusTextView,
                    currentUserEmailTextView, currentUserNameTextView, guidelineHeader2Bottom,
                    guidelineHeaderBottom, guidelineLogoBottom, guidelineLogoLeft,
                    guidelineLogoRight, guidelineLogoTop, guidelineProgressBarBottom,
                    guidelineProgressBarLeft, guidelineProgressBarRight, guidelineProgressBarTop,
                    guidelineSloganTop, guidelineStatusBottom, headerLayout, spinnerImageView,
                    statusLayout, textSwitcher);
        }
        // Reached only by a break. id is the last value assigned, the one whose lookup returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown with the full resource name, for example
        // "com.velmeren:id/textSwitcher".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
