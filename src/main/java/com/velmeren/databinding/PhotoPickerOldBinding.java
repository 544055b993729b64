/*
 * Binds the photo_picker_old layout, a LinearLayout root holding an AppCompatButton, a glyph
 * button and a rounded image view. Each inflate overload builds the tree and calls bind. bind
 * resolves button, materialGlyphButton and networkImageView in that order, and throws with the
 * name of the first absent id. The photoPicker field is the root cast to LinearLayout, the same
 * object that getRoot returns.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

public final class PhotoPickerOldBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final MaterialGlyphButton materialGlyphButton;

    public final RoundedCornersImageView networkImageView;

    /**
     * Not looked up by id: it is the root view itself, shared with rootView.
     */
    public final LinearLayout photoPicker;

    private PhotoPickerOldBinding(LinearLayout rootView, AppCompatButton button,
            MaterialGlyphButton materialGlyphButton, RoundedCornersImageView networkImageView,
            LinearLayout photoPicker) {
        this.rootView = rootView;
        this.button = button;
        this.materialGlyphButton = materialGlyphButton;
        this.networkImageView = networkImageView;
        this.photoPicker = photoPicker;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PhotoPickerOldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhotoPickerOldBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the parent only provides layout params; adding the
        // view to the parent is optional and happens next.
        View root = inflater.inflate(R.layout.photo_picker_old, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhotoPickerOldBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Example: with button and materialGlyphButton present but networkImageView missing,
            // two lookups succeed, then the break leaves id at R.id.networkImageView and the
            // message reports it.
            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.materialGlyphButton;
            MaterialGlyphButton materialGlyphButton = ViewBindings.findChildViewById(rootView, id);
            if (materialGlyphButton == null) {
                break missingId;
            }

            id = R.id.networkImageView;
            RoundedCornersImageView networkImageView = ViewBindings.findChildViewById(rootView, id);
            if (networkImageView == null) {
                break missingId;
            }

            // findChildViewById does not match the root itself, so the root is used directly. The
            // cast fails if the root is not a LinearLayout.
            LinearLayout photoPicker = (LinearLayout) rootView;

            return new PhotoPickerOldBinding((LinearLayout) rootView, button, materialGlyphButton,
                    networkImageView, photoPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
