package com.velmeren.UI.Shared.Charity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * Builds a row of tappable donation choices from CharitySettings and reports the chosen amount to
 * its listener. setCharitySettings rebuilds the items, either one per fixed amount or a single
 * round-up item, followed by a Custom item, and refreshes the title, description and total. Each
 * item carries its amount as a Double tag. A shared click listener either opens the inline numpad
 * for the Custom item or disables the controls and reports the amount. Numpad callbacks update
 * mCustomAmount and mCustomInputState, which drive the total text, the skip view's visibility and
 * the look of the Custom item. The numpad needs a fragment manager from setFragmentManager, and it
 * is cleared on detach.
 */
public class CharityView extends LinearLayout implements InlineNumpadHelper.Delegate {
    /**
     * Tag value that marks the Custom item; onClick compares each tapped view's tag against it.
     */
    private static final double CUSTOM_VIEW = -1.;

    protected boolean mShowBackButton;

    private MaterialGlyphView mBackButton;
    protected TextView mTitleTextView;
    protected TextView mDescriptionTextView;
    protected TextView mTotalTextView;
    private ViewGroup mCharityLayout;
    private View mCustomCharityView;
    private ViewGroup mLogoContainer;
    private NetworkImageView mLogoImageView;

    private View mSkipView;

    private InlineNumpadHelper mNumpadHelper;
    private View mLastSelectedCharityView;
    /**
     * True while the numpad is taking a custom amount. It hides the skip view and shows the typed
     * amount on the Custom item.
     */
    private boolean mCustomInputState;

    /**
     * Latest numpad amount. invalidateView adds it to orderTotal when it shows the total.
     */
    private double mCustomAmount = 0.;

    private EventListener mListener;

    private DBCompany.CharitySettings mCharitySettings;

    public CharityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context);
    }

    public void setFragmentManager(FragmentManager fm) {
        if (mNumpadHelper != null) {
            mNumpadHelper.setFragmentManager(fm);
        }
    }

    public boolean isShowBackButton() {
        return mShowBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        mShowBackButton = showBackButton;
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setCharitySettings(DBCompany.CharitySettings settings) {
        mCharitySettings = settings;
        // Rebuilds the items first, then the text fields.
        setupCharity();
        setupView();
    }

    protected int getLayoutResId() {
        return R.layout.view_charity;
    }

    private void instanceInitialize(Context context) {
        // Inflates into this layout. Subclasses can swap the layout through getLayoutResId, and
        // the lookups below tolerate missing ids where they null-check.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);

        mBackButton = (MaterialGlyphView)findViewById(R.id.back_button);
        mTitleTextView = (TextView)findViewById(R.id.title_text_view);
        mDescriptionTextView = (TextView)findViewById(R.id.description_text_view);
        mCharityLayout = (ViewGroup) findViewById(R.id.charity_layout);
        mTotalTextView = (TextView) findViewById(R.id.total_text_view);
        mLogoImageView = (NetworkImageView) findViewById(R.id.logo_ImageView);
        mLogoContainer = (ViewGroup) findViewById(R.id.logo_container);
        mSkipView = findViewById(R.id.skip_view);
        ViewGroup numpadViewContainer = (ViewGroup) findViewById(R.id.numpad_container);
        mNumpadHelper = new InlineNumpadHelper(numpadViewContainer, this);

        if (mSkipView != null) {
            // Tagging skip with 0.0 lets the shared click listener report it as a zero donation.
            mSkipView.setTag(0.);
            mSkipView.setOnClickListener(mClickListener);
        }

        // mCharitySettings is still null during construction, so this returns at once; the items
        // are built by setCharitySettings.
        setupCharity();
    }

    private void setupCharity() {
        if (mCharityLayout == null || mCharitySettings == null) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();

        // A null company or an empty logo URL hides the logo.
        String logoUrl = company != null ? company.charityLogoUrl : null;
        boolean hasLogo = !TextUtils.isEmpty(logoUrl);
        if (hasLogo) {
            mLogoImageView.setImageUrl(logoUrl, ImageLoadingManager.getImageLoader());
        }

        // Layouts without a logo container hide only the image itself.
        if (mLogoContainer != null) {
            mLogoContainer.setVisibility(hasLogo ? VISIBLE : GONE);
        }
        else {
            mLogoImageView.setVisibility(hasLogo ? VISIBLE : GONE);
        }

        // Clears earlier items so that a repeated setCharitySettings rebuilds the row instead of
        // appending to it.
        mCharityLayout.removeAllViews();

        // Method.Amount means one item per configured amount. Any other method produces a single
        // round-up item.
        boolean fixedPercents = mCharitySettings.getMethod() == DBCompany.CharitySettings.Method.Amount;

        int itemWidth;
        int itemHeight;
        float titleTextSize;
        float customTextSize;

        boolean isTabletDevice =  ICDevice.isTablet();
        if (isTabletDevice) {
            // On tablets the round-up mode always uses full-size items. Amount mode uses them only
            // when canFitBigItems allows it.
            boolean fullSize = !fixedPercents || canFitBigItems(hasLogo);

            int itemSize = fullSize ? R.dimen.charity_item_full_size : R.dimen.charity_item_compact_size;
            int titleTextSizeRes = fullSize ? R.dimen.charity_title_text_full_size : R.dimen.charity_title_text_compact_size;
            int customTextSizeRes = fullSize ? R.dimen.charity_custom_text_full_size : R.dimen.charity_custom_text_compact_size;

            itemWidth = getResources().getDimensionPixelSize(itemSize);
            itemHeight = itemWidth;
            titleTextSize = getResources().getDimension(titleTextSizeRes);
            customTextSize = getResources().getDimension(customTextSizeRes);
        } else {
            // On phones each item fills the width at the standard form height, and the Custom text
            // uses the title size.
            itemWidth = LayoutParams.MATCH_PARENT;
            itemHeight = getResources().getDimensionPixelSize(R.dimen.standard_form_item_height);

            titleTextSize = getResources().getDimension(R.dimen.charity_title_text_full_size);
            customTextSize = titleTextSize;
        }

        int viewCount = 0;
        int padding = (int) getResources().getDimension(R.dimen.page_content_padding);

        if (fixedPercents) {
            if (mCharitySettings.amounts == null || mCharitySettings.amounts.length == 0) {
                // With no amounts the method stops before the Custom item is added, so the row
                // stays empty and the skip width is left unchanged.
                return;
            }

            // Counts items only, not spacers. Example: amounts {1, 2, 5} give three amount items
            // plus Custom, so viewCount is 4.
            viewCount = mCharitySettings.amounts.length + 1; // +1 when including the Custom item

            for (int amount : mCharitySettings.amounts) {
                // The amount is boxed as a Double tag because onClick casts tags to Double.
                View view = createCharityView(Money.formatCurrency((double) amount), false, (double) amount, itemWidth, itemHeight, titleTextSize);
                mCharityLayout.addView(view);

                // On tablets a spacer follows each amount item, so the Custom item ends the row
                // without one.
                addSpaceView(isTabletDevice, padding, 0);
            }
        } else {
            viewCount = 2; // Including Custom item

            // Example: orderTotal 12.30 gives roundUpTo 13.00 and a donation of 0.70. A whole
            // total of 12.00 gives 13.00 and a donation of 1.00, so the donation is never zero.
            double roundUpTo = Math.floor(mCharitySettings.orderTotal) + 1.;

            double amount = roundUpTo - mCharitySettings.orderTotal;

            View view = createCharityView(Money.formatCurrency(roundUpTo), true, amount, itemWidth, itemHeight, titleTextSize);
            mCharityLayout.addView(view);

            addSpaceView(isTabletDevice, padding, 0);
        }

        mCustomCharityView = createCharityView(LocalizationManager.getString(R.string.custom), false, CUSTOM_VIEW, itemWidth, itemHeight, customTextSize);
        mCharityLayout.addView(mCustomCharityView);

        if (mSkipView != null && isTabletDevice) {
            int totalChildWidth = itemWidth * viewCount;

            ViewGroup.LayoutParams params = mSkipView.getLayoutParams();
            // Matches the skip width to the item row, since each spacer is padding wide. Example:
            // 4 items at 100px with 16px padding give 400 + 3*16 = 448.
            params.width = totalChildWidth + (viewCount - 1) * padding;
            mSkipView.setLayoutParams(params);
        }
    }

    /**
     * Without a logo this always returns true. With a logo, half the screen width minus three page
     * paddings must hold four full items, each with small padding on both sides. Example: 1600px
     * width and 20px padding leave 740; items of 150px with 8px padding need 4*(150+16) = 664, so
     * they fit. The count of four does not depend on how many amounts exist.
     */
    private boolean canFitBigItems(boolean includingLogo) {
        if (!includingLogo) {
            return true;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxWidthPerLayout = metrics.widthPixels / 2 - (int) getResources().getDimension(R.dimen.page_content_padding) * 3;
        int fullItemWidth = getResources().getDimensionPixelSize(R.dimen.charity_item_full_size);
        int totalItemWidth = 4 * (fullItemWidth + (int) getResources().getDimension(R.dimen.small_content_padding) * 2);
        return maxWidthPerLayout >= totalItemWidth;
    }

    /**
     * Turns every child of the charity layout on or off, including spacers and the Custom item,
     * along with skip and back.
     */
    private void setEnableViews(boolean enabled) {
        if (mSkipView != null) {
            mSkipView.setEnabled(enabled);
        }

        if (mBackButton != null) {
            mBackButton.setEnabled(enabled);
        }

        if (mCharityLayout == null) {
            return;
        }

        for (int i = 0; i < mCharityLayout.getChildCount(); i++) {
            mCharityLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * onClick casts tag to Double, so callers pass Double values (boxed here as Object).
     */
    private View createCharityView(String title, boolean isRoundTo, Object tag, int width, int height, float textSize) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_charity, mCharityLayout, false);

        LayoutParams params = new LayoutParams(width, height);

        int padding = (int) getResources().getDimension(R.dimen.ic_forms_form_padding);

        // On phones items are separated by a bottom margin. On tablets the gaps come from the
        // Space views made by addSpaceView.
        if (!ICDevice.isTablet()) {
            params.setMargins(0, 0, 0, padding);
        }

        view.setLayoutParams(params);

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);

        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        subtitleTextView.setText(LocalizationManager.getString(R.string.round_up));
        // Every item gets the round-up subtitle text, but it is visible only on the round-up item.
        subtitleTextView.setVisibility(isRoundTo ? View.VISIBLE : View.GONE);

        view.setTag(tag);
        view.setOnClickListener(mClickListener);

        return view;
    }

    /**
     * Does nothing on phones. Weight 0 keeps the spacer at its fixed width.
     */
    private void addSpaceView(boolean creteView, int width, float weight) {
        if (!creteView) {
            return;
        }

        Space space = new Space(getContext());
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT, weight);
        mCharityLayout.addView(space, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mBackButton == null) {
            return;
        }

        // Visibility and the click handler are set on attach, so setShowBackButton must run before
        // attachment to take effect.
        mBackButton.setVisibility(isShowBackButton() ? View.VISIBLE : View.GONE);
        mBackButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onBackButtonClick();
            }
        });
    }

    private void setupView() {
        if (mTitleTextView == null || mDescriptionTextView == null || mCharitySettings == null) {
            return;
        }

        mTitleTextView.setText(mCharitySettings.title);
        mDescriptionTextView.setText(mCharitySettings.description);
        // Shows the base total without any custom amount; invalidateView later shows the sum.
        mTotalTextView.setText(LocalizationManager.getString(R.string.payment_dialog_title,
                Money.formatCurrency(mCharitySettings.orderTotal)));
    }

    private void invalidateView() {
        if (mTotalTextView == null || mCharitySettings == null) {
            return;
        }

        // Example: an orderTotal of 20.00 with a custom amount of 3.00 shows 23.00.
        mTotalTextView.setText(LocalizationManager.getString(R.string.payment_dialog_title,
                Money.formatCurrency(mCharitySettings.orderTotal + mCustomAmount)));

        if (mSkipView != null) {
            mSkipView.setVisibility(mCustomInputState ? GONE : VISIBLE);
        }
    }

    private void invalidateCustomView() {
        if (mCustomCharityView == null) {
            return;
        }

        TextView textView = (TextView) mCustomCharityView.findViewById(R.id.title);

        // During custom input the Custom item shows the typed amount in the selected style.
        // Otherwise it shows the Custom label.
        if (mCustomInputState) {
            textView.setText(Money.formatCurrency(mCustomAmount));
        } else {
            textView.setText(R.string.custom);
        }

        textView.setTextColor(ContextCompat.getColor(getContext(),
                mCustomInputState ? android.R.color.white : R.color.selected_text_color));

        mCustomCharityView.setBackgroundResource(mCustomInputState
                ? com.velmeren.isskit.R.drawable.shape_selected_rounded_item
                : R.drawable.selector_tip_type_background);
    }

    private void notifyListenerCharityAmountSelected(double amount) {
        if (getListener() != null) {
            getListener().onCharityAmountSelected(amount);
        }
    }

    //region Event handlers

    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Double tag is compared with a double constant, so it is unboxed and compared by
            // value, not by reference.
            Double amount = (Double) view.getTag();
            boolean isCustomView = amount == CUSTOM_VIEW;
            if (isCustomView) {
                // The Custom item only opens the numpad; the amount is reported later through
                // onAmountConfirmed.
                mCustomInputState = true;
                mNumpadHelper.show();
            } else {
                // Controls are disabled before reporting so no second choice can follow. Only
                // onInputStateChanged(false) turns them back on.
                setEnableViews(false);
                mNumpadHelper.hide();
                notifyListenerCharityAmountSelected(amount);
            }
            // Keeps exactly one highlighted view, and the skip view counts as one too: the
            // previous choice is reset to the normal background.
            if (mLastSelectedCharityView != null) {
                mLastSelectedCharityView.setSelected(false);
                mLastSelectedCharityView.setBackgroundResource(R.drawable.selector_tip_type_background);
            }
            mLastSelectedCharityView = view;
            mLastSelectedCharityView.setSelected(true);
            mLastSelectedCharityView.setBackgroundResource(com.velmeren.isskit.R.drawable.shape_selected_rounded_item);
        }
    };

    @Override
    public double validateAmount(double amount) {
        // Passes every amount through unchanged, with no clamping.
        return amount;
    }

    @Override
    public void onAmountChanged(double amount) {
        // Called on each numpad change, so the total and the Custom item update as the user types.
        mCustomAmount = amount;

        invalidateView();
        invalidateCustomView();
    }

    @Override
    public void onAmountConfirmed(double amount) {
        // Reports the value like a fixed choice, but unlike a click it does not disable the
        // controls here.
        notifyListenerCharityAmountSelected(amount);
    }

    @Override
    public void onInputStateChanged(boolean customInputEnabled) {
        mCustomInputState = customInputEnabled;
        // Other choices are disabled while custom input is active and enabled again when it ends.
        setEnableViews(!customInputEnabled);
        invalidateView();
        invalidateCustomView();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mNumpadHelper != null) {
            // Drops the numpad's fragment manager on detach, so setFragmentManager must be called
            // again before the numpad is used after reattaching.
            mNumpadHelper.setFragmentManager(null);
        }

        super.onDetachedFromWindow();
    }

    //endregion

    //region Listener interface

    public interface EventListener {
        void onCharityAmountSelected(double amount);
        void onBackButtonClick();
    }

    //endregion
}
