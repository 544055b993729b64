/*
 * Binds the item_expandable_section layout, whose root is a RelativeLayout, to its expand glyph
 * and title TextView. inflate passes the new root to bind, which checks section_expand before
 * section_title and throws a NullPointerException naming the first one it cannot find. getRoot is
 * typed as RelativeLayout, so callers get the concrete container without a cast.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemExpandableSectionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A MaterialGlyphView, so the section_expand element must be that control type or a subclass
     * for bind to succeed.
     */
    @NonNull
    public final MaterialGlyphView sectionExpand;

    @NonNull
    public final TextView sectionTitle;

    private ItemExpandableSectionBinding(@NonNull RelativeLayout rootView,
                                         @NonNull MaterialGlyphView sectionExpand,
                                         @NonNull TextView sectionTitle) {
        this.rootView = rootView;
        this.sectionExpand = sectionExpand;
        this.sectionTitle = sectionTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemExpandableSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Layout attributes of the root are resolved against parent even when attachToParent is false;
     * attaching, when requested, needs a non-null parent.
     */
    @NonNull
    public static ItemExpandableSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_expandable_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpandableSectionBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.section_expand;
            MaterialGlyphView sectionExpand = ViewBindings.findChildViewById(rootView, id);
            if (sectionExpand == null) {
                break missingId;
            }

            id = R.id.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // Reached only when both lookups returned non-null, so the constructor never receives
            // a null view.
            return new ItemExpandableSectionBinding((RelativeLayout) rootView, sectionExpand,
                                                    sectionTitle);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
