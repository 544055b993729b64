/*
 * Shows a tip picker for a payment and turns the chosen option into a tip amount added to the
 * header totals. setTipsInfo rebuilds one option view per tip source, drawn either from the
 * TipsInfo levels or from the current tip settings, and stores each option's TipModel as the
 * view's tag so one shared click listener can read it back. Preset and no-tip clicks set the
 * amount and notify the EventListener at once. The custom option opens the inline numpad, whose
 * Delegate callbacks cap, update and finally confirm the amount while the other options stay
 * disabled.
 */
package com.velmeren.UI.Shared.Components.Tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.TipsInfo;
import com.velmeren.UI.Shared.Charity.InlineNumpadHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TipsView extends LinearLayout implements InlineNumpadHelper.Delegate {

    // Bindings
    private MaterialGlyphView mBackButton;
    protected TextView mDetailedTotalTextView;
    protected TextView mTotalTextView;
    private FrameLayout mTipsScrollView;
    private ViewGroup mTipsLayout;
    private ViewGroup mCustomTipNumpadContainer;
    private View mNoTipView;

    /**
     * Supplies tip levels and totals. It is still null at construction, so setup builds no options
     * until setTipsInfo is called.
     */
    private TipsInfo mTipsInfo;
    /**
     * Kept rounded to cents by setTipAmount; setup resets it to 0 directly without refreshing the
     * header.
     */
    private double mTipAmount = 0;
    private InlineNumpadHelper mNumpadHelper;
    private EventListener mListener;
    /**
     * The option currently highlighted; the click listener restores its normal background before
     * highlighting the new one.
     */
    private View mLastSelectedTipModelView;

    private View mCustomTipView;

    /**
     * True while the numpad is taking input; set only by onInputStateChanged and read by
     * invalidateCustomTip to pick the custom option's styling.
     */
    private boolean mCustomTipInputState;

    protected int getLayoutResId() {
        return R.layout.view_tips;
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener eventListener) {
        mListener = eventListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        if (mNumpadHelper != null) {
            mNumpadHelper.setFragmentManager(fragmentManager);
        }
    }

    public TipsInfo getTipsInfo() {
        return mTipsInfo;
    }

    public void setTipsInfo(TipsInfo tipsInfo) {
        mTipsInfo = tipsInfo;
        setup();
        invalidateView();
    }

    private ArrayList<DBTip.Level> getTipLevels() { return getTipsInfo().getTipLevels(); }
    private double getPaymentTotal() { return getTipsInfo().getPaymentTotal(); }
    protected double getTippableTotal() { return getTipsInfo().getTippableTotal(); }

    public double getTipAmount() {
        return mTipAmount;
    }

    /**
     * Rounding here means the header totals and the value later sent to the listener use the cent
     * value.
     */
    private void setTipAmount(double tipAmount) {
        mTipAmount = Money.roundToCents(tipAmount);
        invalidateView();
    }

    private void instanceInitialize(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Load the layout and bind views
        inflater.inflate(getLayoutResId(), this, true);

        // Bindings
        mBackButton = findViewById(R.id.back_button);
        mTotalTextView = findViewById(R.id.total_text_view);
        mDetailedTotalTextView = findViewById(R.id.detailed_total_text_view);
        mTipsScrollView = findViewById(R.id.tips_scroll_view);
        mTipsLayout = findViewById(R.id.tips_layout);
        mCustomTipNumpadContainer = findViewById(R.id.custom_tip_numpad_container);
        mNoTipView = findViewById(R.id.no_tip_view);

        mNumpadHelper = new InlineNumpadHelper(mCustomTipNumpadContainer, this);

        if (mNoTipView != null) {
            // Tagged with the shared NO_TIP model, whose source is null, so the click listener
            // treats it as a preset worth 0.0.
            mNoTipView.setTag(TipModel.NO_TIP);
            mNoTipView.setOnClickListener(mTipClickListener);
        }

        // mTipsInfo is still null here, so this call builds nothing; options appear once
        // setTipsInfo runs.
        setup();
    }

    private void setup() {
        if (mTipsLayout != null && mTipsInfo != null) {
            List<TipModel> tipModels = new ArrayList<>();

            for (TipSource tipSource : getTipSources()) {
                // Sources whose raw value is 0 add no option, so a 0% or zero-amount setting is
                // left out.
                if (tipSource.getRawValue() == 0.0) {
                    continue;
                }
                tipModels.add(new TipModel(TipType.TIP, tipSource));
            }

            // Custom is put first in the list, but setupTips prepends each view, so it ends up
            // last on screen: models [CUSTOM, 10%, 15%] give views [15%, 10%, CUSTOM].
            tipModels.add(0, TipModel.CUSTOM_TIP);

            mTipAmount = 0;
            setupTips(tipModels);
        }
    }

    private List<TipSource> getTipSources() {
        DBTipSettings.TipSettings tipSettings = DBTipSettings.currentTipSettings().getTipSettings();
        List<TipSource> tipSources = new ArrayList<>();

        // With empty tip settings the levels from TipsInfo are used as they are.
        if (tipSettings.isEmpty()) {
            for (DBTip.Level level : getTipLevels()) {
                tipSources.add(new LevelTipSource(level));
            }
        } else {
            // Strict comparison: with a threshold of 20, a tippable total of 15 gives fixed
            // amounts, while exactly 20 gives percentages.
            boolean useFixedValues = getTippableTotal() < tipSettings.getThreshold();
            List<Double> values;
            if (useFixedValues) {
                values = tipSettings.getFixedValues();
            } else {
                values = tipSettings.getPercentageValues();
            }
            DBTip.Level.Type type = useFixedValues
                ? DBTip.Level.Type.AMOUNT
                : DBTip.Level.Type.PERCENT;
            // If the chosen list is null no sources are added, leaving only the custom option.
            if (values != null) {
                tipSources.addAll(ListHelper.map(values, value -> new ValueTipSource(type, value)));
            }
        }

        return tipSources;
    }

    private final View.OnClickListener mTipClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TipModel tipModel = (TipModel) view.getTag();

            // The custom option only opens the numpad; its amount arrives later through the
            // Delegate callbacks.
            if (tipModel.getType() == TipType.CUSTOM) {
                mNumpadHelper.show();
            } else {
                // For presets and no-tip, every option view and the back button are disabled
                // before the amount is applied and the listener notified.
                setEnableViews(false);
                mNumpadHelper.hide();
                onTipModelSelected(tipModel);
            }
            if (mLastSelectedTipModelView != null) {
                mLastSelectedTipModelView.setSelected(false);
                mLastSelectedTipModelView.setBackgroundResource(R.drawable.selector_tip_type_background);
            }
            mLastSelectedTipModelView = view;
            mLastSelectedTipModelView.setSelected(true);
            mLastSelectedTipModelView.setBackgroundResource(com.velmeren.isskit.R.drawable.shape_selected_rounded_item);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mBackButton == null) {
            return;
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = wm.getDefaultDisplay();
        // The back button shows only when the app is not set up as a customer display and this
        // view sits on the window manager's default display.
        final boolean isMainDisplay = !Settings.isCustomerDisplayAppConfig() && getDisplay() == defaultDisplay;

        mBackButton.setVisibility(isMainDisplay ? VISIBLE : GONE);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onBackButtonClick();
                }
            }
        });
    }

    private void invalidateCustomTip() {

        if (mCustomTipView == null) {
            return;
        }

        TextView tipTitle = mCustomTipView.findViewById(R.id.tip_title);
        TextView tipSubtitle = mCustomTipView.findViewById(R.id.tip_subtitle);

        // In input state the title shows the amount and the subtitle its share of the tippable
        // total, rounded by roundToCents and printed with one decimal: 3.00 of 20.00 gives
        // "15.0%". Otherwise only the "custom amount" subtitle is shown.
        if (mCustomTipInputState) {
            tipTitle.setText(Money.formatCurrency(getTipAmount()));
            tipSubtitle.setText(String.format(Locale.US, "%.1f%%", Money.roundToCents(getTipAmount() * 100 / getTippableTotal())));
        } else {
            tipSubtitle.setText(R.string.tips_custom_amount);
        }

        int textColor = ContextCompat.getColor(getContext(),
            mCustomTipInputState ? android.R.color.white : R.color.selected_text_color);
        tipTitle.setTextColor(textColor);
        tipSubtitle.setTextColor(textColor);
        tipSubtitle.setAllCaps(!mCustomTipInputState);

        mCustomTipView.setBackgroundResource(mCustomTipInputState
            ? com.velmeren.isskit.R.drawable.shape_selected_rounded_item
            : R.drawable.selector_tip_type_background);

        tipTitle.setVisibility(mCustomTipInputState ? VISIBLE : GONE);
    }

    private void setupTips(List<TipModel> tipModels) {
        // Clears the previous options and hides the numpad, so a rebuild never leaves a
        // half-entered custom amount open.
        mTipsLayout.removeAllViews();
        if (mNumpadHelper != null) {
            mNumpadHelper.hide();
        }
        for (final TipModel tipModel : tipModels) {
            final View tipView = LayoutInflater.from(getContext()).inflate(R.layout.item_tip, mTipsLayout, false);
            if (tipModel.getType() == TipType.CUSTOM) {
                // The custom view is kept so invalidateCustomTip and setEnableViews can reach it
                // directly.
                mCustomTipView = tipView;
                invalidateCustomTip();
            } else {
                TextView tipTitle = tipView.findViewById(R.id.tip_title);
                TextView tipSubtitle = tipView.findViewById(R.id.tip_subtitle);

                tipTitle.setText(tipModel.toString());

                // Fixed-amount options show only their title; percentage options also show the
                // resulting amount, computed from the tippable total.
                boolean hideSubtitle = tipModel.isFixedAmount();
                tipSubtitle.setVisibility(hideSubtitle ? GONE : VISIBLE);
                if (!hideSubtitle) {
                    tipSubtitle.setText(Money.formatCurrency(tipModel.getTipAmountFor(getTippableTotal())));
                }
            }

            // Inserting at index 0 reverses the model order on screen.
            mTipsLayout.addView(tipView, 0);
            // The tag is what mTipClickListener casts back to a TipModel.
            tipView.setTag(tipModel);
            tipView.setOnClickListener(mTipClickListener);
        }
    }

    /**
     * Covers the custom view, the no-tip view, the back button and every child of mTipsLayout, so
     * the custom view is set twice.
     */
    private void setEnableViews(boolean enable) {
        if (mCustomTipView != null) {
            mCustomTipView.setEnabled(enable);
        }
        if (mNoTipView != null) {
            mNoTipView.setEnabled(enable);
        }
        if (mBackButton != null) {
            mBackButton.setEnabled(enable);
        }
        if (mTipsLayout == null) {
            return;
        }
        for (int i = 0; i < mTipsLayout.getChildCount(); i++) {
            View view = mTipsLayout.getChildAt(i);
            if (view != null) {
                view.setEnabled(enable);
            }
        }
    }

    protected void invalidateView() {
        if (mTotalTextView == null || mDetailedTotalTextView == null) {
            return;
        }

        String headerTitle;
        String detailedTotalTitle;

        // In the layout editor fixed placeholder strings are used, since TipsInfo and localization
        // are not available there.
        if (!isInEditMode()) {
            // The header adds the tip to the payment total: with a payment of 50.00 and a tip of
            // 7.50 it shows 57.50, and the detail line reads "50.00 + 7.50 tip" with the tip label
            // lowercased.
            headerTitle = String.format("%s: %s",
                LocalizationManager.getString(R.string.tips_header_total_charge),
                Money.formatCurrency(getPaymentTotal() + getTipAmount()));

            if (getTipAmount() > 0) {
                detailedTotalTitle = String.format("%s + %s %s",
                    Money.formatCurrency(getPaymentTotal()),
                    Money.formatCurrency(getTipAmount()),
                    LocalizationManager.getString(R.string.receipt_tip).toLowerCase());
            } else {
                detailedTotalTitle = LocalizationManager.getString(R.string.add_tip);
            }
        } else {
            headerTitle = "Tips";
            detailedTotalTitle = "Detailed tips";
        }

        mDetailedTotalTextView.setText(detailedTotalTitle);
        mTotalTextView.setText(headerTitle);
    }

    /**
     * The amount is computed from the tippable total, not the payment total, then rounded by
     * setTipAmount before the listener gets it.
     */
    public void onTipModelSelected(TipModel tipModel) {
        setTipAmount(tipModel.getTipAmountFor(getTippableTotal()));
        notifyListenerTipAmountSelected(getTipAmount());
    }

    private void notifyListenerTipAmountSelected(double amount) {
        if (getListener() != null) {
            getListener().onTipAmountSelected(amount);
        }
    }

    // InlineNumpadHelper.Delegate methods

    @Override
    public double validateAmount(double customTipAmount) {
        // Caps a custom tip at the configured maximum percentage of the tippable total. With a
        // tippable total of 40, a maximum of 25 and an entry of 12, the share is 30, so 10.0 is
        // returned and a toast is shown. With no maximum the entry is returned unchanged.
        double calculatedTipPercentage = Money.roundToCents(customTipAmount * 100 / getTippableTotal());

        Double maxAllowedTipPercentage = DBTipSettings.currentTipSettings().maxAllowedTipPercentage;
        final Double allowedPercentage = maxAllowedTipPercentage != null
            ? Money.roundToCents(maxAllowedTipPercentage)
            : null;

        if (allowedPercentage != null && allowedPercentage < calculatedTipPercentage) {
            customTipAmount = getTippableTotal() * allowedPercentage / 100.0;
            ICAlertDialog.toastMessage(R.string.tips_custom_amount_exceeds_max_allowed);
        }
        return customTipAmount;
    }

    @Override
    public void onAmountChanged(double customTipAmount) {
        // Updates the header and custom option as the user types, without notifying the listener.
        setTipAmount(customTipAmount);
        invalidateCustomTip();
    }

    @Override
    public void onAmountConfirmed(double customTipAmount) {
        // The listener receives the confirmed amount as passed in, not the stored mTipAmount.
        notifyListenerTipAmountSelected(customTipAmount);
    }

    @Override
    public void onInputStateChanged(boolean isInputActive) {
        mCustomTipInputState = isInputActive;

        // While input is active every other option and the back button are disabled and the no-tip
        // view is hidden.
        setEnableViews(!isInputActive);

        if (mNoTipView != null) {
            mNoTipView.setVisibility(isInputActive ? GONE : VISIBLE);
        }

        if (isInputActive && mCustomTipView != null && mTipsScrollView != null) {
            // Entering input resets the tip to 0 so the header shows no tip until digits arrive.
            setTipAmount(0);

            // Posted so the scroll runs after pending layout, when the custom view's position and
            // size are known; the target is its bottom-right corner.
            mTipsScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mTipsScrollView.scrollTo((int) mCustomTipView.getX() + mCustomTipView.getWidth(), (int) mCustomTipView.getY() + mCustomTipView.getHeight());
                }
            });
        }

        invalidateCustomTip();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mNumpadHelper != null) {
            // Drops the fragment manager handed to the numpad helper when the view leaves the
            // window.
            mNumpadHelper.setFragmentManager(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Pairs an option type with an optional source. The shared NO_TIP and CUSTOM models have no
     * source, so their amount is 0.0 and they never count as fixed amounts.
     */
    private static class TipModel {
        @NonNull
        protected TipType mType;
        @Nullable
        protected TipSource mSource;

        protected static final TipModel NO_TIP = new TipModel(TipType.NO_TIP, null);
        protected static final TipModel CUSTOM_TIP = new TipModel(TipType.CUSTOM, null);

        protected TipModel(@NonNull TipType type, @Nullable TipSource tipSource) {
            mType = type;
            mSource = tipSource;
        }

        public TipType getType() {
            return mType;
        }

        public Double getTipAmountFor(Double totalAmount) {
            return mSource != null ? mSource.getTipAmountFor(totalAmount) : 0.0;
        }

        public boolean isFixedAmount() {
            return mSource != null && mSource.isFixedAmount();
        }

        @Override
        public String toString() {
            if (getType() == TipType.NO_TIP) {
                return LocalizationManager.getString(R.string.tips_no_tips);
            }

            if (getType() == TipType.CUSTOM) {
                return LocalizationManager.getString(R.string.tips_custom_amount);
            }

            return mSource != null ? mSource.toString() : "?";
        }
    }

    /**
     * getRawValue lets setup skip zero-valued sources; isFixedAmount decides whether an option
     * shows a subtitle.
     */
    private interface TipSource {
        double getRawValue();
        Double getTipAmountFor(Double totalAmount);
        boolean isFixedAmount();
    }

    /**
     * Delegates to a DBTip.Level; it never reports a fixed amount, so its options always show the
     * computed amount as a subtitle.
     */
    private static class LevelTipSource implements TipSource {

        private final DBTip.Level mLevel;

        private LevelTipSource(DBTip.Level level) {
            mLevel = level;
        }

        @Override
        public double getRawValue() {
            return mLevel.getValue();
        }

        @Override
        public Double getTipAmountFor(Double totalAmount) {
            return mLevel.getTipAmountFor(totalAmount);
        }

        @Override
        public String toString() {
            return mLevel.toString();
        }

        @Override
        public boolean isFixedAmount() {
            return false;
        }
    }

    private static class ValueTipSource implements TipSource {
        private final DBTip.Level.Type mType;
        private final double mValue;

        private ValueTipSource(DBTip.Level.Type type, double value) {
            mType = type;
            mValue = value;
        }

        @Override
        public double getRawValue() {
            return mValue;
        }

        /**
         * An AMOUNT source ignores the total and returns its value rounded to cents. A percentage
         * source returns a share of the total: 18% of 42.50 gives 7.65.
         */
        @Override
        public Double getTipAmountFor(Double totalAmount) {
            if (mType == DBTip.Level.Type.AMOUNT) {
                return Money.roundToCents(mValue);
            } else {
                return Money.roundToCents(totalAmount * mValue / 100);
            }
        }

        @Override
        public boolean isFixedAmount() {
            return mType == DBTip.Level.Type.AMOUNT;
        }

        @Override
        public String toString() {
            if (mType == DBTip.Level.Type.AMOUNT) {
                return Money.formatCurrency(mValue);
            }
            // Whole percentages print without decimals, so 15.0 gives "15%" while 12.5 gives
            // "12.5%".
            if (mValue == Math.rint(mValue)) {
                return String.format(Locale.US, "%d%%", (int)mValue);
            }
            return String.format(Locale.US, "%s%%", mValue);
        }
    }

    private enum TipType {
        TIP,
        NO_TIP,
        CUSTOM;
    }

    public interface EventListener {
        void onTipAmountSelected(double tipAmount);
        void onBackButtonClick();
    }
}
