/*
 * Binds the photo_picker layout, whose root is a RelativeLayout, to typed fields: two glyph
 * buttons, a rounded image view and a padding layout. Either inflate overload builds the tree and
 * calls bind. bind resolves the four children by id in a fixed order and throws with the name of
 * the first one that is absent. The photoPicker field needs no lookup because it is the root
 * itself, so photoPicker and getRoot return the same object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

public final class PhotoPickerBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final MaterialGlyphButton clearButton;

    public final MaterialGlyphButton materialGlyphButton;

    public final RoundedCornersImageView networkImageView;

    public final RelativeLayout paddingLayout;

    /**
     * Same object as rootView. bind assigns it from the root instead of searching the children.
     */
    public final RelativeLayout photoPicker;

    private PhotoPickerBinding(RelativeLayout rootView, MaterialGlyphButton clearButton,
            MaterialGlyphButton materialGlyphButton, RoundedCornersImageView networkImageView,
            RelativeLayout paddingLayout, RelativeLayout photoPicker) {
        this.rootView = rootView;
        this.clearButton = clearButton;
        this.materialGlyphButton = materialGlyphButton;
        this.networkImageView = networkImageView;
        this.paddingLayout = paddingLayout;
        this.photoPicker = photoPicker;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PhotoPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PhotoPickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attaching is done separately, and only when
        // asked.
        View root = inflater.inflate(R.layout.photo_picker, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhotoPickerBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.clearButton;
            MaterialGlyphButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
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

            // The id resource is padding_layout while the field is paddingLayout, so a failed
            // lookup reports padding_layout.
            id = R.id.padding_layout;
            RelativeLayout paddingLayout = ViewBindings.findChildViewById(rootView, id);
            if (paddingLayout == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root's own view is taken
            // directly rather than looked up.
            RelativeLayout photoPicker = (RelativeLayout) rootView;

            // Both the rootView and photoPicker arguments come from casting the same root, so a
            // root that is not a RelativeLayout fails with ClassCastException at the cast.
            return new PhotoPickerBinding((RelativeLayout) rootView, clearButton, materialGlyphButton,
                    networkImageView, paddingLayout, photoPicker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
