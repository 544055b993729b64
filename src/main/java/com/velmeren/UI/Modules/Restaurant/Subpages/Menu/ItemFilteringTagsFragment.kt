/*
 * Shows a grid of tag cards that the user taps to mark tags as excluded, then reports the excluded
 * tags through a listener. Tags come in through addFilterTags into filterList, which must be
 * filled before the view is created, because only onViewCreated and the two bulk buttons redraw
 * the grid. excludedTags is the shared state: card taps toggle single entries, the clear and
 * select-all buttons reset it, and invalidateView rebuilds every card from both lists. Save hands
 * excludedTags to the set listener or, failing that, to the inherited ICFragment listener.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.velmeren.Helpers.ICAppearanceManager
import com.velmeren.Helpers.ICDevice
import com.velmeren.R
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

import kotlin.math.ceil

private const val CARD_ELEVATION = 8f
/**
 * Card width and height are raw pixels multiplied by the truncated screen density in
 * createCardView, e.g. 150 x 100 at density 1.5 and 300 x 200 at density 2.
 */
private const val CARD_HEIGHT = 100
private const val CARD_RADIUS = 24f
private const val CARD_WIDTH = 150
/**
 * Five columns are used when the truncated density is above 1, four otherwise.
 */
private const val COLUMNS_COUNT = 5
private const val COLUMNS_COUNT_SMALL = 4
private const val EXCLUDED_TAG_ALPHA = 0.5f
private const val INCLUDED_TAG_ALPHA = 1f
private const val MARGIN_SIZE = 6
private const val TEXT_SIZE = 16f
/**
 * Theme colours are resolved once, when these top-level values are first loaded, not on each
 * redraw.
 */
private val DEFAULT_BACKGROUND_COLOR = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_background_color)
private val DEFAULT_SELECTED_COLOR = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_selected_color)
private val DEFAULT_TEXT_COLOR = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color)
/**
 * Included tags draw their text in the background colour, inverting the look of excluded tags.
 */
private val DEFAULT_SELECTED_TEXT_COLOR = DEFAULT_BACKGROUND_COLOR

class ItemFilteringTagsFragment : ICFragment() {

    interface EventListener: ICFragment.EventListener {
        /**
         * Receives the tags the user left marked as excluded at the moment of saving.
         */
        fun onSaveFilter(list: List<String>)
    }

    // Views
    private val tagsLayout by lazy { view?.findViewById<View>(R.id.tags_grid_items) as? GridLayout }
    private val saveButton by lazy { view?.findViewById<View>(R.id.save_button) as? Button }
    private val clearAllButton by lazy { view?.findViewById<View>(R.id.clear_all_button) as? Button }
    private val selectAllButton by lazy { view?.findViewById<View>(R.id.select_all_button) as? Button }

    // Properties
    private val filterList = mutableListOf<String>()
    /**
     * Tags currently marked excluded; an empty list means every tag is shown as included.
     */
    private val excludedTags = mutableListOf<String>()

    // Variables
    private var mListener: EventListener? = null


    // Functions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.select_filter_tags_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mListener from setListener takes priority; otherwise the inherited listener is used if
        // it implements this EventListener, and with neither the tap does nothing.
        saveButton?.setOnClickListener {
            (mListener ?: (listener as? EventListener))?.onSaveFilter(excludedTags)
        }

        clearAllButton?.setOnClickListener {
            // Emptying the exclusions and redrawing shows every tag as included.
            excludedTags.clear()
            invalidateView()
        }

        selectAllButton?.setOnClickListener {
            excludedTags.clear()
            // Clearing first means the exclusions match filterList exactly instead of gaining
            // repeated entries.
            excludedTags.addAll(filterList)
            invalidateView()
        }

        // First draw, using whatever tags were added before the view existed.
        invalidateView()
    }

    fun setListener(listener: EventListener?) {
        mListener = listener
    }

    /**
     * Only appends; nothing is redrawn, so tags added after onViewCreated stay hidden until a
     * button triggers invalidateView.
     */
    fun addFilterTags(list: List<String>) {
        filterList.addAll(list)
    }

    private fun invalidateView() {
        // If the grid or the view is missing, nothing is rebuilt.
        tagsLayout?.let { grid ->
            val context = this.view?.context ?: return
            // Clear the previous views
            grid.removeAllViews()

            // Set column count based on screen density
            val density = ICDevice.getScreenDensity().toInt()
            // The density is truncated, so 1.5 gives 1 and four columns while 2.0 gives five
            // columns.
            grid.columnCount = if (density > 1) COLUMNS_COUNT else COLUMNS_COUNT_SMALL
            // Rows round up so a partial last row fits: 12 tags in 5 columns gives ceil(2.4) = 3
            // rows, and no tags gives 0.
            val row = ceil(filterList.size.toDouble() / grid.columnCount).toInt()
            grid.rowCount = row

            // Create a new cardView for each tag
            filterList.forEach { tag ->
                val cardView = createCardView(context, density)
                val textView = createTextView(context, tag)
                updateTagStyle(textView, excludedTags.contains(tag))
                cardView.addView(textView)

                // Toggles this tag's membership and restyles only this card, without rebuilding
                // the grid.
                cardView.setOnClickListener {
                    if (excludedTags.contains(tag)) {
                        excludedTags.remove(tag)
                    } else {
                        excludedTags.add(tag)
                    }
                    updateTagStyle(textView, excludedTags.contains(tag))
                }
                grid.addView(cardView)
            }
        }
    }

    private fun createCardView(context: Context, density: Int): CardView {
        return CardView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                density * CARD_WIDTH, // Width
                density * CARD_HEIGHT, // Height
            ).apply {
                // Top and right margins are twice the left and bottom ones, 12 against 6 pixels.
                setMargins(MARGIN_SIZE, 2 * MARGIN_SIZE, 2 * MARGIN_SIZE, MARGIN_SIZE)
            }
            radius = CARD_RADIUS
            cardElevation = CARD_ELEVATION
        }
    }

    private fun createTextView(context: Context, tagName: String): TextView {
        return TextView(context).apply {
            text = tagName
            textSize = TEXT_SIZE
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
        }
    }

    /**
     * Excluded tags get the plain colours at half opacity, after which the plain background is
     * replaced by the cross-line drawable; included tags get the selected colours at full opacity.
     */
    private fun updateTagStyle(textView: TextView, isExcluded: Boolean) {
        val backgroundColor = if (isExcluded) DEFAULT_BACKGROUND_COLOR else DEFAULT_SELECTED_COLOR
        val textColor = if (isExcluded) DEFAULT_TEXT_COLOR else DEFAULT_SELECTED_TEXT_COLOR
        val alpha = if (isExcluded) EXCLUDED_TAG_ALPHA else INCLUDED_TAG_ALPHA
        textView.setBackgroundColor(backgroundColor)
        textView.setTextColor(textColor)
        textView.alpha = alpha
        if (isExcluded) {
            textView.background = ICAppearanceManager.getCrossLineDrawable(textView)
        }
    }
}
