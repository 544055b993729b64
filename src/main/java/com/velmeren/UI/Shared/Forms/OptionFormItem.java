/*
 * A form row that lets the user pick a value from a list of option models. It shows the choice in
 * one of three widgets: a single-choice Spinner, a MultiSelectionSpinner, or a tappable text view
 * that opens a search dialog when the list is long. Each adapter puts an EmptyValue placeholder at
 * index 0, so option i appears at position i+1, and getValue turns the placeholder back into null.
 * instanceInitialize wires the views, builds the placeholder, fills the spinner and selects the
 * placeholder. setOptionsModels clears the value and rebuilds the spinner, and invalidateView
 * pushes the stored value back into the visible widgets. A flag that is set by touches or open()
 * tells user selections apart from programmatic ones.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.LongPressDetector;
import com.velmeren.UI.Shared.Controls.MultiSelectionSpinner;
import com.velmeren.UI.Shared.Forms.Specific.Helpers.OptionFormItem.OptionForItemSearchDialog;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The row is its own listener for five things: single-spinner selections, add-button clicks,
 * spinner touches, multi-spinner results and search-dialog picks.
 */
public class OptionFormItem extends TitleValueFormItem<Object> implements  AdapterView.OnItemSelectedListener,
                View.OnClickListener,
                View.OnTouchListener,
                MultiSelectionSpinner.OnMultipleItemsSelectedListener,
                OptionForItemSearchDialog.EventListener {

    /**
     * isSearchable switches to the search dialog only when the option count is above this and a
     * FragmentManager is set. For example, 11 options give the text view, while 10 options keep
     * the spinner.
     */
    public static final int MAX_SPINNER_ITEMS_COUNT = 10;

    /**
     * -1 means the attribute was not given. init reads this in pixels through getDimension, and
     * setupUI applies it with COMPLEX_UNIT_PX only when it is not -1.
     */
    private float mTitleTextSize = -1;
    /**
     * mValueDefaultColor is captured in setupUI before any recolouring and restored by
     * invalidateView in searchable mode. mSubtitleColor starts as the subtitle view's colour and
     * is applied on the next invalidateView.
     */
    public int mValueDefaultColor, mSubtitleColor;

    /**
     * Set by the long-press callback and read on ACTION_UP, so the release that ends a long press
     * does not also open the spinner as a click.
     */
    private boolean mLongPressDetected;
    private LongPressDetector mLongPressDetector;

    public interface OnActionListener {
        void onAddAction();
    }

    public interface SelectionValidator {
        boolean canSelect(Object value, OptionFormItem optionFormItem);
    }

    public interface DropDownItemDrawListener {
        void onDropDownItemDraw(View item, int position);
    }

    /**
     * A placeholder that is compared by identity: getValue and setValue test it with == and !=.
     * Its toString gives the text that ArrayAdapter shows at position 0.
     */
    private class EmptyValue {
        public String title;
        public String selectedTitle;

        @Override
        public String toString() {
            // When no title is set, it falls back to the localized select prompt, or to a literal
            // string while the layout is shown in edit mode.
            if(this.title != null) {
                return this.title;
            }
            return isInEditMode() ? "Select" : LocalizationManager.getString(R.string.option_select);
        }
    }

    /**
     * Creates the list lazily, so callers and invalidateSpinner never see null, even after
     * setOptionsModels(null). The adapter works from an array copy, so changes made to the
     * returned list reach the spinner only on the next invalidateSpinner. isSearchable, however,
     * reads the size live.
     */
    public List getOptionModels() {
        if(mOptionModels == null) {
            mOptionModels = new ArrayList();
        }
        return mOptionModels;
    }

    public boolean isMultiSelection;

    /**
     * True from a spinner touch or open() until onItemSelected handles a selection. It is cleared
     * by setOptionsModels(List), by detaching from the window, and after every user selection is
     * handled.
     */
    private boolean isSelectionActuallyTriggeredByUser = false;

    public void setMultiSelection(boolean multiSelection) {
        this.isMultiSelection = multiSelection;
    }

    /**
     * Placeholder text. In multi-selection, init replaces it with the select-all string and
     * ignores the attribute.
     */
    public String emptyValueText;
    /**
     * When alwaysShowEmptyValue is set, the closed single spinner shows this instead of the
     * placeholder title.
     */
    private String selectedEmptyValueText;
    /**
     * selectedViewLayout inflates the closed spinner view. dropDownItemLayout inflates the
     * dropdown rows and the search dialog rows.
     */
    private int selectedViewLayout;
    private int dropDownItemLayout;

    /**
     * Used for the placeholder in the closed spinner and, when alwaysShowEmptyValue is set, in the
     * searchable text view.
     */
    public int emptyValueColor;
    /**
     * When false, the dropdown draws a blank view in place of the placeholder row, and searchable
     * mode clears the text for a null value.
     */
    public boolean alwaysShowEmptyValue;
    /**
     * The accessory view shows only when this is true and showAddButton is false. The add button
     * shows only in the opposite case.
     */
    public boolean showAccessoryView = true;
    public boolean showAddButton = false;
    public float accessoryRotation = 0f;

    private List mOptionModels;
    private EmptyValue mEmptyValue;

    private Spinner mSpinner;
    private MultiSelectionSpinner mMultiSelectionSpinner;
    private String mSubTitle;
    private LinearLayout mTitlesLayout;
    private TextView mSubtitleTextView;
    private TextView mValueTextView;
    private View mActionLayout;
    private View mAccessoryView;
    private View mAddButton;
    private View mStatusView;
    private View.OnTouchListener mOnTouchListener;
    private RelativeLayout mValueContainer;
    private LinearLayout mCustomIconsLayout;
    /**
     * Maps an option to its display text for the adapter, the multi spinner, the search dialog and
     * the value text view. When it is null, setValueTextView and ArrayAdapter fall back to
     * toString.
     */
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;
    private SelectionValidator mSelectionValidator;
    /**
     * Read from an attribute in init and passed to enableHierarchy. It stays null when the
     * attribute is absent.
     */
    private String multiSelectionHierarchyBreadCrumbDelimiter;
    private DropDownItemDrawListener mDropDownItemDrawListener;
    private OnActionListener mOnActionListener;

    /**
     * Held weakly. When there is no reference or it has been cleared, getFragmentManager returns
     * null, which turns off searchable mode and makes the text view's click do nothing.
     */
    private WeakReference<FragmentManager> mManagerWeakReference;

    public OptionFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public LinearLayout getTitlesLayout() {
        return mTitlesLayout;
    }

    public TextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public void setSubtitle(String subtitle) {
        this.mSubTitle = subtitle;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.mSubtitleColor = subtitleColor;
    }

    public String getSubtitle() {
        return mSubTitle;
    }

    public LinearLayout getCustomIconsLayout() {
        return mCustomIconsLayout;
    }

    public void setEmptyValueText(String emptyValueText) {
        this.emptyValueText = emptyValueText;
        // The live placeholder's title is updated too. The spinner shows the new text once its
        // views are redrawn.
        if (mEmptyValue != null) {
            mEmptyValue.title = emptyValueText;
        }
    }

    public Spinner getSpinner() {
        // Returns the spinner for the current mode even in searchable mode, where that spinner is
        // hidden.
        return isMultiSelection() ? mMultiSelectionSpinner : mSpinner;
    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return mItemTextConverter;
    }

    public void setItemTextConverter(final ListHelper.ItemDelegate<Object, String> converter) {
        mItemTextConverter = converter;
    }

    public FragmentManager getFragmentManager() {
        return mManagerWeakReference == null ? null: mManagerWeakReference.get();
    }

    public void setFragmentManager(WeakReference<FragmentManager> manager) {
        mManagerWeakReference = manager;
    }

    public void setFragmentManager(FragmentManager manager) {
        setFragmentManager(new WeakReference<>(manager));
    }

    public void setDropDownItemDrawListener(DropDownItemDrawListener drawItem) {
        mDropDownItemDrawListener = drawItem;
    }

    public void setSelectionValidator(SelectionValidator validator) {
        mSelectionValidator = validator;
    }

    /**
     * A null option (the placeholder) is always allowed. Otherwise the option is refused only when
     * a validator exists and returns false.
     */
    private boolean canUserSelect(Object option) {
        if (option != null && mSelectionValidator != null &&
                !mSelectionValidator.canSelect(option, this)) {
            return false;
        }

        return true;
    }

    @Override
    public Object getValue() {
        // The placeholder is reported as null. In multi-selection the stored value is a List and
        // passes through unchanged.
        return super.getValue() != mEmptyValue ? super.getValue() : null;
    }

    @Override
    public void setValue(Object value) {
        // In multi mode, null or the placeholder selects index 0, which is the select-all entry,
        // and then stores the spinner's selected list instead of null. A List value selects the
        // matching objects before it is stored. Any other value is stored as it is.
        if (isMultiSelection()) {
            if (value == null || value == mEmptyValue) {
                mMultiSelectionSpinner.setSelectedIndices(new int[]{0});
                super.setValue(mMultiSelectionSpinner.getSelectedObjects());
                return;
            } else if (value instanceof List) {
                mMultiSelectionSpinner.setSelectedObjects((List) value);
            }
        }

        super.setValue(value);
    }

    public void setOptionsModels(List optionsModels) {
        // Clears the user flag so that selection callbacks caused by the rebuild only refresh the
        // view instead of being taken as a user pick.
        isSelectionActuallyTriggeredByUser = false;
        setOptionsModels(optionsModels, getItemTextConverter());
    }

    /**
     * The order is: store the list, store the converter, clear the value through the base class's
     * four-argument setter, then rebuild the spinner from the new list.
     */
    public void setOptionsModels(
            List optionsModels,
            final ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        LogManager.performanceLog("OFI.setOptionsModels START (newSize=%d, multi=%b)",
                optionsModels == null ? 0 : optionsModels.size(), isMultiSelection());
        mOptionModels = optionsModels;

        setItemTextConverter(itemTextConverter);
        setValue(null, false, false, false);
        LogManager.performanceLog("OFI.setOptionsModels before invalidateSpinner");
        invalidateSpinner();
        LogManager.performanceLog("OFI.setOptionsModels END");
    }

    public void setAlwaysShowEmptyValue(boolean value) {
        this.alwaysShowEmptyValue = value;
        invalidateSpinner();
    }

    public void setAccessoryViewHidden(boolean isHidden) {
        showAccessoryView = !isHidden;
        invalidateView();
    }

    public void setAccessoryRotation(float accessoryRotation) {
        this.accessoryRotation = accessoryRotation;
        invalidateView();
    }

    public void setAddButtonVisible(boolean visible) {
        this.showAddButton = visible;
        invalidateView();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_option;
    }

    public void setBackgroundColorValue(int color){
        // Does nothing unless both the value text view and the single spinner exist.
        if (mValueTextView != null && mSpinner != null) {
            mValueTextView.setBackgroundColor(color);
            mSpinner.setBackgroundColor(color);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        // init must run first, because the placeholder below takes emptyValueText and
        // selectedEmptyValueText from it. The views must be found before setupUI and
        // invalidateSpinner use them.
        super.instanceInitialize(attrs);
        init(attrs);

        mSpinner = findViewById(R.id.spinner);
        mMultiSelectionSpinner = findViewById(R.id.multi_spinner);
        mValueTextView = findViewById(R.id.valueTextView);
        mSubtitleTextView = findViewById(R.id.subtitleTextView);
        mTitlesLayout = findViewById(R.id.titlesLayout);
        mActionLayout = findViewById(R.id.actionLayout);
        mAccessoryView = findViewById(R.id.accessoryView);
        mAddButton = findViewById(R.id.addButton);
        mValueContainer = findViewById(R.id.valueContainer);
        mStatusView = findViewById(R.id.status_view);
        mCustomIconsLayout = findViewById(R.id.custom_icons_layout);

        // Built before invalidateSpinner, which puts this object at adapter index 0.
        mEmptyValue = new EmptyValue();
        mEmptyValue.title = emptyValueText;
        mEmptyValue.selectedTitle = selectedEmptyValueText;

        if (mAddButton != null) {
            mAddButton.setOnClickListener(this);
        }

        if (mSubtitleTextView != null) {
            mSubtitleColor = mSubtitleTextView.getCurrentTextColor();
        }

        setupUI();

        invalidateSpinner();

        // Starts on the placeholder. In multi mode this selects index 0 and stores the resulting
        // list.
        setValue(mEmptyValue);

        // onTouch feeds this detector, and onTouch is registered only on the single spinner, so
        // long presses are detected only there.
        mLongPressDetector = new LongPressDetector(1000, new LongPressDetector.LongPressListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                // Set the flag as soon as the long press is detected, before ACTION_UP arrives
                mLongPressDetected = true;
                performLongClick();
            }
        });
    }

    private void setupUI() {
        // Layouts without a value text view skip all setup, which leaves mValueDefaultColor at 0.
        if (mValueTextView == null) {
            return;
        }

        mValueDefaultColor = mValueTextView.getCurrentTextColor();

        TextView titleView = getTitleTextView();
        if (titleView != null && mTitleTextSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        }
        mValueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current value, the options, the row layout and the
                // converter. The pick comes back through onOptionSelected.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }

                OptionForItemSearchDialog searchDialog = new OptionForItemSearchDialog();
                searchDialog.setListener(OptionFormItem.this);
                searchDialog.setTitle(getTitle());
                searchDialog.setValue(getValue());
                searchDialog.setOptionModels(getOptionModels());
                searchDialog.setSearchItemLayoutRes(dropDownItemLayout);
                searchDialog.setItemTextConverter(getItemTextConverter());
                searchDialog.show(fragmentManager, "SEARCH_DIALOG");

                notifyListenerOfStartEditing();
            }
        });
    }

    private void init(AttributeSet attrs) {
        // The TypedArray is recycled at the end. In multi-selection, both empty texts become the
        // select-all string whatever the attributes say.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.velmeren.isskit.R.styleable.OptionFormItem);

        setMultiSelection(a.getBoolean(com.velmeren.isskit.R.styleable.OptionFormItem_isMultiSelection, false));
        multiSelectionHierarchyBreadCrumbDelimiter = a.getString(com.velmeren.isskit.R.styleable.OptionFormItem_hierarchyBreadCrumbDelimiter);
        emptyValueText = isMultiSelection() ? LocalizationManager.getString(R.string.option_multi_select_all): a.getString(com.velmeren.isskit.R.styleable.OptionFormItem_emptyValueText);
        selectedEmptyValueText = isMultiSelection() ? LocalizationManager.getString(R.string.option_multi_select_all): a.getString(com.velmeren.isskit.R.styleable.OptionFormItem_selectedEmptyValueText);
        alwaysShowEmptyValue = a.getBoolean(com.velmeren.isskit.R.styleable.OptionFormItem_alwaysShowEmptyValue, false);
        emptyValueColor = a.getColor(com.velmeren.isskit.R.styleable.OptionFormItem_emptyValueColor, getResources().getColor(com.velmeren.isskit.R.color.ic_empty_value_text_color));
        selectedViewLayout = a.getResourceId(com.velmeren.isskit.R.styleable.OptionFormItem_selectedLayout, R.layout.view_spinner_text);
        dropDownItemLayout = a.getResourceId(com.velmeren.isskit.R.styleable.OptionFormItem_dropDownItemLayout, R.layout.item_spinner_dropdown);
        mTitleTextSize = a.getDimension(com.velmeren.isskit.R.styleable.OptionFormItem_titleTextSize, -1);

        a.recycle();
    }

    private void invalidateSpinner() {
        // Returns when the spinner needed for the current mode is missing.
        if (mSpinner == null && !isMultiSelection() || mMultiSelectionSpinner == null && isMultiSelection()) {
            return;
        }
        LogManager.performanceLog("invalidateSpinner START (multi=%b, size=%d)", isMultiSelection(), getOptionModels().size());
        List optionModels = getOptionModels();
        // One extra slot for the placeholder. For example, options [A, B] become [empty, A, B], so
        // option i sits at position i+1.
        Object[] optionModelsArray = new Object[optionModels.size() + 1];

        optionModelsArray[0] = mEmptyValue;
        for (int i = 0; i < optionModels.size(); i++) {
            optionModelsArray[i + 1] = optionModels.get(i);
        }

        if (isMultiSelection()) {

            mMultiSelectionSpinner.setItemTextConverter(getItemTextConverter());
            mMultiSelectionSpinner.setItems(optionModelsArray);

            mMultiSelectionSpinner.enableHierarchy(multiSelectionHierarchyBreadCrumbDelimiter);

            mMultiSelectionSpinner.setListener(this);
        } else {
            OptionArrayAdapter spinnerAdapter = new OptionArrayAdapter<>(alwaysShowEmptyValue, getContext(), selectedViewLayout, optionModelsArray, this.getItemTextConverter());
            spinnerAdapter.setDropDownViewResource(dropDownItemLayout);
            LogManager.performanceLog("invalidateSpinner before setAdapter");
            // The selection listener is detached while the adapter is swapped and then reattached.
            // Any onItemSelected that still arrives later only refreshes the view while the user
            // flag is false.
            mSpinner.setOnItemSelectedListener(null);
            mSpinner.setAdapter(spinnerAdapter);
            LogManager.performanceLog("invalidateSpinner after setAdapter, before setSelection");
            // Force the view to redraw the text
            mSpinner.setSelection(mSpinner.getSelectedItemPosition(), false);
            LogManager.performanceLog("invalidateSpinner after setSelection");
            mSpinner.setOnItemSelectedListener(this);
            mSpinner.setOnTouchListener(this);
        }

        LogManager.performanceLog("invalidateSpinner END");

        // When all three widgets exist, exactly one is visible: the text view when searchable,
        // otherwise the spinner for the current mode.
        boolean shouldShowTextView = isSearchable();

        if (mSpinner != null) {
            mSpinner.setVisibility(!isMultiSelection() && !shouldShowTextView ? VISIBLE : GONE);
        }

        if (mMultiSelectionSpinner != null) {
            mMultiSelectionSpinner.setVisibility(isMultiSelection() && !shouldShowTextView ? VISIBLE : GONE);
        }

        if (mValueTextView != null) {
            mValueTextView.setVisibility(shouldShowTextView ? VISIBLE : GONE);
        }
    }

    public void open() {
        // The flag is set so that the selection made in the popup that opens is treated as the
        // user's.
        getSpinner().performClick();
        isSelectionActuallyTriggeredByUser = true;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // Read through getValue, so the placeholder arrives here as null.
        Object selectedItem = getValue();

        TextView subtitleTextView = getSubtitleTextView();
        if (subtitleTextView != null) {
            String subTitle = getSubtitle();
            subtitleTextView.setText(subTitle);
            subtitleTextView.setTextColor(mSubtitleColor);
            subtitleTextView.setVisibility(!TextUtils.isEmpty(subTitle) ? VISIBLE : GONE);

            LinearLayout titlesLayout = getTitlesLayout();
            if (titlesLayout != null) {
                String value = getTitle();
                // The titles row is hidden only when both the subtitle and the title are empty.
                // This runs only when a subtitle view exists.
                titlesLayout.setVisibility(!TextUtils.isEmpty(subTitle) || !TextUtils.isEmpty(value) ? VISIBLE : GONE);
            }
        }

        if (mAccessoryView != null) {
            mAccessoryView.setVisibility(isInEditableState() && showAccessoryView && !showAddButton ? VISIBLE : GONE);
            mAccessoryView.setRotation(accessoryRotation);
        }

        if (mAddButton != null) {
            mAddButton.setVisibility(isInEditableState() && !showAccessoryView && showAddButton ? VISIBLE : GONE);
            mAddButton.setEnabled(isInEditableState());
        }

        if (mActionLayout != null) {
            mActionLayout.setVisibility(showAccessoryView || showAddButton? VISIBLE : GONE);
        }

        // Drop the end padding when the add button is shown
        if (mValueContainer != null) {
            // The end padding comes from the form padding dimension unless the add button is
            // shown.
            float paddingEnd = showAddButton ? 0f : getResources().getDimension(R.dimen.ic_forms_form_padding);
            mValueContainer.setPadding(mValueContainer.getPaddingStart(), mValueContainer.getPaddingTop(), (int) paddingEnd, mValueContainer.getPaddingBottom());
        }

        if (isSearchable()) {
            // Searchable mode shows the empty-value text only when alwaysShowEmptyValue is set.
            // Otherwise a null value clears the text view.
            if (selectedItem == null && alwaysShowEmptyValue) {
                mValueTextView.setText(String.valueOf(mEmptyValue));
                mValueTextView.setTextColor(emptyValueColor);
            } else {
                setValueTextView(selectedItem);
                mValueTextView.setTextColor(mValueDefaultColor);
            }

        }else if(mSpinner != null || isMultiSelection()) {

            if (mMultiSelectionSpinner != null || !isMultiSelection()) {

                if (isMultiSelection()) {
                    List selectedItems;

                    if (selectedItem instanceof List) {
                        selectedItems = (List) selectedItem;
                    }else{
                        // A single non-list value X becomes [X]. A null value becomes an empty
                        // list.
                        selectedItems = selectedItem == null ? Collections.emptyList() : Collections.singletonList(selectedItem);
                    }

                    mMultiSelectionSpinner.setSelectedObjects(selectedItems);
                    mMultiSelectionSpinner.setEnabled(isInEditableState());
                    mMultiSelectionSpinner.setClickable(isInEditableState());

                }else{
                    // Options [A, B, C] with value B give indexOf 1, so position 2. A null value,
                    // or one not in the list (indexOf -1), gives position 0, which is the
                    // placeholder.
                    int selectedIndex = selectedItem != null ? getOptionModels().indexOf(selectedItem) + 1 : 0;

                    // We disconnect the spinner's listener to prevent the onItemSelectedListener() from being called
                    mSpinner.setOnItemSelectedListener(null);

                    mSpinner.setSelection(selectedIndex);

                    // Reconnect the listener so we can receive events when the user makes his/her selection
                    mSpinner.setOnItemSelectedListener(this);
                }

                mSpinner.setEnabled(isInEditableState());
                mSpinner.setClickable(isInEditableState());
            }
        }
    }

    private void setValueTextView(Object selectedItem) {
        // A null value clears the text. An empty converter result leaves the previous text in
        // place.
        if (selectedItem == null) {
            mValueTextView.setText(null);
            return;
        }

        String text;

        if (mItemTextConverter != null) {
            text = mItemTextConverter.getItem(selectedItem);
        } else {
            text = String.valueOf(selectedItem);
        }

        if (!TextUtils.isEmpty(text)) {
            mValueTextView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add button is routed to this listener, and the action is sent only if a
        // listener is set.
        if (view == mAddButton) {
            if (mOnActionListener != null) {
                mOnActionListener.onAddAction();
            }
        }
    }

    @Override
    public void invalidate() {
        // Also re-applies the form state through invalidateView.
        super.invalidate();

        invalidateView();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch marks the next selection as the user's, whoever handles the touch.
        isSelectionActuallyTriggeredByUser = true;
        mLongPressDetector.onTouchEvent(motionEvent);
        // An external listener takes over completely: its return value is used, and the click and
        // long-press handling below is skipped.
        if(mOnTouchListener != null) {
            return mOnTouchListener.onTouch(view, motionEvent);
        }

        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(mLongPressDetected) {
                // reset it so we can click the next time
                mLongPressDetected = false;
            } else {
                return view.performClick();
            }
        }else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset the detected flag on ACTION_DOWN in case it was not reset during the last ACTION_UP
            mLongPressDetected = false;
        }

        // Returning true consumes every event, so the Spinner's own touch handling never runs. It
        // is opened only through performClick on ACTION_UP when no long press happened.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag here stops an old touch from making a later programmatic selection
        // look like the user's.
        isSelectionActuallyTriggeredByUser = false;
    }

    // interface AdapterView.OnItemSelectedListener

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // ignore selections that were not triggered by the user
        if(!isSelectionActuallyTriggeredByUser) {
            // Re-applies the stored value to the spinner, so a selection that the user did not
            // make is shown without changing the value.
            invalidateView();
            return;
        }
        // Position 0 is the placeholder and maps to null. Position p maps to option p-1.
        Object option = position > 0 ? getOptionModels().get(position - 1) : null;
        if (!canUserSelect(option)) {
            // On a rejected pick, invalidateView moves the spinner back to the previously stored
            // value.
            invalidateView();
            isSelectionActuallyTriggeredByUser = false;
            return;
        }
        setValue(option);

        OptionArrayAdapter adapter = (OptionArrayAdapter) parent.getAdapter();
        if(adapter != null){
            // Resets the red colour that showFailedValidationState may have set, using the colour
            // captured in getView.
            adapter.setTextColor(adapter.defaultTextColor);
        }

        isSelectionActuallyTriggeredByUser = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void showFailedValidationState() {
        super.showFailedValidationState();

        // The shake and the red text are used only when there is no title view or the title is
        // empty. The red adapter colour stays until the next accepted user selection.
        if(getTitleTextView() == null || TextUtils.isEmpty(getTitle())){
            View failedView = isSearchable() ? mValueTextView : getSpinner();
            failedView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.default_shake));
            if (isSearchable()) {
                mValueTextView.setTextColor(Color.RED);
            }
            SpinnerAdapter adapter = getSpinner().getAdapter();

            if (adapter instanceof OptionArrayAdapter) {
                ((OptionArrayAdapter)adapter).setTextColor(Color.RED);
            }
        }
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }

    @Override
    public void onObjectsSelected(List objects) {
        // The multi spinner already shows these objects, so the list is stored through the base
        // setter without going back through setValue.
        super.setValue(objects);
    }

    @Override
    public void onIndicesSelected(List<Integer> indices) {

    }

    /**
     * Adapter for the single spinner. Position 0 holds the placeholder, and DBCustomer items get
     * their own text and style.
     */
    private class OptionArrayAdapter<T> extends ArrayAdapter {

        /**
         * textColor, when set, overrides the colour of the closed view. defaultTextColor is
         * captured from the first closed view that is drawn.
         */
        private Integer textColor;
        private Integer defaultTextColor;
        public ListHelper.ItemDelegate<Object, String> itemTextConverter;
        public boolean alwaysShowEmptyValue;

        public OptionArrayAdapter() {
            super(null, 0);
        }

        public OptionArrayAdapter(boolean alwaysShowEmptyValue, @NonNull Context context, @LayoutRes int resource, @NonNull T[] objects, ListHelper.ItemDelegate<Object, String> itemTextConverter) {
            super(context, resource,android.R.id.text1, objects);
            this.itemTextConverter = itemTextConverter;
            this.alwaysShowEmptyValue = alwaysShowEmptyValue;
        }

        public void setTextColor(int textColor){
            this.textColor = textColor;
            notifyDataSetChanged();
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // Hides the placeholder in the dropdown by returning a blank View.
            if (position == 0 && !alwaysShowEmptyValue) {
                return new View(parent.getContext());
            }

            // convertView is not passed on, so a blank placeholder View is never reused as a real
            // row.
            View dropDownView = super.getDropDownView(position, null, parent);

            TextView textView = dropDownView.findViewById(android.R.id.text1);
            configureTextViewForItem(textView, position);

            if (mDropDownItemDrawListener != null) {
                mDropDownItemDrawListener.onDropDownItemDraw(dropDownView, position);
            }
            return dropDownView;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position,convertView,parent);
            TextView textView = view.findViewById(android.R.id.text1);

            if (defaultTextColor == null) {
                defaultTextColor = textView.getCurrentTextColor();
            }

            // The colour is applied first, then the item text. The placeholder then gets
            // emptyValueColor, and selectedTitle if one is set.
            if (textColor != null) {
                textView.setTextColor(textColor);
            }

            configureTextViewForItem(textView, position);

            if (position == 0 && alwaysShowEmptyValue) {
                textView.setTextColor(emptyValueColor);
                if(mEmptyValue != null && mEmptyValue.selectedTitle != null) {
                    textView.setText(mEmptyValue.selectedTitle);
                }
            }
            return view;
        }

        private void configureTextViewForItem(TextView textView, int position) {
            Object item = this.getItem(position);

            // A DBCustomer always shows its fullName, whatever the converter returns. Other items
            // use the converter's text only when it is non-empty, and otherwise keep
            // ArrayAdapter's toString text.
            if (item instanceof DBCustomer) {
                DBCustomer customer = (DBCustomer)item;
                textView.setText(customer.fullName);
                applyCustomerStyles(textView, customer);
            } else if (itemTextConverter != null) {
                String title = itemTextConverter.getItem(item);
                if (!TextUtils.isEmpty(title)) {
                    textView.setText(title);
                }
            }
        }

        private void applyCustomerStyles (TextView textView, DBCustomer customer) {
            // The strike flag is both set and cleared because closed views are recycled and may
            // have drawn an archived customer before.
            if (customer.isArchived) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    public void setStatus(boolean loading, boolean loaded) {
        if(mStatusView == null) {
            return;
        }

        // The status view is shown while loading and is enabled only until loading has finished.
        mStatusView.setEnabled(!loaded);
        mStatusView.setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isSearchable() {
        // True only when there are more than MAX_SPINNER_ITEMS_COUNT options and a FragmentManager
        // is still reachable.
        return getOptionModels().size() > MAX_SPINNER_ITEMS_COUNT && getFragmentManager() != null;
    }

    @Override
    public void onOptionSelected(Object option) {
        // The search dialog's pick is ignored when there is no value text view or when the
        // validator rejects it.
        if (mValueTextView == null) {
            return;
        }

        if (!canUserSelect(option)) {
            return;
        }

        // Stores the pick, then writes its text straight into the value text view.
        setValue(option);
        setValueTextView(option);
    }
}
