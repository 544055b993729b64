/*
 * Binds the views of the holder_company_info layout to typed final fields on a ConstraintLayout
 * root. The root holds name, address, email and phone text views, an image placeholder, a progress
 * bar and four guidelines. Both inflate overloads build the tree and hand it to bind. bind looks
 * up every child by id and only then calls the private constructor, so an instance exists only
 * when all ten views were found. A layout lacking any id makes bind throw rather than return a
 * partial binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

@SuppressWarnings("ALL")
public final class HolderCompanyInfoBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and reached through getRoot, which narrows the
     * ViewBinding return type to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addressTextView;

    @NonNull
    public final TextView emailTextView;

    /**
     * The guidelines are required like any other view, so removing one from the layout makes bind
     * fail even if nothing reads the field.
     */
    @NonNull
    public final Guideline guidelineLogoBottom;

    @NonNull
    public final Guideline guidelineLogoLeft;

    @NonNull
    public final Guideline guidelineLogoRight;

    @NonNull
    public final Guideline guidelineTextTop;

    /**
     * findChildViewById is generic, so if the view under this id is of another class the
     * assignment throws ClassCastException instead of returning null.
     */
    @NonNull
    public final ImageTextPlaceholderView image;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final TextView phoneTextView;

    @NonNull
    public final ProgressBar progressBar;

    private HolderCompanyInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addressTextView,
            @NonNull TextView emailTextView, @NonNull Guideline guidelineLogoBottom,
            @NonNull Guideline guidelineLogoLeft, @NonNull Guideline guidelineLogoRight,
            @NonNull Guideline guidelineTextTop, @NonNull ImageTextPlaceholderView image,
            @NonNull TextView nameTextView, @NonNull TextView phoneTextView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.addressTextView = addressTextView;
        this.emailTextView = emailTextView;
        this.guidelineLogoBottom = guidelineLogoBottom;
        this.guidelineLogoLeft = guidelineLogoLeft;
        this.guidelineLogoRight = guidelineLogoRight;
        this.guidelineTextTop = guidelineTextTop;
        this.image = image;
        this.nameTextView = nameTextView;
        this.phoneTextView = phoneTextView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderCompanyInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HolderCompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build layout params for the
        // parent's type without adding the view; adding is left to the next step.
        View root = inflater.inflate(R.layout.holder_company_info, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly;
        // the single-argument overload passes null and false.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so when an id is missing the exception comes with the root
        // already attached to parent.
        return bind(root);
    }

    @NonNull
    public static HolderCompanyInfoBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is not found.
        int id;
        missingId: {
            // Lookups run in this fixed order; if both email_text_view and progress_bar were
            // absent, id would still hold the email id when the block is left, so only that one is
            // named.
            id = R.id.address_text_view;
            TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
            if (addressTextView == null) {
                break missingId;
            }

            id = R.id.email_text_view;
            TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
            if (emailTextView == null) {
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

            id = R.id.guideline_text_top;
            Guideline guidelineTextTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTextTop == null) {
                break missingId;
            }

            id = R.id.image;
            ImageTextPlaceholderView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.phone_text_view;
            TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
            if (phoneTextView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast comes last, so a root that is not a ConstraintLayout throws
            // ClassCastException only after all ten children were found.
            return new HolderCompanyInfoBinding((ConstraintLayout) rootView, addressTextView,
                    emailTextView, guidelineLogoBottom, guidelineLogoLeft, guidelineLogoRight,
                    guidelineTextTop, image, nameTextView, phoneTextView, progressBar);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message;
        // it throws NotFoundException itself if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
