// Stand-in for Circle-Progress-View (not served by any registry): a view that draws value/max as an arc.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mMaxValue = 100f;
    private float mValue;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * Unlike Circle-Progress-View, which reads its cpv_ styling attributes from attrs, this stub
     * only passes attrs to View and keeps a fixed stroke width and colors.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(stroke);
        mRimPaint.setColor(Color.LTGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(stroke);
        mBarPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public float getCurrentValue() {
        return mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mBarPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mRimPaint);
        float fraction = mMaxValue > 0 ? Math.max(0f, Math.min(1f, mValue / mMaxValue)) : 0f;
        canvas.drawArc(mBounds, -90f, 360f * fraction, false, mBarPaint);
    }
}
