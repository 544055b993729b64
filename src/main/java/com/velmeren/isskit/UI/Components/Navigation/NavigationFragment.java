/*
 * Hosts a stack of ICFragment screens under a navigation bar and an optional bottom bar. The top
 * of the stack is shown in containerView by a child fragment transaction, and its NavigationItem
 * supplies the title and the buttons placed in the bar containers. Push and pop change the stack,
 * update each fragment's back-reference through setNavigationFragment, and call
 * invalidateCurrentFragment, which rebinds the current item and replaces the shown child. The
 * invalidate methods return early until onCreateView has bound the views, and onViewCreated runs
 * them again, so flags set earlier still take effect. A NavigationFragmentListener is called
 * before and after each child is shown.
 */
package com.velmeren.isskit.UI.Components.Navigation;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.CustomRelativeLayout;

import java.util.Stack;

public class NavigationFragment extends Fragment implements NavigationItem.ItemEventListener {
    /**
     * The shown child is tagged with this, so it can be found and removed when the stack becomes
     * empty.
     */
    protected static final String CHILD_FRAGMENT_TAG = "CHILD_FRAGMENT_TAG";

    protected NavigationFragmentListener mNavigationFragmentListener;
    public enum NavigationType {
        /**
         * Color resource ids for the bar and its text; inverting the bar swaps the two.
         */
        DIALOG(R.color.ic_theme_accent_color, R.color.ic_theme_highlighted_text_color),
        EMBEDDED(R.color.ic_theme_highlighted_text_color, R.color.ic_theme_colored_text_color);

        private final int barColor;
        private final int textColor;

        NavigationType(int barColor, int textColor) {
            this.barColor = barColor;
            this.textColor = textColor;
        }

        public int getBarColor() {
            return barColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }

    /**
     * Zero selects the default fragment_navigation layout. The value is read only in onCreateView,
     * so set it before the view is created; a custom layout must provide the views onCreateView
     * looks up by id.
     */
    private int mResource = 0;
    public int getResource() {
        if(mResource == 0){
            return R.layout.fragment_navigation;
        }else{
            return mResource;
        }
    }
    public void setResource(int mResource) {
        this.mResource = mResource;
    }

    private boolean mNavigationBarHidden = false;
    /**
     * The bottom bar starts hidden.
     */
    private boolean mBottomBarHidden = true;
    private boolean mNavigationBarInverted = false;
    /**
     * When false, setNavigationBarBackgroundColor paints only the bar and leaves the item buttons
     * alone.
     */
    private boolean mNavigationBarColorChangesApplyToBarItems = true;
    private boolean mDividerVisible = true;
    /**
     * Null keeps whatever container background the layout defines.
     */
    private Integer mBackgroundColor = null;

    public boolean isBottomBarHidden() {
        return mBottomBarHidden;
    }
    public void setBottomBarHidden(boolean mBottomBarHidden) {
        // Visibility runs before color because visibility resets the bar background and color
        // repaints it; without a view, only the flag is stored.
        this.mBottomBarHidden = mBottomBarHidden;
        invalidateNavigationBarVisibility();
        invalidateNavigationBarColor();
    }
    public void setType(NavigationType type) {
        this.type = type;
        invalidateNavigationBarColor();
    }
    public NavigationType getType() {
        // An unset type behaves as DIALOG.
        if(this.type == null){
            return NavigationType.DIALOG;
        }else {
            return type;
        }

    }
    private NavigationType type = null;

    /**
     * Created on first use; the last element is the top, the fragment currently shown.
     */
    private Stack<ICFragment> mFragments;
    public Stack<ICFragment> getFragments() {
        if (mFragments == null)
            mFragments = new Stack<ICFragment>();
        return mFragments;
    }

    public boolean isNavigationBarInverted() {
        return mNavigationBarInverted;
    }

    public void setNavigationBarInverted(boolean value) {
        mNavigationBarInverted = value;
        invalidateNavigationBarColor();
    }

    public void setNavigationBarColorChangesApplyToBarItems(boolean value) {
        mNavigationBarColorChangesApplyToBarItems = value;
    }

    public void setNavigationBarBackgroundColor(@ColorInt int color) {
        setNavigationBarBackgroundColor(color, Color.TRANSPARENT);
    }

    public void setNavigationBarBackgroundColor(@ColorInt int barColor, @ColorInt int textColor) {
        // Before onCreateView the bar view is not bound, so the call does nothing.
        if(getView() == null) return;

        mNavigationBar.setBackgroundColor(barColor);

        // The buttons are recolored only when there is a current item and item recoloring is on.
        // They get a transparent background and the inverted selector colors.
        if (mCurrentNavigationItem != null && mNavigationBarColorChangesApplyToBarItems) {

            // EMBEDDED bars keep their button styling; only the bar itself is painted.
            if(getType() == NavigationType.EMBEDDED) return;

            ColorStateList invertedTextColors = getActivity().getResources()
                    .getColorStateList(R.color.button_inverted_selector);

            if (mCurrentNavigationItem.getLeftButton() != null) {
                mCurrentNavigationItem.getLeftButton().setBackgroundColor(Color.TRANSPARENT);
                mCurrentNavigationItem.getLeftButton().setTextColor(invertedTextColors);
            }
            if (mCurrentNavigationItem.getRightButton() != null) {
                mCurrentNavigationItem.getRightButton().setBackgroundColor(Color.TRANSPARENT);
                mCurrentNavigationItem.getRightButton().setTextColor(invertedTextColors);
            }
        }
    }

    public void invalidateNavigationBarColor() {
        if(getView() == null) return;

        NavigationType type = getType();

        // For DIALOG without inversion, the bar gets the accent color and the text gets the
        // highlighted text color; with inversion the two resources swap.
        int barColorRes = isNavigationBarInverted() ? type.getTextColor() : type.getBarColor();
        int textColorRes =  isNavigationBarInverted() ? type.getBarColor() : type.getTextColor();

        // White on black is kept if a resource lookup throws NotFoundException.
        int barColor = Color.WHITE;
        int textColor = Color.BLACK;

        try {
            barColor = getResources().getColor(barColorRes);
            textColor = getResources().getColor(textColorRes);
        } catch (Resources.NotFoundException e) {
            // keep the default colors
        }

        setNavigationBarBackgroundColor(barColor, textColor);
        // The title always gets the text color, even when bar item recoloring is off.
        mNavigationBarTitle.setTextColor(textColor);
    }

    protected CustomRelativeLayout mNavigationBar;
    public View getNavigationBar() {
        return mNavigationBar;
    }


    protected CustomRelativeLayout mBottomBar;
    public View getBottomBar() {
        return mBottomBar;
    }


    protected TextView mNavigationBarTitle;
    protected LinearLayout mLeftButtonContainer;
    protected LinearLayout mRightButtonContainer;
    protected LinearLayout mTitleViewContainer;
    protected LinearLayout mLeftBottomContainer;
    protected LinearLayout mRightBottomContainer;
    protected FrameLayout mContainer;
    protected View mTitleDivider;
    protected NavigationItem mCurrentNavigationItem;

    public ICFragment getTopFragment() {
        // Returns null when the stack is empty.
        return getFragments().isEmpty() ? null : getFragments().get(getFragments().size() - 1);
    }

    public boolean isNavigationBarHidden() {
        return mNavigationBarHidden;
    }
    public void setNavigationBarHiddenAnimated(final boolean navigationBarHidden, final boolean animated) {
        final boolean wasNavigationBarHidden = mNavigationBarHidden;
        // The flag is stored first so the visibility recomputed at the end of the fade sees the
        // new value.
        mNavigationBarHidden = navigationBarHidden;

        // A fade runs only with a view and a real change. The bar is forced VISIBLE and faded from
        // its current alpha to the target alpha over the platform short animation time. For
        // example, hiding goes from alpha 1 to 0, and the bar becomes GONE when the animation
        // ends.
        if (animated && getView() != null && wasNavigationBarHidden != navigationBarHidden) {
            mNavigationBar.setAlpha(wasNavigationBarHidden ? 0.0f : 1.0f);
            mNavigationBar.setVisibility(View.VISIBLE);
            mNavigationBar.animate()
                    .alpha(wasNavigationBarHidden ? 1.0f : 0.0f)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            invalidateNavigationBarVisibility();
                            invalidateNavigationBarColor();
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
        } else {
            // Restores full alpha, which an earlier fade-out may have left at zero.
            if (getView() != null) mNavigationBar.setAlpha(1.0f);
            invalidateNavigationBarVisibility();
            invalidateNavigationBarColor();
        }
    }

    public void setListener(NavigationFragmentListener listener) {
        mNavigationFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The views are bound only here, which is why every invalidate method first checks
        // getView.
        View view = inflater.inflate(getResource(), container, false);

        mNavigationBar = (CustomRelativeLayout)view.findViewById(R.id.navigationBar);
        mBottomBar = (CustomRelativeLayout) view.findViewById(R.id.bottomBar);
        mNavigationBarTitle = (TextView)view.findViewById(R.id.navBarTitle);
        mLeftButtonContainer = (LinearLayout)view.findViewById(R.id.leftButtonContainer);
        mRightButtonContainer = (LinearLayout)view.findViewById(R.id.rightButtonContainer);
        mTitleViewContainer = (LinearLayout)view.findViewById(R.id.titleButtonContainer);
        mLeftBottomContainer = (LinearLayout)view.findViewById(R.id.leftBottomContainer);
        mRightBottomContainer = (LinearLayout)view.findViewById(R.id.rightBottomContainer);
        mTitleDivider = view.findViewById(R.id.titleDivider);
        mContainer = (FrameLayout) view.findViewById(R.id.containerView);

        // Applies a divider flag that may have been set before the view existed.
        showDivider(mDividerVisible);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Binding the top fragment's item first matters because bar visibility depends on
        // mCurrentNavigationItem; then everything set before the view existed is reapplied.
        invalidateCurrentFragment(false);
        invalidateNavigationBarVisibility();
        invalidateNavigationBarColor();
        invalidateBackgroundColor();
    }

    public void setFragmentsAnimated(final Stack<ICFragment> newFragmentsStack, final boolean animated) {
        // Old fragments are detached before the new stack is attached, so a fragment in both
        // stacks gets null and then this host.
        for (ICFragment fragment : getFragments()) {
            fragment.setNavigationFragment(null);
        }
        // The caller's stack is kept by reference, not copied, so later changes to it alter this
        // stack. Passing null leaves getFragments to create a new empty stack.
        mFragments = newFragmentsStack;
        for (ICFragment fragment : getFragments()) {
            fragment.setNavigationFragment(this);
        }

        invalidateCurrentFragment(animated);
    }

    private boolean isAlreadyPresent(ICFragment fragment){
        return getFragments().contains(fragment);
    }

    /**
     * Silently skips a fragment already in the stack, while pushFragmentAnimated throws for one.
     */
    public void pushFragmentAnimatedIfNotPresent(ICFragment fragment, boolean animated){
        if(isAlreadyPresent(fragment)){
            return;
        }

        pushFragmentAnimated(fragment, animated);
    }
    public void pushFragmentAnimated(ICFragment fragment, boolean animated) {
        // Fragment equality is identity, so this detects the same instance, not an equal-looking
        // one.
        if(isAlreadyPresent(fragment)){
            throw new IllegalStateException("Cannot push fragment that already present in the stack");
        }

        getFragments().add(fragment);
        invalidateCurrentFragment(animated);
        // The host reference is set after invalidateCurrentFragment, so during the listener
        // callbacks the pushed fragment's getNavigationFragment still returns its previous value.
        fragment.setNavigationFragment(this);

        // Color runs again because adding the fragment may have re-run visibility, which resets
        // the bar background.
        invalidateNavigationBarColor();
        invalidateBackgroundColor();
    }

    public ICFragment popFragmentAnimated(boolean animated) {
        // The root can never be popped; with zero or one fragment the call returns null.
        if (getFragments().size() <= 1) {
            return null;
        }
        // Example: for the stack A, B, C, this pops to B, gets back a stack holding only C, and
        // returns C.
        final Stack<ICFragment> popped = popToFragmentAnimated(getFragments().get(getFragments().size() - 2), animated);
        return (popped != null && !popped.isEmpty()) ? popped.peek() : null;
    }

    public Stack<ICFragment> popToRootFragmentAnimated(boolean animated) {
        // Every fragment above the root is removed and returned, and the root stays on the stack.
        if (getFragments().size() <= 1) {
            return null;
        }
        return popToFragmentAnimated(getFragments().get(0), animated);
    }

    public Stack<ICFragment> popToFragmentAnimated(ICFragment fragment, boolean animated) {
        // Returns null when the target is not in the stack or when there is nothing above a root.
        if (getFragments().size() <= 1 || !getFragments().contains(fragment)) {
            return null;
        }

        // Example: for the stack A, B, C, D with target B, the index is 1, so fragmentIndex is 2
        // and C, D are popped in stack order. If the target is already the top, an empty stack is
        // returned and the top is still shown again.
        int fragmentIndex = getFragments().indexOf(fragment) + 1;
        Stack<ICFragment> poppedChildren = new Stack<ICFragment>();
        poppedChildren.addAll(getFragments().subList(fragmentIndex, getFragments().size()));

        // Popped fragments are detached before removal, so their willMoveToParent and
        // didMoveToParent hooks receive null.
        for (ICFragment child : poppedChildren) {
            child.setNavigationFragment(null);
        }

        getFragments().removeAll(poppedChildren);
        invalidateCurrentFragment(animated);

        return poppedChildren;
    }

    @Override
    public void onNavigationItemChanged(NavigationItem item) {
        if (getActivity() == null) {
            return;
        }
        invalidateCurrentNavigationItemAnimated(true);
        invalidateNavigationBarVisibility();
        invalidateNavigationBarColor();
    }

    private void setCurrentNavigationItemAnimated(NavigationItem currentNavigationItem, boolean animated) {
        // The bar views are rebuilt for the new item before it becomes current; registering as its
        // listener routes later item changes to onNavigationItemChanged.
        invalidateNavigationItemAnimated(currentNavigationItem, animated);

        if (currentNavigationItem != null) {
            currentNavigationItem.listener = this;
        }

        mCurrentNavigationItem = currentNavigationItem;

        invalidateNavigationBarVisibility();
        invalidateNavigationBarColor();
    }

    private void invalidateCurrentNavigationItemAnimated(boolean animated) {
        invalidateNavigationItemAnimated(mCurrentNavigationItem, animated);
    }

    private void invalidateNavigationItemAnimated(NavigationItem item, boolean animated) {
        // The title is read from the top fragment, not from the item argument; the containers are
        // then emptied and refilled from the item.
        invalidateNavigationBarTitle(animated);
        clearNavigationBarSubviews();
        addNavigationItemWithAnimation(item);
    }

    private void clearNavigationBarSubviews() {
        clearSubviewsOf(mLeftButtonContainer);
        clearSubviewsOf(mRightButtonContainer);
        clearSubviewsOf(mTitleViewContainer);
        clearSubviewsOf(mRightBottomContainer);
        clearSubviewsOf(mLeftBottomContainer);
    }

    private void clearSubviewsOf(ViewGroup viewGroup){
        // Skips containers the layout does not provide.
        if (viewGroup == null) return;
        viewGroup.removeAllViews();
    }

    public void setBackgroundColor(Integer color){
        this.mBackgroundColor = color;
        invalidateBackgroundColor();
    }
    private void invalidateBackgroundColor() {
        if(mContainer != null && mBackgroundColor != null){
            mContainer.setBackgroundColor(mBackgroundColor);
        }
    }

    /**
     * Each view is added only if it has no parent, since adding a view that already has a parent
     * throws; a view attached elsewhere is skipped, not moved.
     */
    private void addNavigationItemWithAnimation(NavigationItem item) {
        if (item == null) return;

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        Button rightButton = item.getRightButton();
        if (rightButton != null && rightButton.getParent() == null) {
            // The right button gets an end margin taken from the item's dimension resource.
            buttonLayoutParams.setMarginEnd((int) getResources().getDimension(item.getRightPaddingDimenRes()));
            mRightButtonContainer.addView(rightButton, buttonLayoutParams);
        }

        if(mTitleViewContainer != null) {

            View titleView = item.getTitleView();
            boolean hasTitle = titleView != null && titleView.getParent() == null;
            // The title container is hidden whenever no title view can be attached, so it takes no
            // space.
            mTitleViewContainer.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (hasTitle) {
                mTitleViewContainer.addView(titleView);
            }

        }

        Button leftButton = item.getLeftButton();
        if (leftButton != null && leftButton.getParent() == null) {
            // A separate params object is built so the left button's start margin is not shared
            // with the right button's params.
            LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(buttonLayoutParams.width, buttonLayoutParams.height);
            leftLayoutParams.setMarginStart((int) getResources().getDimension(item.getLeftPaddingDimenRes()));
            mLeftButtonContainer.addView(leftButton, leftLayoutParams);
        }

        Button leftBottomButton = item.getLeftBottomButton();
        if (leftBottomButton != null && leftBottomButton.getParent() == null) {
            // Bottom buttons use the same wrap-width, full-height size with no margins.
            LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(buttonLayoutParams.width, buttonLayoutParams.height);
            mLeftBottomContainer.addView(leftBottomButton, leftLayoutParams);
        }

        Button rightBottomButton = item.getRightBottomButton();
        if (rightBottomButton != null && rightBottomButton.getParent() == null) {
            LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(buttonLayoutParams.width, buttonLayoutParams.height);
            mRightBottomContainer.addView(rightBottomButton, rightLayoutParams);
        }
    }

    protected void invalidateNavigationBarVisibility() {
        if (getView() == null) {
            return;
        }

        // The bar shows only if it is not hidden, an item is current, and that item reports itself
        // visible; the divider also needs mDividerVisible.
        boolean shouldBeVisible = !isNavigationBarHidden() && mCurrentNavigationItem != null && mCurrentNavigationItem.isVisible();
        mNavigationBar.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
        mTitleDivider.setVisibility(shouldBeVisible && mDividerVisible ? View.VISIBLE : View.GONE);

        // This replaces any color set by setNavigationBarBackgroundColor, so callers run
        // invalidateNavigationBarColor after this method.
        mNavigationBar.setBackground(getNavBarDrawable());

        if(mBottomBar != null) {
            mBottomBar.setVisibility(isBottomBarHidden() ? View.GONE : View.VISIBLE);
            mBottomBar.setBackground(getBottomBarDrawable());
        }
    }

    /**
     * Overridable hook; by default it returns a new drawable in the theme background color on each
     * call.
     */
    public Drawable getNavBarDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.ic_theme_background_color));
    }

    public Drawable getBottomBarDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.ic_theme_background_color));
    }

    private void invalidateNavigationBarTitle(boolean animated) {
        ICFragment topFragment = getTopFragment();
        // The title is empty when the stack is empty.
        CharSequence title = topFragment != null ? topFragment.getNavigationItem().getTitle() : "";
        mNavigationBarTitle.setText(title);
    }

    // shows the top fragment together with its navigation item
    private void invalidateCurrentFragment(boolean animated) {
        // The stack may change before the view exists; onViewCreated runs this again.
        if (getView() == null) {
            return;
        }

        setCurrentNavigationItemAnimated(getTopFragment() != null ? getTopFragment().getNavigationItem() : null, animated);
        replaceCurrentFragmentWithFragmentAnimated(getTopFragment(), animated);
    }

    private void replaceCurrentFragmentWithFragmentAnimated(ICFragment fragment, boolean animated) {
        FragmentManager childFragmentManager = getChildFragmentManager();

        if (fragment != null) {
            // The will-show callback fires before the transaction is built. The did-show callback
            // fires after commitAllowingStateLoss, which only schedules the transaction, so the
            // child may not be on screen yet.
            notifyListenerOfControllerWillShowAnimated(fragment, animated);

            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if (animated) {
                transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
            }
            // Each shown fragment replaces the previous child under one tag and is added to the
            // child back stack. Committing while allowing state loss lets this run even after the
            // host's state has been saved.
            transaction.replace(R.id.containerView, (Fragment) fragment, CHILD_FRAGMENT_TAG);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();

            notifyListenerOfControllerDidShowAnimated(fragment, animated);
        } else {
            // With an empty stack, the child found by the tag is removed from the container.
            ICFragment dismissedFragment = (ICFragment)childFragmentManager.findFragmentByTag(CHILD_FRAGMENT_TAG);
            if (dismissedFragment != null) {
                childFragmentManager.beginTransaction().remove(dismissedFragment).commitAllowingStateLoss();
            }
        }
    }

    private void notifyListenerOfControllerWillShowAnimated(ICFragment fragment, boolean animated) {
        if (mNavigationFragmentListener != null) {
            mNavigationFragmentListener.navigationFragmentWillShowFragmentAnimated(this, fragment, animated);
        }
    }

    private void notifyListenerOfControllerDidShowAnimated(ICFragment fragment, boolean animated) {
        if (mNavigationFragmentListener != null) {
            mNavigationFragmentListener.navigationFragmentDidShowFragmentAnimated(this, fragment, animated);
        }
    }

    public void showDivider(boolean visisble){
        // The flag is stored even before the view exists. Once bound, the divider shows only if
        // the flag is set and the bar is currently visible.
        mDividerVisible = visisble;
        if(mTitleDivider == null) return;

        mTitleDivider.setVisibility(visisble && mNavigationBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Implementations receive calls before and after each child is shown; neither call fires when
     * the stack empties.
     */
    public interface NavigationFragmentListener {
        void navigationFragmentWillShowFragmentAnimated(NavigationFragment navigationFragment, ICFragment fragment, boolean animated);
        void navigationFragmentDidShowFragmentAnimated(NavigationFragment navigationFragment, ICFragment fragment, boolean animated);
    }
}
