/*
 * Draws a button as a filled oval in one colour. The constructor reads buttonColor from XML, or
 * blue when it is absent, into a shared GradientDrawable, and setColor repaints that drawable in
 * place. setColorAndShadow layers a translucent oval behind it as a drop shadow. Both paths use
 * the same mButtonBackground, so calling setColor after setColorAndShadow recolours the button and
 * keeps the shadow.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.Button;

import com.velmeren.isskit.R;

public class CircleButton extends Button {
    private GradientDrawable mButtonBackground;
    private int mColor;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleButton);
        mColor = a.getColor(R.styleable.CircleButton_buttonColor, Color.BLUE);
        a.recycle();

        mButtonBackground = new GradientDrawable();
        mButtonBackground.setShape(GradientDrawable.OVAL);

        setColor(mColor);
        this.setBackground(mButtonBackground);
    }

    public void setColor(int color) {
        mColor = color;
        // A zero-width stroke in the fill colour means the oval has no visible border.
        mButtonBackground.setStroke(0, mColor);
        mButtonBackground.setColor(mColor);
    }

    public void setColorAndShadow(int color) {
        setColor(color);
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shadowDrawable = new ShapeDrawable(ovalShape);
        // The factory rebuilds the shader from the shape's current size on each resize, so the
        // gradient always spans the full height h.
        shadowDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int w, int h) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, h, new int[] {
                        Color.parseColor("#808080"),
                        Color.parseColor("#808080"),
                        Color.parseColor("#808080"),
                        Color.parseColor("#808080")
                }, new float[] { 0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        });
        // An alpha of 150 out of 255 leaves the shadow about 59% opaque.
        shadowDrawable.setAlpha(150);

        LayerDrawable ld = new LayerDrawable(new Drawable[] {shadowDrawable, mButtonBackground});
        // Insets are in pixels: the shadow moves 4 px right and down and the button shrinks 4 px
        // from its right and bottom, so a 4 px shadow rim shows on the lower right.
        ld.setLayerInset(0, 4, 4, 0, 0);
        ld.setLayerInset(1, 0, 0, 4, 4);
        this.setBackground(ld);
    }
}
