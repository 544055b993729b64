package com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator with every animation off, so selecting a cell rebinds it in place without the
 * change fade.
 */
public class AnimationlessAnimator extends DefaultItemAnimator {
    public AnimationlessAnimator() {
        setAddDuration(0);
        setChangeDuration(0);
        setMoveDuration(0);
        setRemoveDuration(0);
        setSupportsChangeAnimations(false);
    }
}
