/*
 * Shows a checkbox for each string value, optionally arranged as a tree when a delimiter splits
 * values into path segments, and tracks the checked state in a boolean array parallel to the
 * values. setupSelections stores the values and a copy of the defaults. The list is rebuilt
 * through invalidateView, invalidateCheckBoxes and buildHierarchyForDisplay whenever both the view
 * and the values exist: each value is linked to the value equal to its path minus the last
 * segment, and the result is flattened depth first. User clicks update the array, checking a node
 * also checks its descendants, and an entry equal to ALL_OPTION is kept in step with the rest. The
 * delimiter is a static field, so it is shared by every instance and by the nested node class, and
 * it only affects lists built after it is set.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectionContentFragment extends ICFragment {
    /**
     * Localized label that marks the select-all entry; any value equal to it is recognised by its
     * text rather than its position, never gets a parent, and is shown as a plain checkbox above
     * the tree.
     */
    public static final String ALL_OPTION = LocalizationManager.getString(R.string.option_multi_select_all);

    private LinearLayout contentContainer;
    /**
     * Indexed by each value's position in mItemValues, not by display order, so selection handlers
     * can reach a box from an array index.
     */
    private CheckBox[] checkBoxes;
    private View view;
    /**
     * Same indexing as mItemValues; a private copy of the caller's defaults that clicks update in
     * place.
     */
    private boolean[] mSelections;
    private String[] mItemValues;
    private static String breadcrumbDelimiter;

    private int lineColor;
    /**
     * These sizes are in dp and are converted to pixels with the display density on every rebuild.
     */
    private int lineWidthDp = 1;
    private int checkboxCenterOffsetDp = 12;
    private int smallMarginDp = 4;
    private int bigMarginDp = 20;
    private int lineItemOverlapDp = 3;
    private int indentSizeDp = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_multi_selection_content, container, false);
        this.contentContainer = this.view.findViewById(R.id.content_container);
        this.lineColor = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_primary_color);
        // If setupSelections ran before the view existed, its rebuild stopped at the null view
        // check, so this call is what first fills the list.
        this.invalidateView();
        return this.view;
    }

    /**
     * Does nothing until onCreateView has inflated the view. The int cast truncates: at density
     * 2.625, 4 dp is 10.5 and becomes 10 px.
     */
    private void invalidateView() {
        if (this.view == null) {
            return;
        }

        final float density = getActivity().getResources().getDisplayMetrics().density;
        final int smallMargin = (int) (smallMarginDp * density);
        final int bigMargin = (int) (bigMarginDp * density);
        this.invalidateCheckBoxes(smallMargin, bigMargin);
    }

    /**
     * Adds one row per display item: the select-all entry gets its checkbox directly with the
     * larger bottom margin, and every other value is wrapped in a HierarchyItemView that indents
     * it and draws its tree lines. mSelections needs an entry at each value's original index,
     * since every box is primed from it.
     */
    private void invalidateCheckBoxes(int topCheckboxMargin, int bottomAllCheckboxMargin) {
        if (this.view == null || this.contentContainer == null || this.mItemValues == null) {
            return;
        }

        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        this.contentContainer.removeAllViews();
        float density = getActivity().getResources().getDisplayMetrics().density;
        int lineWidthPixels = (int)(lineWidthDp * density);
        int circleOffsetPixels = (int)(checkboxCenterOffsetDp * density);
        int circleOverlapPixels = (int)(lineItemOverlapDp * density);
        int indentSizePixels = (int)(indentSizeDp * density);

        this.checkBoxes = new CheckBox[this.mItemValues.length];
        List<DisplayItem> list = buildHierarchyForDisplay();

        for (int i = 0; i < list.size(); i++) {
            DisplayItem item = list.get(i);
            HierarchyNode node = item.node;

            CheckBox cb = new CheckBox(this.view.getContext());
            cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cb.setText(node.name);
            cb.setChecked(this.mSelections[node.originalIndex]);
            // Captured per row so the listener updates the right slot in mSelections whatever the
            // display order.
            final int index = node.originalIndex;

            if (ALL_OPTION.equals(node.name)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(0, topCheckboxMargin, 0, bottomAllCheckboxMargin);
                cb.setLayoutParams(lp);
                // The select-all box has its own handler, which sets every value rather than
                // cascading to children.
                cb.setOnCheckedChangeListener(this::configureAllButton);
                this.contentContainer.addView(cb);
                this.checkBoxes[index] = cb;
            } else {
                HierarchyItemView itemView = new HierarchyItemView(
                        getActivity(),
                        node.level,
                        item.connectors,
                        item.isLastChild,
                        lineColor,
                        lineWidthPixels,
                        indentSizePixels,
                        circleOffsetPixels,
                        circleOverlapPixels
                );

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(0, topCheckboxMargin, 0, 0);
                cb.setLayoutParams(lp);
                cb.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckBoxSelected(buttonView, isChecked, index));
                itemView.addView(cb);
                this.contentContainer.addView(itemView);
                this.checkBoxes[index] = cb;
            }
        }
    }

    /**
     * Turns the flat values into a forest and returns its rows in display order. A node whose
     * parent path matches another value becomes that value's child, in input order; otherwise it
     * is a root. Example with delimiter "/": values "A", "A/B", "A/B/C", "D/E" give roots A and
     * D/E, with C under B under A; D/E stays a root but keeps level 1, so it is still indented and
     * drawn with a branch. A duplicate value replaces the earlier one in the map, so children
     * attach to the later copy.
     */
    private List<DisplayItem> buildHierarchyForDisplay() {
        List<HierarchyNode> nodes = new ArrayList<>();
        Map<String, HierarchyNode> nodeMap = new HashMap<>();

        for (int i = 0; i < this.mItemValues.length; i++) {
            String item = this.mItemValues[i];
            HierarchyNode node = new HierarchyNode(item, i);
            nodes.add(node);
            nodeMap.put(item, node);
        }

        List<HierarchyNode> roots = new ArrayList<>();
        for (HierarchyNode node : nodes) {
            if (ALL_OPTION.equals(node.name)) {
                roots.add(node);
                continue;
            }

            String parentPath = node.getParentPath();
            HierarchyNode parent = nodeMap.get(parentPath);
            if (!nodeMap.containsKey(parentPath) || parent == null) {
                roots.add(node);
            } else {
                parent.children.add(node);
            }
        }

        List<DisplayItem> displayList = new ArrayList<>();

        // The "all" option always goes first
        for (HierarchyNode node: roots) {
            if (ALL_OPTION.equals(node.name)) {
                // A null connector array makes DisplayItem substitute an all-false one.
                displayList.add(new DisplayItem(node, false, null));
                break;
            }
        }

        for (HierarchyNode root: roots) {
            if (!ALL_OPTION.equals(root.name)) {
                // Each root starts with ten connector slots, which bounds how many ancestor
                // columns of vertical lines are tracked.
                this.flattenNode(root, displayList, new boolean[10], root == roots.get(roots.size() - 1));
            }
        }

        return displayList;
    }

    /**
     * Appends the node and then its subtree depth first, giving each row a connectors snapshot
     * where slot i says whether the vertical line in column i passes through that row. Example:
     * under root R with children X then Y, X's children get slot 0 true because Y still follows,
     * so R's line continues past them; Y's children get false.
     */
    private void flattenNode(HierarchyNode node, List<DisplayItem> list, boolean[] currentConnectors, boolean isLastChild) {
        // The row keeps its own copy because the same array is passed to every sibling.
        list.add(new DisplayItem(node, isLastChild, currentConnectors.clone()));
        // A vertical connector continues at this level only while more siblings follow
        boolean[] childConnectors = currentConnectors.clone();
        // Level-0 roots set nothing, and levels past the array length are left untracked instead
        // of indexing beyond its end.
        if (node.level > 0 && node.level <= childConnectors.length) {
            childConnectors[node.level - 1] = !isLastChild;
        }

        for (int i = 0; i < node.children.size(); i++) {
            HierarchyNode child = node.children.get(i);
            this.flattenNode(child, list, childConnectors, i == node.children.size() - 1);
        }
    }

    /**
     * isPressed filters out changes made from code, so only a user's click updates state. Checking
     * cascades to all descendants, while unchecking changes only the clicked value; either way the
     * select-all box is then re-evaluated.
     */
    private void onCheckBoxSelected(CompoundButton buttonView, boolean isChecked, int clickedIndex) {
        if (!buttonView.isPressed()) {
            return;
        }

        this.mSelections[clickedIndex] = isChecked;

        String selectedItemValue = this.mItemValues[clickedIndex];
        if (isChecked) {
            this.updateChildSelections(selectedItemValue, true);
        }

        this.updateAllCheckboxState();
    }

    /**
     * Finds descendants by prefix: for "A" with delimiter "/", every value starting with "A/"
     * matches, so "A/B" and "A/B/C" are both reached directly. Each match's listener is detached
     * while its box is set, so setChecked does not re-enter onCheckBoxSelected, then reattached
     * with its own index. Skipped for the select-all entry and when no delimiter is set.
     */
    private void updateChildSelections(String parentItemValue, boolean isChecked) {
        if (ALL_OPTION.equals(parentItemValue) || breadcrumbDelimiter == null) {
            return;
        }

        String parentPrefix = parentItemValue + breadcrumbDelimiter;
        for (int i = 0; i < this.mItemValues.length; i++) {
            boolean isChild = this.mItemValues[i].startsWith(parentPrefix);
            if (!isChild) {
                continue;
            }

            this.mSelections[i] = isChecked;
            CheckBox checkBox = this.checkBoxes[i];
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isChecked);
                final int index = i;
                checkBox.setOnCheckedChangeListener((buttonView, isCheckedLocal) -> onCheckBoxSelected(buttonView, isCheckedLocal, index));
            }

            if (isChecked) {
                this.updateChildSelections(this.mItemValues[i], isChecked);
            }
        }
    }

    /**
     * Works out whether every value except the select-all entry is selected and mirrors that on
     * the select-all box and its flag. With no select-all entry, or when the box already shows the
     * right state, it returns without touching the flag. The listener is removed around setChecked
     * so configureAllButton does not fire.
     */
    private void updateAllCheckboxState() {
        boolean allChecked = true;
        int allIndex = -1;

        for (int i = 0; i < this.mItemValues.length; i++) {
            if (ALL_OPTION.equals(this.mItemValues[i])) {
                allIndex = i;
            } else if (!this.mSelections[i]) {
                allChecked = false;
            }
        }

        if (allIndex < 0) {
            return;
        }

        CheckBox allCheckbox = this.checkBoxes[allIndex];
        if (allCheckbox != null) {
            if (allCheckbox.isChecked() == allChecked) {
                return;
            }

            this.mSelections[allIndex] = allChecked;
            allCheckbox.setOnCheckedChangeListener(null);
            allCheckbox.setChecked(allChecked);
            allCheckbox.setOnCheckedChangeListener(this::configureAllButton);
        }
    }

    /**
     * Handles a user toggle of the select-all box: every flag, including its own, takes the new
     * state, and every other box is updated with its listener detached.
     */
    private void configureAllButton(CompoundButton buttonView, boolean allChecked) {
        if (!buttonView.isPressed()) {
            return;
        }

        for (int i = 0; i < this.mSelections.length; i++) {
            this.mSelections[i] = allChecked;
            if (!ALL_OPTION.equals(this.mItemValues[i])) {
                CheckBox checkBox = this.checkBoxes[i];
                if (checkBox != null) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(allChecked);
                    final int index = i;
                    checkBox.setOnCheckedChangeListener((buttonViewLocal, isChecked) -> onCheckBoxSelected(buttonViewLocal, isChecked, index));
                }
            }
        }
    }

    /**
     * Returns the live array rather than a copy, so later toggles show through it.
     */
    public boolean[] getSelections() {
        return this.mSelections;
    }

    /**
     * Copying the defaults keeps toggles from writing into the caller's array; itemValues is kept
     * by reference. The list is rebuilt at once only if the view already exists.
     */
    public void setupSelections(String[] itemValues, boolean[] defaultSelections) {
        this.mItemValues = itemValues;
        this.mSelections = new boolean[defaultSelections.length];
        System.arraycopy(defaultSelections, 0, this.mSelections, 0, defaultSelections.length);
        this.invalidateView();
    }

    /**
     * Sets the shared static delimiter, which is read when nodes are built and when checks
     * cascade, so it applies to lists built afterwards in every instance.
     */
    public void enableHierarchy(String delimiter) {
        breadcrumbDelimiter = delimiter;
    }

    /**
     * One value in the tree: fullName is the raw value, name is the last segment shown on its
     * checkbox, level is the count of delimiters, and originalIndex is its position in
     * mItemValues.
     */
    private static class HierarchyNode {
        String name;
        String fullName;
        int originalIndex;
        int level;
        List<HierarchyNode> children = new ArrayList<>();

        HierarchyNode(String fullName, int originalIndex) {
            this.fullName = fullName;
            this.originalIndex = originalIndex;
            // With no delimiter every node is level 0, so all become roots and no lines are drawn.
            this.level = breadcrumbDelimiter == null ? 0 : countDelimiters(fullName, breadcrumbDelimiter);
            this.name = extractLastPartFromPath(fullName);
        }

        /**
         * Returns the value up to its last delimiter, e.g. "A/B/C" gives "A/B"; returns null for
         * level-0 or empty values or when no delimiter is set.
         */
        public String getParentPath() {
            if (this.level == 0 || TextUtils.isEmpty(this.fullName)) {
                return null;
            }

            if (breadcrumbDelimiter == null) {
                return null;
            }

            int lastDelimIndex = this.fullName.lastIndexOf(breadcrumbDelimiter);

            if (lastDelimIndex == -1) {
                return null;
            }

            return this.fullName.substring(0, lastDelimIndex);
        }

        /**
         * Counts non-overlapping matches by jumping past each one: "A/B/C" with "/" gives 2. The
         * empty checks return 0, which also keeps an empty delimiter from matching at the same
         * index forever.
         */
        private static int countDelimiters(String text, String delimiter) {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(delimiter)) {
                return 0;
            }

            int count = 0;
            int lastIndex = 0;
            while ((lastIndex = text.indexOf(delimiter, lastIndex)) != -1) {
                ++count;
                lastIndex += delimiter.length();
            }
            return count;
        }

        /**
         * Returns the trimmed text after the last delimiter, e.g. "A / B" with "/" gives "B"; the
         * select-all label, empty values and values without a delimiter come back unchanged.
         */
        private static String extractLastPartFromPath(String value) {
            if (TextUtils.isEmpty(value) || ALL_OPTION.equals(value)) {
                return value;
            }

            if (breadcrumbDelimiter == null) {
                return value;
            }

            int lastDelimiterIndex = value.lastIndexOf(breadcrumbDelimiter);

            if (lastDelimiterIndex == -1) {
                return value;
            }

            return value.substring(lastDelimiterIndex + breadcrumbDelimiter.length()).trim();
        }
    }

    /**
     * Row container that indents its checkbox by level times the indent and paints the tree's
     * connector lines behind it.
     */
    private static class HierarchyItemView extends FrameLayout {
        private final int level;
        private final boolean[] connectors;
        private final boolean isLastChild;
        private final int checkboxIndentSize;
        private final int checkboxCenterOffsetPx;
        private final int lineItemOverlapPx;
        private final Paint linePaint;

        public HierarchyItemView(Context context, int level, boolean[] connectors, boolean isLastChild, int lineColor, int lineWidthPixels, int indentSizePixels, int circleOffsetPixels, int circleOverlapPixels) {
            super(context);
            this.level = level;
            this.connectors = connectors;
            this.isLastChild = isLastChild;
            this.checkboxIndentSize = indentSizePixels;
            this.checkboxCenterOffsetPx = circleOffsetPixels;
            this.lineItemOverlapPx = circleOverlapPixels;
            this.linePaint = new Paint();
            this.linePaint.setColor(lineColor);
            this.linePaint.setStrokeWidth(lineWidthPixels);
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setAntiAlias(true);
            // FrameLayout skips onDraw by default, so clearing this flag is what makes the lines
            // appear; disabling clipping lets them extend past the row's bounds.
            this.setWillNotDraw(false);
            this.setClipToPadding(false);
            this.setClipChildren(false);
            // The drawn lines sit inside this left padding, to the left of the checkbox.
            this.setPadding(level * checkboxIndentSize, 0, 0, 0);
        }

        /**
         * Example with a 32 px indent and 24 px offset at level 2: an ancestor line at x=24 if
         * connectors[0] is set, then the parent column at x=56 running to the middle for a last
         * child or past the bottom otherwise, and a horizontal stroke from 56 to 64 where the
         * checkbox starts. Lines that reach the bottom extend by lineItemOverlapPx so they meet
         * the next row's lines.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int viewHeight = this.getHeight();
            int centerY = viewHeight / 2;

            // Vertical lines of ancestor levels that still have siblings below
            for (int i = 0; i < this.level && i < this.connectors.length; ++i) {
                if (this.connectors[i]) {
                    float x = checkboxIndentSize * i + checkboxCenterOffsetPx;
                    canvas.drawLine(x, 0.0f, x, viewHeight + lineItemOverlapPx, this.linePaint);
                }
            }

            if (this.level > 0) {
                int parentLayerIndex = this.level - 1;
                int parentX = parentLayerIndex * this.checkboxIndentSize + this.checkboxCenterOffsetPx;
                if (this.isLastChild) {
                    canvas.drawLine(parentX, 0.0f, parentX, centerY, this.linePaint);
                } else {
                    canvas.drawLine(parentX, 0.0f, parentX, viewHeight + this.lineItemOverlapPx, this.linePaint);
                }

                float _x = this.level * this.checkboxIndentSize;
                float _y = centerY;
                canvas.drawLine(parentX, _y, _x, _y, this.linePaint);
            }
        }
    }

    /**
     * One display row: the node plus the flags its HierarchyItemView needs to draw its lines.
     */
    private static class DisplayItem {
        HierarchyNode node;
        boolean isLastChild;
        boolean[] connectors;

        DisplayItem(HierarchyNode node, boolean isLastChild, boolean[] connectors) {
            this.node = node;
            this.isLastChild = isLastChild;
            this.connectors = connectors != null ? connectors : new boolean[10];
        }
    }
}
