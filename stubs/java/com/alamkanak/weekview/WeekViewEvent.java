// Stand-in for the calendar view fork's event (not in the tree, not served): a timed block in a section (an employee or resource) with the colours and flags the booking screens set.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {
    private long mId;
    private long mSectionId;
    private String mName;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private Object mData;
    private int mBodyColor;
    private int mBorderColor;
    private int mLeftTabColor;
    private int mFrameColor;
    private int mBookingStatusId;
    private int mUnreadMessagesCount;
    private boolean mCustomerHasExpiredAlert;
    private boolean mShowBoardingIcon;
    private boolean mDraggable;

    /** An event for the given data (such as a booking); the caller sets its times and section. */
    public WeekViewEvent(Object data) {
        mData = data;
    }

    public WeekViewEvent(long sectionId, long id, String name, Calendar startTime, Calendar endTime) {
        mSectionId = sectionId;
        mId = id;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getSectionId() {
        return mSectionId;
    }

    public void setSectionId(long sectionId) {
        mSectionId = sectionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        mEndTime = endTime;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public int getBodyColor() {
        return mBodyColor;
    }

    public void setBodyColor(int color) {
        mBodyColor = color;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public int getLeftTabColor() {
        return mLeftTabColor;
    }

    public void setLeftTabColor(int color) {
        mLeftTabColor = color;
    }

    public void setFrameColor(int color) {
        mFrameColor = color;
    }

    public void setBookingStatusId(int statusId) {
        mBookingStatusId = statusId;
    }

    public int getUnreadMessagesCount() {
        return mUnreadMessagesCount;
    }

    public void setUnreadMessagesCount(int count) {
        mUnreadMessagesCount = count;
    }

    public boolean isCustomerHasExpiredAlert() {
        return mCustomerHasExpiredAlert;
    }

    public void setCustomerHasExpiredAlert(boolean hasAlert) {
        mCustomerHasExpiredAlert = hasAlert;
    }

    public boolean showBoardingIcon() {
        return mShowBoardingIcon;
    }

    public void setShowBoardingIcon(boolean show) {
        mShowBoardingIcon = show;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }
}
