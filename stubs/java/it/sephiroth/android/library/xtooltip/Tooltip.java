// Stand-in for xtooltip (not served by any registry): a small tooltip, the (HTML) text in a PopupWindow beside its anchor; no arrow or overlay is drawn.
package it.sephiroth.android.library.xtooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Puts the HTML text in a padded TextView inside a PopupWindow. show() measures the text, places
 * it on the chosen side of the parent and centres it on the other axis. It then fades the text in
 * when a fade duration is set, and schedules hide() only when the show duration is above zero. The
 * close policy decides whether a tap inside, outside or both closes it. Unlike xtooltip, no arrow
 * or overlay is drawn and the anchor is not followed.
 */
public class Tooltip {
    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM }

    private final PopupWindow mPopup;
    private final TextView mTextView;
    private final long mShowDuration;
    private final long mFadeDuration;
    private final Runnable mHideRunnable = this::hide;

    private Tooltip(Builder builder) {
        Context context = builder.context;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextView = new TextView(context, null, 0, builder.styleId);
        mTextView.setText(Html.fromHtml(builder.text, Html.FROM_HTML_MODE_LEGACY));
        mTextView.setPadding(padding, padding, padding, padding);
        if (mTextView.getBackground() == null) {
            // The style gives no background: light text on a dark box, so the tooltip stands out.
            mTextView.setTextColor(Color.WHITE);
            mTextView.setBackgroundColor(Color.DKGRAY);
        }
        if (builder.maxWidth > 0) {
            mTextView.setMaxWidth(builder.maxWidth);
        }
        mPopup = new PopupWindow(mTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ClosePolicy policy = builder.closePolicy;
        if (policy != null) {
            if (policy.inside) {
                mTextView.setOnClickListener(v -> hide());
            }
            mPopup.setOutsideTouchable(policy.outside);
            // A focusable popup takes the outside touch that closes it.
            mPopup.setFocusable(policy.outside && policy.consume);
        }
        mShowDuration = builder.showDuration;
        mFadeDuration = builder.fadeDuration;
    }

    /** Shows the tooltip on the given side of the view; fitToScreen keeps it inside the screen (PopupWindow clips to it). */
    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        mPopup.setClippingEnabled(fitToScreen);
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // For example, with a parent 200 px wide at x 100 and text 80 px wide, TOP keeps x = 100 +
        // (200 − 80) / 2 = 160 and sets y to the text's height above the parent.
        int x = location[0] + (parent.getWidth() - width) / 2;
        int y = location[1] + (parent.getHeight() - height) / 2;
        switch (gravity) {
            case LEFT: x = location[0] - width; break;
            case RIGHT: x = location[0] + parent.getWidth(); break;
            case TOP: y = location[1] - height; break;
            case BOTTOM: y = location[1] + parent.getHeight(); break;
        }
        mPopup.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y);
        if (mFadeDuration > 0) {
            mTextView.setAlpha(0f);
            mTextView.animate().alpha(1f).setDuration(mFadeDuration);
        }
        if (mShowDuration > 0) {
            mTextView.postDelayed(mHideRunnable, mShowDuration);
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void hide() {
        mTextView.removeCallbacks(mHideRunnable);
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private String text = "";
        private int styleId;
        private int maxWidth;
        private ClosePolicy closePolicy;
        private long showDuration;
        private long fadeDuration;

        public Builder(Context context) {
            this.context = context;
        }

        /** The tooltip is placed by show(); the anchor's offsets and following are not used. */
        public Builder anchor(View view, int xOffset, int yOffset, boolean follow) {
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** No arrow is drawn. */
        public Builder arrow(boolean arrow) {
            return this;
        }

        public Builder closePolicy(ClosePolicy closePolicy) {
            this.closePolicy = closePolicy;
            return this;
        }

        public Builder showDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public Builder fadeDuration(long fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /** No overlay is drawn. */
        public Builder overlay(boolean overlay) {
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }
}
