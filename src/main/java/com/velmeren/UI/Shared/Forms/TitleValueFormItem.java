/*
 * Base for form items that have a title above a typed value. It inflates a layout named by an XML
 * attribute or by getLayoutResourceId, finds the title views in it, and renders the title as HTML
 * in the item's title color. invalidateView is where stored state is pushed onto the views, and
 * subclasses extend it. Its first call comes at the end of instanceInitialize, before subclass
 * fields are set. A failed validation shakes the title and turns it red; validateValue or
 * resetValidationState restore the title color.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.R;

abstract public class TitleValueFormItem<T> extends FormItem<T> {
    private TextView mTitleTextView;
    private LinearLayout mTitleLayout;
    private String mTitle;
    /**
     * Parsed HTML for mCachedTitleRaw, so the title is only reparsed when its text changes; it is
     * null for an empty title.
     */
    private Spanned mCachedTitleSpanned;
    private String mCachedTitleRaw;
    private int mTitleColor;
    /**
     * Zero unless set, so subclasses override getLayoutResourceId to choose their layout.
     */
    private int mLayoutResourceId;

    public TitleValueFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getLayoutResourceId() {
        return mLayoutResourceId;
    }

    protected void setLayoutResourceId(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
    }

    /**
     * Hides the whole title layout when the layout has one, and otherwise only the title text.
     */
    public void showTitle(boolean value) {
        LinearLayout titleLayout = getTitleLayout();
        if (titleLayout != null) {
            titleLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        } else {
            getTitleTextView().setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    private void setTitleTextView(TextView titleTextView) {
        mTitleTextView = titleTextView;
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public void setTitleLayout(LinearLayout titleLayout) {
        mTitleLayout = titleLayout;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        invalidateView();
    }

    public void setTitle(int resourceId) {
        setTitle(getContext().getString(resourceId));
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
        invalidateView();
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleValueFormItem, 0, 0);
        String title = a.getString(R.styleable.TitleValueFormItem_titleRes);

        boolean isInEditableState = a.getBoolean(R.styleable.TitleValueFormItem_isInEditableState, true);
        // The default comes from getLayoutResourceId, so a subclass override picks the layout
        // unless XML names one.
        int layoutResourceId = a.getResourceId(R.styleable.TitleValueFormItem_layoutFileName, getLayoutResourceId());
        boolean isInverted = a.getBoolean(R.styleable.TitleValueFormItem_inverted, false);
        // Inverted items default to the theme's highlighted text color instead of the primary
        // color; an explicit title color attribute overrides both.
        int defColor = isInverted ? ICAppearanceManager.colorFromCurrentTheme(getContext(), R.attr.ic_theme_highlighted_text_color) :
                ICAppearanceManager.colorFromCurrentTheme(getContext(), R.attr.ic_theme_primary_color);
        int titleColor = a.getColor(R.styleable.TitleValueFormItem_itemTitleColor, defColor);

        inflater.inflate(layoutResourceId, this, true);

        setTitleTextView(findViewById(com.velmeren.R.id.titleTextView));
        setTitleLayout(findViewById(com.velmeren.R.id.titleLayout));

        // Editable state is only changed when the attribute is present, so FormItem's own state is
        // kept otherwise.
        if (a.hasValue(R.styleable.TitleValueFormItem_isInEditableState)) {
            setInEditableState(isInEditableState);
        }

        // The fields are written directly rather than through the setters, so the view is
        // invalidated only once below.
        mTitle      = title;
        mTitleColor = titleColor;

        invalidateView();
        a.recycle();
    }

    @Override
    public boolean validateValue() {
        TextView titleTextView = getTitleTextView();
        if (titleTextView != null) {
            titleTextView.setTextColor(getTitleColor());
        }

        return super.validateValue();
    }

    @Override
    protected void invalidateView() {
        TextView titleTextView = getTitleTextView();
        if (titleTextView != null) {
            String title = getTitle();

            // Setting the same title twice parses it only once; a changed or cleared title
            // replaces the cache.
            if (!TextUtils.equals(mCachedTitleRaw, title)) {
                mCachedTitleRaw = title;
                mCachedTitleSpanned = TextUtils.isEmpty(title) ? null : Html.fromHtml(AppearanceManager.stringAdaptedForClumsyAndroidRendering(title));
            }

            // Falls back to the raw string when the cache is null, which happens only for an empty
            // or null title.
            titleTextView.setText(mCachedTitleSpanned != null ? mCachedTitleSpanned : title);
            titleTextView.setTextColor(getTitleColor());
            showTitle(!TextUtils.isEmpty(title));
        }
    }

    @Override
    public void showFailedValidationState() {
        if (getTitleTextView() == null)
            return;

        getTitleTextView().startAnimation(AnimationUtils.loadAnimation(getContext(), com.velmeren.R.anim.default_shake));
        getTitleTextView().setTextColor(Color.RED);
    }

    public void showFailedValidationState(final int millis) {
        showFailedValidationState();
        // The reset runs after millis milliseconds on the Handler of the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetValidationState();
            }
        }, millis);
    }

    public void resetValidationState() {
        if (getTitleTextView() == null)
            return;

        // Only a red title is restored, so a title color changed in some other way is left as it
        // is.
        if (getTitleTextView().getCurrentTextColor() == Color.RED) {
            getTitleTextView().setTextColor(getTitleColor());
        }
    }
}
