/*
 * A time-clock popup that lets a worker either end the shift or pick a break, switching between
 * two layouts inside one fragment. The setters for worked time, break list and state only store
 * their value and call invalidateView. That method does nothing until the view exists, so values
 * set before display are applied when onViewCreated calls it. In the choose-break state the breaks
 * fill a grid through BreaksAdapter, and tapping a break title goes through selectedBreak to the
 * listener's onBreakTaken. The one close button acts as back (to the default state) or as dismiss,
 * depending on the current state.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class StartBreakPopupFragment extends TimeClockPopupFragment {

    /**
     * The two screen states; IntDef with source retention only lets lint check the values passed
     * to setState and stored in mState.
     */
    @IntDef({ STATE_DEFAULT, STATE_CHOOSE_BREAK })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_CHOOSE_BREAK = 1;
    @State private int mState = STATE_DEFAULT;

    /**
     * Callbacks to the host; both are skipped silently while no listener is set.
     */
    public interface EventListener {
        void onEndShiftClick(StartBreakPopupFragment fragment);
        void onBreakTaken(StartBreakPopupFragment fragment, DBTimeClockDepartment timeClockBreak);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
    private EventListener mEventListener;

    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private MaterialGlyphView mCloseButton;

    private GridView mBreaksGridView;

    private View mDefaultStateLayout;
    private View mBreaksStateLayout;

    /**
     * Shown, formatted, in the title of both states; it takes effect at once if the view exists,
     * otherwise at view creation.
     */
    public void setWorkedDuration(long workedDurationMillis) {
        this.mWorkedDurationMillis = workedDurationMillis;

        invalidateView();
    }
    private long mWorkedDurationMillis;

    /**
     * Breaks offered in the choose-break state; the list must be set before that state is drawn,
     * since invalidateView reads its size.
     */
    public void setBreaks(List<DBTimeClockDepartment> breaks) {
        mBreaks = breaks;

        invalidateView();
    }
    private List<DBTimeClockDepartment> mBreaks;

    public void setState(@State int state) {
        mState = state;

        invalidateView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_break_start;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTextView = view.findViewById(R.id.title_text_view);
        mSubTitleTextView = view.findViewById(R.id.subtitle_text_view);

        mBreaksGridView = view.findViewById(R.id.breaks_grid_view);

        mDefaultStateLayout = view.findViewById(R.id.start_break_state_default_layout);
        mBreaksStateLayout = view.findViewById(R.id.start_break_state_breaks_layout);

        view.findViewById(R.id.end_shift_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener == null) return;

                mEventListener.onEndShiftClick(StartBreakPopupFragment.this);
            }
        });
        // Starting a break doesn't call the listener yet; it only moves to the choose-break state
        // so a break type can be picked.
        view.findViewById(R.id.start_break_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(STATE_CHOOSE_BREAK);
            }
        });
        mCloseButton = view.findViewById(R.id.close_button);
        // Grid spacing of 15dp vertically and 30dp horizontally, converted to whole pixels with
        // the fragment's display metrics.
        mBreaksGridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mDisplayMetrics));
        mBreaksGridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mDisplayMetrics));

        // Applies any values that were set before the view existed.
        invalidateView();
    }

    /**
     * Redraws from mState, mWorkedDurationMillis and mBreaks; it returns early while there is no
     * view, because the view fields are only looked up in onViewCreated.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        mDefaultStateLayout.setVisibility(mState == STATE_DEFAULT ? View.VISIBLE : View.GONE);
        mBreaksStateLayout.setVisibility(mState == STATE_CHOOSE_BREAK ? View.VISIBLE : View.GONE);
        mCloseButton.setVisibility(mState == STATE_DEFAULT || mState == STATE_CHOOSE_BREAK ? View.VISIBLE : View.GONE);

        String title = getString(R.string.time_clock_worked, LocalizationManager.formatDuration(mWorkedDurationMillis));
        String subTitle = null;

        switch (mState) {
            case STATE_CHOOSE_BREAK:
                subTitle = LocalizationManager.getString(R.string.time_clock_choose_break_state_subtitle);
                // The close button doubles as back here: its glyph and listener are swapped on
                // every redraw, so the default case must set them back.
                mCloseButton.setText(com.velmeren.isskit.R.string.ic_arrow_back);
                mCloseButton.setOnClickListener(mBackClickListener);

                // At most three columns, fewer when there are fewer breaks: two breaks give two
                // columns, five breaks give three columns over two rows.
                int numColumns;
                if (mBreaks.size() < 3) {
                    numColumns = mBreaks.size();
                } else {
                    numColumns = 3;
                }

                mBreaksGridView.setNumColumns(numColumns);
                // A new adapter is built on each redraw of this state, so a list changed through
                // setBreaks shows up on the next redraw.
                mBreaksGridView.setAdapter(new BreaksAdapter(getActivity(), mBreaks));
                break;
            case STATE_DEFAULT:
                subTitle = LocalizationManager.getString(R.string.time_clock_start_break_default_state_subtitle);
                mCloseButton.setText(com.velmeren.isskit.R.string.ic_close);
                mCloseButton.setOnClickListener(mCloseClickListener);
                break;
        }

        mTitleTextView.setText(title);
        mSubTitleTextView.setText(subTitle);
    }

    private void selectedBreak(DBTimeClockDepartment timeClockBreak) {
        if (mEventListener != null) {
            mEventListener.onBreakTaken(this, timeClockBreak);
        }
    }

    /**
     * Inner rather than static, so a row click can reach the fragment's selectedBreak.
     */
    public class BreaksAdapter extends BaseAdapter {

        private final Context mContext;

        private class BreakVH {
            private final TextView breakTitleTextView;

            private BreakVH(View itemView) {
                breakTitleTextView = itemView.findViewById(R.id.break_title_text_view);
            }
        }

        public List<DBTimeClockDepartment> mBreaks;

        public BreaksAdapter(Context context, List<DBTimeClockDepartment> breaks) {
            mContext = context;
            mBreaks = breaks;
        }

        @Override
        public int getCount() {
            return mBreaks.size();
        }

        @Override
        public Object getItem(int position) {
            return mBreaks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids don't follow an item when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BreakVH holder;
            // Holder pattern: a new row is inflated and tagged with its holder, and a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_time_clock_break, parent, false);
                holder = new BreakVH(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BreakVH) convertView.getTag();
            }

            final DBTimeClockDepartment timeClockBreak = mBreaks.get(position);
            holder.breakTitleTextView.setText(timeClockBreak.name);
            // The listener is set again on every bind, because a recycled row would otherwise
            // report the break it showed before.
            holder.breakTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBreak(timeClockBreak);
                }
            });
            return convertView;
        }
    }

    /**
     * Used in the choose-break state; going back redraws the default layout instead of closing the
     * popup.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setState(STATE_DEFAULT);
        }
    };

    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
