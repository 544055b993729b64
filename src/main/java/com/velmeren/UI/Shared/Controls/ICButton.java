/*
 * Draws a button by hand: the clip area is filled with the theme background, then an optional
 * Material icon glyph and a title are drawn centred horizontally. Both take their colour from the
 * button_selector state list for the current drawable state. Size comes from onSizeChanged, and
 * margins and the icon come from XML attributes. Example at density 2 and 100 px height: bgTop is
 * 8, the icon baseline is 8 + 50 = 58, the default margin of 8 gives 66, and the title baseline
 * adds the height of "A".
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.R;

public class ICButton extends AppCompatButton {
    private int mWidth;
    private int mHeight;
    private String mMaterialIcon;
    private ColorStateList mColorStateList;
    private float mDensity;
    private float mIconRightMargin;
    private float mIconBottomMargin;
    private float mIconTopMargin;

    /**
     * -1 means not yet measured. The height of "A" is measured once in onDraw and reused
     * afterwards.
     */
    private int mTitleRefGlyphHeight = -1;

    private Paint mBgPaint = new Paint();
    private TextPaint mIconPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Rect mRect = new Rect();
    private Rect mBounds = new Rect();

    public FontCache.TypeFaceName getTypeFaceName() {
        return FontCache.TypeFaceName.FONT_NUNITO_REGULAR;
    }

    protected FontCache.TypeFaceName getIconFont() {
        return FontCache.TypeFaceName.FONT_MATERIAL;
    }

    public ICButton(Context context) {
        super(context);
        instanceInitialize(context, null);
    }

    public ICButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    public ICButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        instanceInitialize(context, attrs);
    }

    /**
     * Does not invalidate, so the new icon appears on the next redraw.
     */
    public void setMaterialIcon(String icon) {
        mMaterialIcon = icon;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw; both stay 0 until the first layout.
        mWidth = w;
        mHeight = h;
    }

    private void instanceInitialize(Context context, AttributeSet attrs) {
        // Must be set before any getDpSize call, or those sizes come out as 0.
        mDensity = context.getResources().getDisplayMetrics().density;

        // Without XML attributes there is no icon, and all margins stay 0, including the right
        // margin that would default to 4 dp.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ICButton);
            mMaterialIcon = ta.getString(R.styleable.ICButton_materialIcon);
            mIconRightMargin = ta.getDimension(R.styleable.ICButton_iconRightMargin, getDpSize(4));
            mIconBottomMargin = ta.getDimension(R.styleable.ICButton_iconBottomMargin, 0);
            mIconTopMargin = ta.getDimension(R.styleable.ICButton_iconTopMargin, 0);
            ta.recycle();
        }

        mColorStateList = getResources().getColorStateList(R.color.button_selector);

        int bgColor = ICAppearanceManager.colorFromCurrentTheme(R.attr.ic_theme_background_color);
        // The layout editor preview uses white instead of the theme colour.
        if (isInEditMode()){
            bgColor = Color.WHITE;
        }
        mBgPaint.setColor(bgColor);

        mIconPaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes are fixed at 26 dp and 12 dp and ignore the button's own textSize.
        mIconPaint.setTextSize(getDpSize(26));
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(getDpSize(12));

        mIconPaint.setTypeface(FontCache.getInstance().getTypeFace(context, getIconFont()));
        mTitlePaint.setTypeface(FontCache.getInstance().getTypeFace(context, getTypeFaceName()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw never calls super, so this code replaces the button's normal text drawing; the
        // title is the button's text drawn at 12 dp.
        int bgTop = getDpSize(4);

        canvas.getClipBounds(mRect);
        canvas.drawRect(mRect, mBgPaint);

        // Falls back to black for states the selector does not cover.
        int color = mColorStateList.getColorForState(getDrawableState(), Color.BLACK);

        int x = mWidth >> 1;
        int y = bgTop;

        if (mMaterialIcon != null) {
            y += mHeight >> 1;
            mIconPaint.setColor(color);

            // The bottom margin moves the icon down and the top margin moves it up.
            canvas.drawText(mMaterialIcon, x, y + mIconBottomMargin - mIconTopMargin, mIconPaint);
        }

        String title = getText().toString();
        // The title is placed below the icon's baseline when an icon is present
        y = (int) (y + mIconRightMargin);

        if (mTitleRefGlyphHeight < 0){
            mTitlePaint.getTextBounds("A", 0, 1, mBounds);
            mTitleRefGlyphHeight = mBounds.height();
        }

        y += mTitleRefGlyphHeight;

        mTitlePaint.setColor(color);
        canvas.drawText(title, x, y, mTitlePaint);
    }

    private int getDpSize(int size) {
        return (int) (size * mDensity);
    }
}
