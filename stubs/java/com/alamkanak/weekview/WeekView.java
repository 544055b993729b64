// Stand-in for the calendar view fork (not in the tree; the served android-week-view 1.2.6 lacks this API): a plain day/section grid that lays out and draws the events through the event adapter, scrolls, and reports taps.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    public static final SimpleDateFormat DEFAULT_24H_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat DEFAULT_12H_TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);

        void onEventDoubleClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewDoubleTapListener {
        void onEmptyViewDoubleTap(int section, Calendar time);
    }

    public interface SectionHeaderClickListener {
        void onSectionHeaderClicked(int sectionId);
    }

    public interface EventDropListener {
        void onEventDrop(WeekViewEvent event, int sectionId, Calendar newStartTime);
    }

    /** Makes the view that shows one event: createView inflates the layout, bindView fills it. */
    public abstract static class EventAdapter {
        private final Context mContext;
        private final int mLayoutResource;

        public EventAdapter(Context context, int layoutResource) {
            mContext = context;
            mLayoutResource = layoutResource;
        }

        public Context getContext() {
            return mContext;
        }

        public View createView() {
            return LayoutInflater.from(mContext).inflate(mLayoutResource, null, false);
        }

        public abstract void bindView(View view, WeekViewEvent event);

        /** Measures and lays the view out at the size of rect, ready to be drawn at its top left corner. */
        public void resizeView(View view, RectF rect) {
            int width = (int) rect.width();
            int height = (int) rect.height();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    /** Where an event is drawn, in view coordinates. */
    public static class EventRect {
        public final WeekViewEvent originalEvent;
        public final RectF rectF;

        EventRect(WeekViewEvent originalEvent, RectF rectF) {
            this.originalEvent = originalEvent;
            this.rectF = rectF;
        }
    }

    private final Paint mLinePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint();
    private final OverScroller mScroller;
    private final GestureDetector mGestures;
    private final float mHeaderHeight;
    private final float mTimeColumnWidth;

    private List<SectionObject> mSections = new ArrayList<>();
    private List<WeekViewEvent> mEvents = new ArrayList<>();
    private List<WeekViewEvent> mSchedules = new ArrayList<>();
    private List<Boolean> mHolidayFlags = new ArrayList<>();
    private final List<EventRect> mEventRects = new ArrayList<>();
    private final LongSparseArray<View> mEventViews = new LongSparseArray<>();
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private int mNumberOfVisibleDays = 1;
    private int mTimeSlotHeight;
    private int mTimeSlotInterval = 60;
    private int mTimeSlotDividers = 1;
    private int mColumnWidth;
    private int mDialogOverlayWidth;
    private int mNowLineThickness;
    private boolean mShowNowLine;
    private float mMinHour = 0;
    private float mMaxHour = 24;
    private DateTimeInterpreter mDateTimeInterpreter;
    private EventAdapter mEventAdapter;
    private EventClickListener mEventClickListener;
    private EmptyViewDoubleTapListener mEmptyViewDoubleTapListener;
    private SectionHeaderClickListener mSectionHeaderClickListener;
    private EventDropListener mEventDropListener;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = 40 * density;
        mTimeColumnWidth = 64 * density;
        mTimeSlotHeight = (int) (60 * density);
        mNowLineThickness = (int) (2 * density);
        mLinePaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * density);
        mScroller = new OverScroller(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy(dx, dy);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY(), false);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onTap(e.getX(), e.getY(), true);
            }
        });
    }

    // ---- content ----

    public void setSections(List<SectionObject> sections) {
        mSections = sections == null ? new ArrayList<>() : sections;
        invalidate();
    }

    public List<SectionObject> getSections() {
        return mSections;
    }

    public SectionObject getSectionById(int sectionId) {
        for (SectionObject section : mSections) {
            if (section.getId() == sectionId) {
                return section;
            }
        }
        return null;
    }

    public void setEvents(List<WeekViewEvent> events) {
        mEvents = new ArrayList<>(events);
        invalidateEventViews();
        invalidate();
    }

    public List<WeekViewEvent> getEvents() {
        return mEvents;
    }

    public WeekViewEvent getEventById(long id) {
        for (WeekViewEvent event : mEvents) {
            if (event.getId() == id) {
                return event;
            }
        }
        return null;
    }

    /** Working hours of the sections, drawn behind the events. */
    public void setSchedules(List<? extends WeekViewEvent> schedules) {
        mSchedules = new ArrayList<>(schedules);
        invalidate();
    }

    public List<WeekViewEvent> getScheduleEvents() {
        return mSchedules;
    }

    public List<EventRect> getEventRects() {
        return mEventRects;
    }

    public void setHolidayFlags(List<Boolean> holidayFlags) {
        mHolidayFlags = holidayFlags == null ? new ArrayList<>() : holidayFlags;
        invalidate();
    }

    public void setEventAdapter(EventAdapter adapter) {
        mEventAdapter = adapter;
        invalidateEventViews();
    }

    /** Binds the event's view again on the next draw. */
    public void invalidateEventView(WeekViewEvent event) {
        mEventViews.remove(event.getId());
    }

    public void invalidateEventViews() {
        mEventViews.clear();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        mDateTimeInterpreter = interpreter;
        invalidate();
    }

    // ---- range and geometry ----

    public Calendar getMinDate() {
        return mMinDate;
    }

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
        invalidate();
    }

    public Calendar getMaxDate() {
        return mMaxDate;
    }

    public void setMaxDate(Calendar maxDate) {
        mMaxDate = maxDate;
        invalidate();
    }

    public int getNumberOfVisibleDays() {
        return mNumberOfVisibleDays;
    }

    public void setNumberOfVisibleDays(int days) {
        mNumberOfVisibleDays = Math.max(1, days);
        invalidate();
    }

    public void setHoursToShow(float minHour, float maxHour) {
        mMinHour = minHour;
        mMaxHour = maxHour;
        invalidate();
    }

    public int getStartHour() {
        return (int) mMinHour;
    }

    public void setTimeSlotHeight(int height) {
        mTimeSlotHeight = height;
        invalidate();
    }

    /** Minutes per time slot. */
    public void setTimeSlotInterval(int minutes) {
        mTimeSlotInterval = Math.max(1, minutes);
        invalidate();
    }

    /** Lines drawn within each time slot. */
    public void setTimeSlotDividers(int dividers) {
        mTimeSlotDividers = Math.max(1, dividers);
        invalidate();
    }

    public void setTimeSlotSeparatorColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setColumnWidth(int width) {
        mColumnWidth = width;
        invalidate();
    }

    /** The width that a form covers on the right; columns are laid out beside it. */
    public void setDialogOverlayWidth(int width) {
        mDialogOverlayWidth = width;
        invalidate();
    }

    public void setShowNowLine(boolean show) {
        mShowNowLine = show;
        invalidate();
    }

    public void setNowLineThickness(int thickness) {
        mNowLineThickness = thickness;
        invalidate();
    }

    // ---- scrolling ----

    public OverScroller getScroller() {
        return mScroller;
    }

    public void stopScrolling() {
        mScroller.forceFinished(true);
    }

    /** Scrolls so that the given number of hours after the first shown hour is at the top. */
    public void goToHour(int hoursFromStart) {
        scrollTo(getScrollX(), (int) (hoursFromStart * hourHeight()));
        clampScroll();
    }

    public void goToCurrentTime() {
        Calendar now = Calendar.getInstance();
        goToHour(now.get(Calendar.HOUR_OF_DAY) - getStartHour());
    }

    public void scrollToSection(int sectionId) {
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.get(i).getId() == sectionId) {
                scrollTo((int) (i * columnWidth()), getScrollY());
                clampScroll();
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            clampScroll();
            postInvalidateOnAnimation();
        }
    }

    private void scrollBy(float dx, float dy) {
        scrollTo(getScrollX() + (int) dx, getScrollY() + (int) dy);
        clampScroll();
    }

    private void clampScroll() {
        float maxX = Math.max(0, mTimeColumnWidth + columnCount() * columnWidth() - visibleWidth());
        float maxY = Math.max(0, mHeaderHeight + (mMaxHour - mMinHour) * hourHeight() - getHeight());
        setScrollX((int) Math.min(Math.max(0, getScrollX()), maxX));
        setScrollY((int) Math.min(Math.max(0, getScrollY()), maxY));
    }

    private float hourHeight() {
        return mTimeSlotHeight * 60f / mTimeSlotInterval;
    }

    private float visibleWidth() {
        return Math.max(1, getWidth() - mDialogOverlayWidth);
    }

    /** A column per section on a one-day view with sections, else a column per day. */
    private boolean bySection() {
        return mNumberOfVisibleDays == 1 && !mSections.isEmpty();
    }

    private int columnCount() {
        return bySection() ? mSections.size() : mNumberOfVisibleDays;
    }

    private float columnWidth() {
        return mColumnWidth > 0 ? mColumnWidth : (visibleWidth() - mTimeColumnWidth) / columnCount();
    }

    private Calendar firstDay() {
        Calendar day = (Calendar) (mMinDate != null ? mMinDate : Calendar.getInstance()).clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private int columnOf(WeekViewEvent event) {
        if (bySection()) {
            for (int i = 0; i < mSections.size(); i++) {
                if (mSections.get(i).getId() == event.getSectionId()) {
                    return i;
                }
            }
            return -1;
        }
        long days = (event.getStartTime().getTimeInMillis() - firstDay().getTimeInMillis()) / (24 * 60 * 60 * 1000L);
        return days >= 0 && days < mNumberOfVisibleDays ? (int) days : -1;
    }

    /** In content coordinates (before scrolling); null when the event is outside the grid. */
    private RectF rectOf(WeekViewEvent event) {
        if (event.getStartTime() == null || event.getEndTime() == null) {
            return null;
        }
        int column = columnOf(event);
        if (column < 0) {
            return null;
        }
        float left = mTimeColumnWidth + column * columnWidth();
        float top = mHeaderHeight + (hourOf(event.getStartTime()) - mMinHour) * hourHeight();
        float bottom = mHeaderHeight + (hourOf(event.getEndTime()) - mMinHour) * hourHeight();
        return new RectF(left, top, left + columnWidth(), Math.max(bottom, top + 1));
    }

    private static float hourOf(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60f;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scrollX = getScrollX();
        float scrollY = getScrollY();
        float columnWidth = columnWidth();
        float bottom = mHeaderHeight + (mMaxHour - mMinHour) * hourHeight();

        for (int i = 0; i < columnCount() && !bySection(); i++) {
            if (i < mHolidayFlags.size() && Boolean.TRUE.equals(mHolidayFlags.get(i))) {
                mFillPaint.setColor(0x11000000);
                float left = mTimeColumnWidth + i * columnWidth;
                canvas.drawRect(left, mHeaderHeight, left + columnWidth, bottom, mFillPaint);
            }
        }
        for (WeekViewEvent schedule : mSchedules) {
            RectF rect = rectOf(schedule);
            if (rect != null) {
                mFillPaint.setColor(schedule.getBodyColor());
                canvas.drawRect(rect, mFillPaint);
            }
        }
        float slotHeight = hourHeight() * mTimeSlotInterval / 60f / mTimeSlotDividers;
        for (float y = mHeaderHeight; y <= bottom; y += slotHeight) {
            canvas.drawLine(scrollX, y, scrollX + getWidth(), y, mLinePaint);
        }
        for (int i = 0; i <= columnCount(); i++) {
            float x = mTimeColumnWidth + i * columnWidth;
            canvas.drawLine(x, scrollY, x, scrollY + getHeight(), mLinePaint);
        }

        mEventRects.clear();
        for (WeekViewEvent event : mEvents) {
            RectF rect = rectOf(event);
            if (rect == null) {
                continue;
            }
            drawEvent(canvas, event, rect);
            rect.offset(-scrollX, -scrollY);
            mEventRects.add(new EventRect(event, rect));
        }

        if (mShowNowLine) {
            Calendar now = Calendar.getInstance();
            float y = mHeaderHeight + (hourOf(now) - mMinHour) * hourHeight();
            mFillPaint.setColor(Color.RED);
            canvas.drawRect(mTimeColumnWidth, y, mTimeColumnWidth + columnCount() * columnWidth, y + mNowLineThickness, mFillPaint);
        }
        drawLabels(canvas, scrollX, scrollY, columnWidth);
    }

    private void drawEvent(Canvas canvas, WeekViewEvent event, RectF rect) {
        if (mEventAdapter == null) {
            mFillPaint.setColor(event.getBodyColor() != 0 ? event.getBodyColor() : Color.LTGRAY);
            canvas.drawRect(rect, mFillPaint);
            if (event.getName() != null) {
                canvas.drawText(event.getName(), rect.left + 4, rect.top + mTextPaint.getTextSize() + 2, mTextPaint);
            }
            return;
        }
        View view = mEventViews.get(event.getId());
        if (view == null) {
            view = mEventAdapter.createView();
            mEventAdapter.bindView(view, event);
            mEventViews.put(event.getId(), view);
        }
        mEventAdapter.resizeView(view, rect);
        canvas.save();
        canvas.translate(rect.left, rect.top);
        view.draw(canvas);
        canvas.restore();
    }

    /** Column headers stay at the top and hour labels at the left while the grid scrolls. */
    private void drawLabels(Canvas canvas, float scrollX, float scrollY, float columnWidth) {
        mFillPaint.setColor(Color.WHITE);
        canvas.drawRect(scrollX, scrollY, scrollX + mTimeColumnWidth, scrollY + getHeight(), mFillPaint);
        for (int hour = (int) Math.ceil(mMinHour); hour <= mMaxHour; hour++) {
            float y = mHeaderHeight + (hour - mMinHour) * hourHeight();
            String label = mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretTime(hour, 0) : String.valueOf(hour);
            canvas.drawText(label, scrollX + 4, y + mTextPaint.getTextSize(), mTextPaint);
        }
        canvas.drawRect(scrollX, scrollY, scrollX + getWidth(), scrollY + mHeaderHeight, mFillPaint);
        for (int i = 0; i < columnCount(); i++) {
            String title;
            if (bySection()) {
                title = mSections.get(i).getTitle();
            } else {
                Calendar day = firstDay();
                day.add(Calendar.DATE, i);
                title = mDateTimeInterpreter != null ? mDateTimeInterpreter.interpretDate(day) : DEFAULT_DATE_FORMAT.format(day.getTime());
            }
            float x = mTimeColumnWidth + i * columnWidth + 4;
            canvas.drawText(title == null ? "" : title, x, scrollY + mHeaderHeight / 2 + mTextPaint.getTextSize() / 2, mTextPaint);
        }
    }

    // ---- touch ----

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    public void setEmptyViewDoubleTapListener(EmptyViewDoubleTapListener listener) {
        mEmptyViewDoubleTapListener = listener;
    }

    public void setSectionHeaderClickListener(SectionHeaderClickListener listener) {
        mSectionHeaderClickListener = listener;
    }

    /** Kept for the drag-and-drop of events, which this view does not offer. */
    public void setEventDropListener(EventDropListener listener) {
        mEventDropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean onTap(float x, float y, boolean doubleTap) {
        List<EventRect> rects = new ArrayList<>(mEventRects);
        Collections.reverse(rects);
        for (EventRect rect : rects) {
            if (rect.rectF.contains(x, y)) {
                if (mEventClickListener != null) {
                    if (doubleTap) {
                        mEventClickListener.onEventDoubleClick(rect.originalEvent, rect.rectF);
                    } else {
                        mEventClickListener.onEventClick(rect.originalEvent, rect.rectF);
                    }
                }
                return true;
            }
        }
        float contentX = x + getScrollX() - mTimeColumnWidth;
        int column = contentX < 0 ? -1 : (int) (contentX / columnWidth());
        if (column < 0 || column >= columnCount()) {
            return false;
        }
        int sectionId = bySection() ? mSections.get(column).getId() : 0;
        if (y < mHeaderHeight) {
            if (!doubleTap && bySection() && mSectionHeaderClickListener != null) {
                mSectionHeaderClickListener.onSectionHeaderClicked(sectionId);
            }
            return true;
        }
        if (doubleTap && mEmptyViewDoubleTapListener != null) {
            Calendar time = firstDay();
            if (!bySection()) {
                time.add(Calendar.DATE, column);
            }
            float hour = mMinHour + (y + getScrollY() - mHeaderHeight) / hourHeight();
            time.add(Calendar.MINUTE, (int) (hour * 60));
            mEmptyViewDoubleTapListener.onEmptyViewDoubleTap(sectionId, time);
        }
        return true;
    }
}
