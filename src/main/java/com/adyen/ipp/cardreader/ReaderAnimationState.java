/*
 * Abstract base for reader animation state. It holds a ReaderLayout frame and two rectangle
 * anchors, each with its own tween timing. All three fields are filled by native code from the
 * constructor arguments.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;

public abstract class ReaderAnimationState {
    public ReaderLayout frame;
    /**
     * Each anchor is a RectAnimationSpec, which carries four edges and a TweenSpec.
     */
    public RectAnimationSpec startAnchor;
    public RectAnimationSpec endAnchor;

    private static native Object[] $solviza$Bb84a5ad9(ReaderLayout _frame, RectAnimationSpec _startAnchor, RectAnimationSpec _endAnchor);

    private static native void $solviza$Eb84a5ad9(Object instance, Object fields);

    public ReaderAnimationState(ReaderLayout _frame, RectAnimationSpec _startAnchor, RectAnimationSpec _endAnchor) {
        // Field values are computed and assigned by the native runtime.
        Object[] $fields = $solviza$Bb84a5ad9(_frame, _startAnchor, _endAnchor);
        $solviza$Eb84a5ad9(this, $fields);
    }

    static {
        Loader.l(1288795006);
    }
}
