/*
 * Draws a horizontally scrolling booking timeline: a fixed left column of section titles, a
 * two-row header of dates and hours, and event cards stacked in rows inside each section.
 * showEvents turns events into rects in content coordinates measured from startDate, and each draw
 * shifts them by the scroll origin that GesturesHandler holds. Each draw also reuses pooled event
 * views from the adapter and asks eventsLoader for a two-week range whenever the visible time span
 * leaves the last requested range. Taps are matched against the screen rects recorded during the
 * last draw. Set sections before showEvents, because rect placement looks up each event's section
 * index.
 */
package com.velmeren.UI.Modules.Booking.Boarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.LongSparseArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alamkanak.weekview.DateTimeInterpreter
import com.alamkanak.weekview.SectionObject
import com.alamkanak.weekview.WeekView
import com.alamkanak.weekview.WeekViewEvent
import com.velmeren.R
import com.velmeren.UI.Modules.Booking.BookingCalendarFragment
import com.velmeren.isskit.Helpers.DateUtil
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Stack
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Serves as its own scroll-limit provider and tap listener for GesturesHandler, whose
 * currentOrigin is read by every drawing and hit-test step below.
 */
class BoardingView(context: Context, attrs: AttributeSet) : View(context, attrs), GesturesHandler.ScrollLimitsProvider, GesturesHandler.SingleTapListener, GesturesHandler.DoubleTapListener {

    companion object {
        private const val MILLIS_IN_HOUR = 60 * 60 * 1000
        private const val DAY_HOURS_LAST = 23 //last hour of day, inclusive, starting from 0
    }

    /**
     * Setting this only triggers a redraw; eventRects and sectionsSize keep the layout from the
     * last showEvents call until it runs again.
     */
    var sections: List<SectionObject> = ArrayList()
        set(value) {
            field = value
            invalidate()
        }

    private val linesThickness = dpToPx(1f)
    private val linesPaint = Paint().apply {
        color = resources.getColor(R.color.boarding_line)
        strokeWidth = linesThickness
    }
    private val timeHeaderBackgroundPaint = Paint().apply {
        color = resources.getColor(R.color.boarding_time_header_background)
    }
    private val resourcesBackgroundPaint = Paint().apply {
        color = resources.getColor(com.velmeren.isskit.R.color.ic_theme_background_color)
    }
    private val currentTimeTextColor: Int = resources.getColor(com.velmeren.isskit.R.color.ic_theme_secondary_color)
    private val timeTextColor: Int = resources.getColor(R.color.boarding_time_text)
    private var timeTextWidth: Int = 0
    private val dateTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = timeTextColor
        textAlign = Paint.Align.CENTER
        textSize = spToPx(12)
        typeface = Typeface.DEFAULT_BOLD
        val textBounds = Rect()
        getTextBounds("00 PM", 0, 5, textBounds)
        timeTextWidth = textBounds.width()
    }
    /**
     * Copies every setting of dateTextPaint and changes only the colour; it highlights today's
     * date and the current hour.
     */
    private val currentDatePaint = Paint(dateTextPaint).apply {
        color = currentTimeTextColor
    }

    /**
     * These sizes are pixels after density scaling; on a density-2 screen hourWidth is 120 px, so
     * one minute spans 2 px.
     */
    private val sectionColumnWidth = dpToPx(100f)
    private val eventHeight = dpToPx(70f)
    private val minEventWidth = dpToPx(14f)
    private val hourWidth = dpToPx(60f)

    private val dateTextHeight = dpToPx(70f)

    /**
     * The range last passed to eventsLoader; a pair of nulls makes the next draw request data
     * again.
     */
    private var requestedDataDateBoundaries: Pair<Date?, Date?> = Pair(null, null)

    private val gesturesHandler = GesturesHandler(context, this, hourWidth, this).apply {
        singleTapListener = this@BoardingView
        doubleTapListener = this@BoardingView
    }

    /**
     * One TextView draws every section title; it is measured and laid out by hand because it is
     * never attached to a window. Its height leaves out one line thickness so the separator below
     * stays visible.
     */
    private val sectionTextView: TextView = TextView(context).apply {
        ellipsize = TextUtils.TruncateAt.END
        setBackgroundColor(resources.getColor(com.velmeren.isskit.R.color.ic_theme_background_color))
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val rect = Rect().apply { set(0, 0, sectionColumnWidth.toInt(), eventHeight.toInt()) }
        measure(
                MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY))
        layout(0, 0, rect.width(), rect.height() - linesThickness.toInt())
    }

    private val eventsAdapter = BookingCalendarFragment.ICEventAdapter(context, true, R.layout.view_booking_event)

    /**
     * Maps event id to the view currently bound to it; views leave this map for eventViewsCache
     * when their event scrolls off.
     */
    private val bindEventViews: LongSparseArray<View> = LongSparseArray()
    /**
     * Screen rects of the events drawn in the last frame; taps are tested only against these.
     */
    private val visibleEventRects: LongSparseArray<RectF> = LongSparseArray()
    /**
     * Rects in content coordinates, before scrolling, built by showEvents.
     */
    private val eventRects: HashMap<Long, RectF> = HashMap()
    private val eventViewsCache: Stack<View> = Stack()

    /**
     * Rows used per section id; a missing id counts as one row in drawing, tap mapping and scroll
     * limits.
     */
    val sectionsSize: HashMap<Long, Int> = HashMap()
    /**
     * Accumulates events across showEvents calls until invalidateData clears it.
     */
    private val events: MutableSet<WeekViewEvent> = HashSet()

    /**
     * Refreshed on every draw so today's date and the current hour are highlighted.
     */
    private var currentTime: Calendar = Calendar.getInstance()

    var eventsLoader: EventsLoader? = null

    var startDate: Date = DateUtil.now()
            set(value) {
                // Snapped to the start of the day because it is time zero for every x coordinate,
                // so the scroll origin is reset as well.
                field = DateUtil.beginningOfDay(value)
                gesturesHandler.resetOrigin()
                invalidate()
            }

    var eventClickListener: WeekView.EventClickListener? = null
    var emptyViewDoubleTapListener: EmptyViewDoubleTapListener? = null

    private val dateTimeInterpreter by lazy {
        object : DateTimeInterpreter {
            override fun interpretDate(date: Calendar): String {
                return try {
                    // A formatting error yields an empty label instead of stopping the draw.
                    WeekView.DEFAULT_DATE_FORMAT.format(date.time).uppercase()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            override fun interpretTime(hour: Int, minutes: Int): String {
                val time = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minutes)
                }

                try {
                    // Checked on every call, so a change to the device's 12/24-hour setting shows
                    // on the next draw.
                    val format = if (DateFormat.is24HourFormat(context)) {
                        WeekView.DEFAULT_24H_TIME_FORMAT
                    } else {
                        WeekView.DEFAULT_12H_TIME_FORMAT
                    }

                    return format.format(time.time)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }
            }
        }
    }

    /**
     * Linear search over the loaded events; returns null when the id is not loaded.
     */
    fun findEvent(eventId: Long): WeekViewEvent? {
        return events.firstOrNull { it.id == eventId }
    }

    /**
     * Merges newEvents into the events already held and lays out all of them again. An event sits
     * on row N of its section, where N is the lowest row not taken by an already placed rect it
     * intersects, so rows depend on the set's iteration order. For example, 9:00–10:00 then
     * 9:30–11:00 in one section
     * gives rows 0 and 1, and that section becomes 2 rows tall.
     */
    fun showEvents(newEvents: List<WeekViewEvent>) {
        // Layout is rebuilt from scratch for all events, not only the new ones.
        eventRects.clear()
        sectionsSize.clear()

        val overlappingEventsCount: MutableMap<Long, Int> = HashMap()
        val sectionEvents: HashMap<Long, ArrayList<WeekViewEvent>> = HashMap()

        events.addAll(newEvents)
        for (e in events) {
            val eventRect = calculateEventRect(e) ?: continue
            // Provisional rects of different sections sit a full eventHeight apart and
            // RectF.intersects ignores shared edges, so only events in the same section collide.
            val overlappingRects = eventRects.filterValues {
                RectF.intersects(it, eventRect)
            }
            // The row is the lowest number not taken by a colliding event; if rows 0 and 2 are
            // taken, the event gets row 1.
            val usedRows = overlappingRects.keys.map { overlappingEventsCount[it] ?: 0 }
            var row = 0
            while (row in usedRows) row++

            eventRects[e.id] = eventRect

            overlappingEventsCount[e.id] = row

            // A section is as tall as its highest row plus one.
            val previousOverlap = sectionsSize[e.sectionId] ?: 0
            sectionsSize[e.sectionId] = max(previousOverlap, row + 1)

            val eventList = (sectionEvents[e.sectionId] ?: ArrayList()).apply {
                add(e)
            }
            sectionEvents[e.sectionId] = eventList
        }

        // Second pass: sections are stacked in list order under the header. With a 70 px header
        // and 70 px rows, a first section of 2 rows puts the next section's events at 70 + 2 * 70
        // = 210.
        var previousOffset = dateTextHeight
        sections.forEach {
            val eventsInSection = sectionEvents[it.id.toLong()]
            eventsInSection?.forEach { e ->
                eventRects[e.id]?.apply {
                    top = previousOffset + (overlappingEventsCount[e.id] ?: 0) * eventHeight
                    bottom = top + eventHeight
                }
            }
            val sectionHeight = sectionsSize[it.id.toLong()] ?: 1
            previousOffset += sectionHeight * eventHeight
        }

        // Views bound under the old layout go back to the pool so the next draw binds them afresh.
        invalidateEventViews()
        invalidate()
    }

    fun invalidateData() {
        events.clear()
        // eventRects are kept, but with no events nothing is drawn, and the next draw requests
        // data again.
        requestedDataDateBoundaries = Pair(null, null)
        invalidate()
    }

    private fun spToPx(sp: Int): Float = sp * resources.displayMetrics.scaledDensity

    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    /**
     * Scrolling towards later times makes origin x negative; origin x -120 with a 60 px hour gives
     * startDate plus 2 hours.
     */
    private fun getVisibleTimeStart(): Long = getXTime(-gesturesHandler.currentOrigin.x)

    //width visible + width hidden by left column (sections)
    private fun getVisibleTimeEnd(): Long = getXTime(width - gesturesHandler.currentOrigin.x - sectionColumnWidth)

    private fun getFirstVisibleDay(): Date {
        val time =  getVisibleTimeStart()
        return DateUtil.beginningOfDay(Date(time))
    }

    /**
     * Converts a content x in pixels to epoch millis; x = 90 with hourWidth 60 is 1.5 hours,
     * 5,400,000 ms after startDate.
     */
    private fun getXTime(x: Float): Long = startDate.time + (x / hourWidth * MILLIS_IN_HOUR).toLong()

    /**
     * Compares day of year and year, each read in its own calendar's time zone.
     */
    private fun Calendar.isSameDay(cal2: Calendar) =
            get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
            get(Calendar.YEAR) == cal2.get(Calendar.YEAR)

    /**
     * Inverse of getXTime: a duration in millis becomes a width in pixels.
     */
    private fun durationWidth(time: Long): Float = time.toFloat() / MILLIS_IN_HOUR * hourWidth

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        currentTime = Calendar.getInstance()
        val firstVisibleDay = getFirstVisibleDay()

        // Order matters: the header is painted over events, and the section column goes last so it
        // covers events scrolled under it.
        drawHourLines(canvas, firstVisibleDay)
        drawEvents(canvas)
        drawTimeHeader(canvas, firstVisibleDay)
        drawSections(canvas)
    }

    private fun drawHourLines(canvas: Canvas, firstVisibleDay: Date) {
        // Starts at midnight of the first visible day, which may sit left of the section column;
        // that part is later covered.
        var startPixel = durationWidth(firstVisibleDay.time - startDate.time) + sectionColumnWidth +
                gesturesHandler.currentOrigin.x

        // Each pass draws one day of 24 lines, so lines past the right edge simply fall off the
        // canvas.
        while (startPixel < width) {
            (0..DAY_HOURS_LAST).forEach { _ ->
                canvas.drawLine(startPixel, dateTextHeight, startPixel, height.toFloat(), linesPaint)
                startPixel += hourWidth
            }
        }
    }

    private fun drawTimeHeader(canvas: Canvas, firstVisibleDay: Date) {
        canvas.drawRect(sectionColumnWidth, 0f, width.toFloat(), dateTextHeight, timeHeaderBackgroundPaint)

        val date = GregorianCalendar()
        date.time = firstVisibleDay
        var startPixel = durationWidth(firstVisibleDay.time - startDate.time) + sectionColumnWidth + gesturesHandler.currentOrigin.x
        // The line at y 30 separates the date row, baseline 20, from the hour row, baseline 55;
        // these are raw pixels, not scaled.
        canvas.drawLine(sectionColumnWidth, 30f, width.toFloat(), 30f, linesPaint)
        canvas.drawLine(sectionColumnWidth, dateTextHeight, width.toFloat(), dateTextHeight, linesPaint)

        while (startPixel < width) {
            // The date label is centred on the visible part of the day, clamped between the
            // section column and the right edge, so it stays on screen while the day is partly
            // scrolled off.
            val endX = min(width.toFloat(), (startPixel + DAY_HOURS_LAST * hourWidth))
            val startX = max(sectionColumnWidth, startPixel)
            val text = dateTimeInterpreter.interpretDate(date)

            // Evaluated before the date advances, so it refers to the day whose hours are drawn
            // next.
            val currentDay = currentTime.isSameDay(date)

            canvas.drawText(text, startX + (endX - startX) / 2, 20f, if (currentDay) {
                currentDatePaint
            } else {
                dateTextPaint
            })

            date.add(Calendar.DAY_OF_MONTH, 1)

            for (i in 0..DAY_HOURS_LAST) {
                // Returning here ends the whole header once the hour labels pass the right edge.
                if (startPixel > width) {
                    return
                }

                val currentHour = currentDay && currentTime[Calendar.HOUR_OF_DAY] == i

                val hourString = dateTimeInterpreter.interpretTime(i, 0)
                // The paint is centre-aligned, so each label is centred on its hour line.
                canvas.drawText(hourString, startPixel, 55f, if (currentHour) {
                    currentDatePaint
                } else {
                    dateTextPaint
                })
                startPixel += hourWidth
            }
        }
    }

    private fun drawSections(canvas: Canvas) {
        canvas.drawRect(0f, 0f, sectionColumnWidth, height.toFloat(), resourcesBackgroundPaint)
        canvas.drawLine(sectionColumnWidth, 0f, sectionColumnWidth, height.toFloat(), linesPaint)
        // Begins at the header bottom shifted by the vertical scroll; the bottom is set per
        // section in the loop.
        val currentSectionScreenRect = RectF(0f, dateTextHeight + gesturesHandler.currentOrigin.y, sectionColumnWidth, 0f)
        sections.forEach {
            val sectionSize = sectionsSize[it.id.toLong()] ?: 1
            currentSectionScreenRect.bottom = currentSectionScreenRect.top + sectionSize * eventHeight
            // Skips sections below the view or whose bottom lies above eventHeight, which here
            // equals the header height.
            if (currentSectionScreenRect.top < height && currentSectionScreenRect.bottom > eventHeight) {
                canvas.save()
                // Moves the canvas so the shared TextView, laid out at the origin, draws at this
                // section's top, one line lower to keep the separator.
                canvas.translate(0f, currentSectionScreenRect.top + linesThickness)
                eventsAdapter.resizeView(sectionTextView, currentSectionScreenRect)
                sectionTextView.text = it.title
                sectionTextView.draw(canvas)
                canvas.restore()

                // The separator spans the full width and is drawn over the events.
                canvas.drawLine(0f, currentSectionScreenRect.bottom, width.toFloat(), currentSectionScreenRect.bottom, linesPaint)
            }
            currentSectionScreenRect.top = currentSectionScreenRect.bottom
        }
    }

    private fun drawEvents(canvas: Canvas) {
        val testPaint = Paint().apply {
            color = Color.RED
        }

        // Rebuilt each frame so taps only hit what is actually on screen.
        visibleEventRects.clear()

        for (event in events) {
            val eventRect = eventRects[event.id] ?: continue
            val eventPosition = calculateEventPosition(eventRect)

            val isInVisibleBounds = isInVisibleBounds(eventPosition)

            if (isInVisibleBounds) {
                visibleEventRects.put(event.id, eventPosition)
                // A view stays bound while its event stays visible, so binding happens once per
                // appearance.
                getEventView(event)?.let {
                    eventsAdapter.resizeView(it, eventPosition)
                    canvas.save()
                    canvas.translate(eventPosition.left, eventPosition.top)
                    it.draw(canvas)
                    canvas.restore()
                }
            } else {
                visibleEventRects.remove(event.id)
                // Views of off-screen events return to the pool for reuse.
                recycleEventView(event.id)
            }
        }

        val requestedStart = requestedDataDateBoundaries.first
        val requestedEnd = requestedDataDateBoundaries.second
        val visibleTimeStart = getVisibleTimeStart()
        // A load is requested when nothing has been requested yet or the visible span passes
        // either end of the last range.
        if (requestedStart == null || requestedStart.time > visibleTimeStart ||
                requestedEnd == null || requestedEnd.time < getVisibleTimeEnd()) {

            val firstDay = DateUtil.beginningOfDay(Date(visibleTimeStart))
            // The range runs from one week before to one week after the first visible day's
            // midnight; this local startDate shadows the property.
            val startDate = DateUtil.addWeeksToDate(firstDay, -1)
            val endDate = DateUtil.addWeeksToDate(firstDay, 1)
            // The range is recorded before the load starts, so later frames do not ask for it
            // again while it is loading.
            requestedDataDateBoundaries = Pair(startDate, endDate)

            eventsLoader?.requestedDataLoad(startDate!!, endDate!!)
        }
    }

    private fun isInVisibleBounds(rectF: RectF): Boolean {
        // A rect counts as visible only if it has width, starts left of the right edge and above
        // the bottom, and reaches past the section column and below the header.
        return rectF.left < rectF.right &&
                rectF.left < width &&
                rectF.top < height &&
                rectF.right > sectionColumnWidth &&
                rectF.bottom > dateTextHeight
    }

    private fun calculateEventRect(event: WeekViewEvent): RectF? {
        // Events whose section id is not in sections get no rect and are never drawn.
        val sectionIndex = sections.indexOfFirst { it.id == event.sectionId.toInt() }

        if (sectionIndex == -1) {
            return null
        }

        // Provisional top, one row per section index; showEvents later overwrites top and bottom.
        val top = sectionIndex * eventHeight + dateTextHeight + linesThickness
        val left = sectionColumnWidth + durationWidth(event.startTime.timeInMillis - startDate.time) + linesThickness
        // Width is at least half an hour, or minEventWidth if that is larger; a 10-minute event
        // with a 60 px hour is 10 px wide and is raised to 30 px.
        val right = (left + max(minEventWidth, durationWidth(event.endTime.timeInMillis - event.startTime.timeInMillis).coerceAtLeast(hourWidth / 2))) - linesThickness

        return RectF(left, top, right, top + eventHeight - linesThickness)
    }

    private fun calculateEventPosition(eventRect: RectF): RectF {
        // Only the scroll origin is added; the size stays that of the content rect.
        val eventTop = eventRect.top + gesturesHandler.currentOrigin.y
        val eventHeight = eventRect.height()
        val eventBottom = eventTop + eventHeight

        val eventLeft = eventRect.left + gesturesHandler.currentOrigin.x
        val eventWidth = eventRect.width()
        val eventRight = eventLeft + eventWidth

        return RectF(eventLeft, eventTop, eventRight, eventBottom)
    }

    private fun getEventView(event: WeekViewEvent): View? {
        if (bindEventViews[event.id] == null) {
            // Reuses a pooled view when one is free and otherwise asks the adapter for a new one.
            val view = if (eventViewsCache.isEmpty()) {
                eventsAdapter.createView()
            } else {
                eventViewsCache.pop()
            }
            eventsAdapter.bindView(view, event)
            bindEventViews.put(event.id, view)
        }

        return bindEventViews[event.id]
    }

    fun recycleEventView(eventId: Long) {
        // Does nothing when no view is bound to the id.
        val existingView = bindEventViews[eventId] ?: return
        bindEventViews.remove(eventId)
        eventViewsCache.push(existingView)
    }

    fun invalidateEventViews() {
        (0 until bindEventViews.size()).forEach { bindIndex ->
            val key = bindEventViews.keyAt(bindIndex)
            // Every bound view goes back to the pool, so the next draw binds each visible event
            // again.
            eventViewsCache.push(bindEventViews[key])
        }
        bindEventViews.clear()
    }

    /**
     * Horizontal scrolling has no bounds; data for new ranges is loaded on demand while drawing.
     */
    override val xMinLimit: Float get() = -Float.MAX_VALUE
    override val xMaxLimit: Float get() = Float.MAX_VALUE
    /**
     * Content height is the header plus the rows of every section. For example, with 10 one-row
     * sections, 70 + 10 * 70 = 770 against a 500 high view gives a limit of -270. Content that
     * fits does not scroll vertically.
     */
    override val yMinLimit: Float get() {
        val sectionsHeight = dateTextHeight + sections.sumOf { sectionsSize[it.id.toLong()] ?: 1 } * eventHeight
        if(sectionsHeight < height) {
            return 0f
        }
        else {
            return -(sectionsHeight - height)
        }
    }
    /**
     * Zero keeps the first section from being pulled down below the header.
     */
    override val yMaxLimit: Float get() = 0f

    interface EmptyViewDoubleTapListener {
        fun onEmptyViewDoubleTap(sectionId: Int, date: Calendar)
    }

    interface EventsLoader {
        fun requestedDataLoad(from: Date, to: Date)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gesturesHandler.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()
        gesturesHandler.computeScroll()
    }

    /**
     * Events are checked in set order and the first rect containing the tap wins; rects are in
     * screen coordinates from the last draw.
     */
    override fun onSingleTap(x: Float, y: Float): Boolean {
        events.forEach { event ->
            val rect = visibleEventRects[event.id]

            if(rect?.contains(x, y) == true) {
                eventClickListener?.onEventClick(event, rect)
                return true
            }
        }
        return false
    }

    override fun onDoubleTap(x: Float, y: Float): Boolean {
        // A double tap on an event counts as a click on it.
        if(onSingleTap(x, y)) {
            return true
        }

        // Maps y to the section whose rows cover it.
        val row = floor((y - dateTextHeight - gesturesHandler.currentOrigin.y) / eventHeight).toInt()
        var rowsAbove = 0
        // Adds each section's rows until the tapped row falls inside; with sizes 2, 1, 3 and row 2
        // the sum reaches 3 at index 1. A row below every section gives -1.
        val sectionIndex = if (row < 0) -1 else sections.indexOfFirst {
            rowsAbove += sectionsSize[it.id.toLong()] ?: 1
            row < rowsAbove
        }
        if(sectionIndex >= 0 && sectionIndex < sections.size) {
            val chosenSection = sections[sectionIndex].id
            // Removes the scroll offset and the section column to get the time under the tap.
            val tappedTime = getXTime( x - gesturesHandler.currentOrigin.x - sectionColumnWidth)
            // Rounds to the nearest whole hour counted from the epoch, with halves going up, so
            // with a whole-hour zone offset 10:40 becomes 11:00.
            val roundedHours = Math.round(tappedTime / 3600000.0) * 3600000
            val date = Calendar.getInstance()
            date.time = Date(roundedHours)
            emptyViewDoubleTapListener?.onEmptyViewDoubleTap(chosenSection, date!!)
            return true
        }
        return false
    }
}
