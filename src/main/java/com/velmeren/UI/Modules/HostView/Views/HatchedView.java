/*
 * An image view that, when enabled, paints light grey diagonal hatching inside a 1dp inset and
 * then draws its image over it; the line paint is built on the first hatched draw and reused.
 */
package com.velmeren.UI.Modules.HostView.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velmeren.isskit.Helpers.GraphicsHelper;

public class HatchedView extends ImageView {

    private boolean mDrawHash = true;
    private Paint mLinePaint;

    public HatchedView(Context context) {
        super(context);
    }

    public HatchedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next draw, since nothing here requests a redraw.
     */
    public void setDrawHash(boolean drawHash) {
        this.mDrawHash = drawHash;
    }

    public boolean isDrawHash() {
        return this.mDrawHash;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mDrawHash) {
            int linePaintWidth = GraphicsHelper.dpToPx(getContext(), 1.0f);
            if (this.mLinePaint == null) {
                this.mLinePaint = new Paint();
                this.mLinePaint.setColor(Color.parseColor("#E7E7E7"));
                this.mLinePaint.setStrokeWidth(linePaintWidth);
                this.mLinePaint.setAntiAlias(true);
            }
            // Diagonal hatch lines, 10dp apart, drawn inside a 1dp inset
            canvas.clipRect(linePaintWidth, linePaintWidth, getWidth() - linePaintWidth, getHeight() - linePaintWidth);
            int step = GraphicsHelper.dpToPx(getContext(), 10.0f);
            // Line tops run past the right edge so the slanted lines also fill the lower right
            // corner; width 100, height 50 and step 20 give tops at 20 through 120.
            for (int i = step; i < getWidth() + getHeight() - step; i += step) {
                canvas.drawLine(i, linePaintWidth, i - getHeight(), getHeight() - linePaintWidth, this.mLinePaint);
            }
        }
        // The clip set above is still active, so the image is also confined to the inset.
        super.onDraw(canvas);
    }
}
