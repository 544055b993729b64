/*
 * Presents one or more waiver texts for a customer to sign and reports agree, decline or cancel to
 * a listener. The waiver info must be set before the view is created. onCreateView binds the views
 * and buttons, then modelToForm loads the waivers into a ViewPager whose pages render each
 * waiver's HTML, and updateItemsVisibility sets the arrows, title and counter for the current
 * page. Agreeing requires a signature, which is written into the waiver info before that info is
 * handed to the listener.
 */
package com.velmeren.UI.Shared.Waivers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Signature.SignatureView;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class WaiverFragment extends FormFragment implements SignatureView.EventListener {
    private MaterialGlyphView mLeftButton;
    private MaterialGlyphView mRightButton;
    private TextView mTitleTextView;
    private TextView mCountTextView;
    private SignatureView mSignatureView;
    private ViewPager mViewPager;
    private List<WaiverInfo.WaiversData> mWaiversData;
    private Button mCancelButton;
    private Button mDeclineButton;
    private Button mAgreeButton;
    private WaiverInfo mWaiverInfo;
    /**
     * Pages each waiver's terms as HTML. The inflated page view itself is the key returned by
     * instantiateItem, which is why isViewFromObject compares by identity and destroyItem casts
     * the key back to a View.
     */
    public static class termsViewPagerAdapter extends PagerAdapter {
        private final List<WaiverInfo.WaiversData> mTerms;
        private final LayoutInflater mLayoutInflater;

        public termsViewPagerAdapter(Context context, List<WaiverInfo.WaiversData> terms) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTerms = terms;
        }

        @Override
        public int getCount() {
            return mTerms.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.terms_layout, container, false);
            WebView termsWebView = itemView.findViewById(R.id.waiver_terms_web_view);
            // Loads terms only when the index is within the list; otherwise the page is still
            // added, with an empty WebView.
            if (mTerms.size() > position) {
                // Loads the terms as HTML text with no base URL, so the markup is rendered from
                // the string rather than fetched.
                termsWebView.loadDataWithBaseURL(null, mTerms.get(position).getTerms() ,"text/html", "utf-8", null);
            }
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * Only stores the info; modelToForm reads it once in onCreateView, so setting it after the
     * view exists does not refresh the pages.
     */
    public void setWaiverInfo(WaiverInfo waiverInfo) {
        mWaiverInfo = waiverInfo;
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDeclineButtonClick(WaiverInfo waiverInfo);
        void onAgreeButtonClick(WaiverInfo waiverInfo);
        void onCancelButtonClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_display_waivers, container, false);

        mTitleTextView = rootLayout.findViewById(R.id.title_text_view);
        mCountTextView = rootLayout.findViewById(R.id.count_text_view);
        mCancelButton = rootLayout.findViewById(R.id.cancel_Button);
        mDeclineButton = rootLayout.findViewById(R.id.decline_Button);
        mAgreeButton = rootLayout.findViewById(R.id.agree_Button);
        rootLayout.findViewById(R.id.signature_container);
        mSignatureView = rootLayout.findViewById(R.id.signature_view);
        mViewPager = rootLayout.findViewById(R.id.viewPager);
        mLeftButton = rootLayout.findViewById(R.id.accessoryViewLeft);
        mRightButton = rootLayout.findViewById(R.id.accessoryViewRight);

        mSignatureView.setListener(this);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getListener() != null) {
                    getListener().onCancelButtonClick();
                }
            }
        });

        mDeclineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getListener() != null) {
                    getListener().onDeclineButtonClick(mWaiverInfo);
                }
            }
        });

        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSignatureView == null) {
                    return;
                }

                // A blank signature shows an error toast and nothing reaches the listener;
                // otherwise the signature is written into mWaiverInfo before the info is passed
                // on.
                if (mSignatureView.isEmpty()) {
                    ICAlertDialog.toastError(R.string.tips_signature_empty_warning);
                } else {
                    mWaiverInfo.setSignature(mSignatureView.getSignature());
                    if(getListener() != null) {
                        getListener().onAgreeButtonClick(mWaiverInfo);
                    }
                }
            }
        });

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first page; the page change also fires onPageSelected, which
                // refreshes the arrows as well.
                int selectedPage = mViewPager.getCurrentItem();
                if (selectedPage == 0) {
                    return;
                }
                mViewPager.setCurrentItem(selectedPage - 1);
                updateItemsVisibility();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedPage = mViewPager.getCurrentItem();
                // Stops at the last page, index size minus one; for example, index 2 of three
                // waivers.
                if (selectedPage == mWaiversData.size() - 1) {
                    return;
                }
                mViewPager.setCurrentItem(selectedPage + 1);
                updateItemsVisibility();
            }
        });

        // Swipes reach here too, so the arrows, title and counter follow pages changed by touch as
        // well as by the arrow buttons.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateItemsVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        modelToForm();

        updateItemsVisibility();

        return rootLayout;
    }

    /**
     * With no info set, it returns and leaves the pager without an adapter. For OrderItems the
     * title is taken once from the first waiver; Bookings titles are set per page in
     * updateItemsVisibility instead.
     */
    private void modelToForm() {
        if (mWaiverInfo == null) {
            return;
        }

        mWaiversData = mWaiverInfo.getWaiversData();

        if(mWaiverInfo.getEntityType() == FranposEntityType.OrderItems) {
            mTitleTextView.setText(mWaiversData.get(0).getTitle());
        }

        mViewPager.setAdapter(new termsViewPagerAdapter(getActivity(), mWaiversData));
    }

    /**
     * Arrows show only where a neighbouring page exists, and the counter shows only for Bookings.
     * With three booking waivers on index 1, both arrows are visible, the title is the second
     * waiver's and the counter reads "2/3". On index 2 the right arrow is gone and the counter
     * reads "3/3".
     */
    private void updateItemsVisibility() {
        // Before modelToForm has supplied data, the views keep their layout defaults.
        if (mWaiversData == null || mWaiversData.isEmpty()) {
            return;
        }

        int selectedPage = mViewPager.getCurrentItem();

        mLeftButton.setVisibility(selectedPage > 0 ? View.VISIBLE : View.GONE);
        mRightButton.setVisibility(selectedPage < mWaiversData.size() - 1 ? View.VISIBLE : View.GONE);
        mCountTextView.setVisibility(mWaiverInfo.getEntityType() == FranposEntityType.Bookings ? View.VISIBLE : View.GONE);

        // Bookings show the current waiver's title and a page counter
        if(mWaiverInfo.getEntityType() == FranposEntityType.Bookings) {
            mTitleTextView.setText(mWaiversData.get(selectedPage).getTitle());
            mCountTextView.setText(String.format("%s/%s", selectedPage + 1, mWaiversData.size()));
        }
    }

    /**
     * Reports agreement the same way as the Agree button but without its emptiness check; the
     * submitted data is stored as the signature first.
     */
    @Override
    public void onSignatureSubmitted(String signatureData) {
        mWaiverInfo.setSignature(signatureData);

        if(getListener() != null) {
            getListener().onAgreeButtonClick(mWaiverInfo);
        }
    }
}
