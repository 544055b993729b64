/*
 * Shows a SplitBillFragment in a full-screen popup, inside a NavigationFragment. It supplies the
 * bar buttons: Cancel on the left, and on the right Save while the order is unsplit or Done once
 * it is split. The fragment's callbacks show or hide Save and swap Save for Done. onBillSplit and
 * onAllBillsPaid are passed on to the popup's own listener. setOrder must come before the view is
 * created, because onCreateView reads the order's reference.
 */
package com.velmeren.UI.Modules.Restaurant.SplitBill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class SplitBillPopup extends PopupFragment implements SplitBillFragment.EventListener {
    private DBOrder mOrder;
    /**
     * Created together with the popup, so setOrder can hand it the order before any view exists.
     */
    private final SplitBillFragment mSplitBillFragment = new SplitBillFragment();
    private Button mSaveButton;
    private Button mDoneButton;
    private EventListener mEventListener;

    public void setOrder(DBOrder order) {
        mOrder = order;
        mSplitBillFragment.setOrder(order);
        invalidateView();
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Reads mOrder directly for the title, so a null order here would fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_host_view, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(mSplitBillFragment, false);

        Button cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
        cancelButton.setText(com.velmeren.isskit.R.string.action_cancel);
        cancelButton.setBackground(null);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Save starts hidden, and the fragment shows it only while at least two bills hold items.
        mSaveButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        mSaveButton.setText(com.velmeren.isskit.R.string.action_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the split was stored, invalidateView then swaps Save for Done.
                mSplitBillFragment.saveSplit();
                invalidateView();
            }
        });
        mSaveButton.setVisibility(View.GONE);

        mDoneButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        mDoneButton.setText(com.velmeren.isskit.R.string.action_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSplitBillFragment.setListener(this);
        mSplitBillFragment.getNavigationItem().setLeftButton(cancelButton);
        mSplitBillFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        String title = LocalizationManager.getString(R.string.order_split_bill);
        String orderReference = mOrder.getOrderReference();
        if(orderReference != null) {
            title += String.format(" - %s", orderReference);
        }
        mSplitBillFragment.getNavigationItem().setTitle(title);

        getChildFragmentManager().beginTransaction().replace(R.id.content_container, navigationFragment).commit();

        return rootView;
    }

    /**
     * The no-frame full-screen style is set here, before the dialog is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, com.velmeren.isskit.R.style.ICTheme_FullScreen_Dialog);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return true;
    }

    @Override
    public void onShowSaveButton(boolean show) {
        mSaveButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Chooses the right bar button from the split state: none without an order, Done when split,
     * Save otherwise.
     */
    private void invalidateView() {
        if (getView() == null) return;

        Button rightButton = mOrder == null ? null : mOrder.isSplit ? mDoneButton : mSaveButton;
        mSplitBillFragment.getNavigationItem().setRightButton(rightButton);
    }

    @Override
    public void onBillSplit() {
        if (mEventListener != null) {
            mEventListener.onBillSplit();
        }
    }

    @Override
    public void onAllBillsPaid() {
        if (mEventListener != null) {
            mEventListener.onAllBillsPaid();
        }
    }

    /**
     * After a reset the order is no longer split, so Save returns in place of Done.
     */
    @Override
    public void onSplitReset() {
        invalidateView();
    }

    public interface EventListener {
        void onBillSplit();

        void onAllBillsPaid();
    }
}
