/*
 * Lists the top-level menus available on the current day and time in a horizontal single-choice
 * TwoWayView backed by a cursor. getCursorRequest fills the selection's placeholders with the
 * current weekday bit and the current time, and sorts rows by displayOrder. Selecting a row,
 * whether by tap or automatically, moves the cursor to it, loads that DBMenu by _id and hands it
 * to the listener. After creation, on resume and when menu data changes, the first row is selected
 * after a short delay. Company changes toggle images and reload the data.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TopLevelMenusFragment extends CursorFragment {

    protected boolean mShowImages;

    /**
     * Menu data changed, so the list is refreshed and the first row is selected again.
     */
    private BroadcastReceiver mMenusDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetSelection();
        }
    };

    private BroadcastReceiver mCompanyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateItemImagesVisibility()) {
                reloadData();
            }
        }
    };

    private TwoWayView mMenusView;

    /**
     * Sets an empty arguments bundle so getArguments() returns a bundle instead of null.
     */
    public TopLevelMenusFragment() {
        setArguments(new Bundle());
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBMenu.class), mMenusDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyChangedReceiver);
    }

    public boolean updateItemImagesVisibility() {
        DBCompany company = DBCompany.currentCompany();
        boolean shouldShowImages = company != null && company.showCategoryAndProductImagesOnRegister;
        if (mShowImages != shouldShowImages) {
            mShowImages = shouldShowImages;
            return true;
        }
        return false;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_inventory_toplevelmenus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);

        // A 12 dp gap between items, for example 24 px at density 2.
        final int horizontalSpacing = (int) (12 * getActivity().getResources().getDisplayMetrics().density);

        mMenusView = (TwoWayView) view.findViewById(R.id.twoWayView);
        mMenusView.setItemMargin(horizontalSpacing);
        mMenusView.setChoiceMode(TwoWayView.ChoiceMode.SINGLE);
        mMenusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                notifyListenerMenuSelectedAtIndex(position);
            }
        });

        updateItemImagesVisibility();
        invalidateView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetSelection();
    }

    public void resetToInitialState() {
        if (getNavigationFragment() != null) {
            getNavigationFragment().popToRootFragmentAnimated(false);
        }
        updateSelection(0, true);
    }

    /**
     * Acts only when this fragment is first in its navigation stack. The first row is selected 300
     * ms after the reload instead of at once. updateSelection checks the cursor at that point, so
     * an empty or closed cursor selects nothing.
     */
    public void resetSelection() {
        if (getNavigationFragment() == null || getNavigationFragment().getFragments().get(0) != this) {
            return;
        }

        mMenusView.clearChoices();
        reloadData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelection(0, true);
            }
        }, 300);
    }

    /**
     * position must lie in [0, adapter count) and the cursor must be open; otherwise nothing is
     * checked and the listener is not called.
     */
    private void updateSelection(int position, boolean checked) {
        if (getCursor() == null || getCursor().isClosed() || position < 0 || position >= mMenusView.getAdapter().getCount()) {
            return;
        }

        mMenusView.setItemChecked(position, checked);
        notifyListenerMenuSelectedAtIndex(position);
    }

    /**
     * Moves the shared cursor to the row, reads its _id and loads the DBMenu. If no menu loads for
     * that id, the listener is not called.
     */
    private void notifyListenerMenuSelectedAtIndex(int position) {
        if (getListener() == null || getCursor() == null) {
            return;
        }

        getCursor().moveToPosition(position);
        DBMenu menu = DBMenu.load(DBMenu.class, getCursor().getLong(getCursor().getColumnIndex("_id")));
        if (menu == null) {
            return;
        }

        getListener().onMenuSelected(menu);
    }

    @Override
    protected CursorRequest getCursorRequest() {
        List<String> argsList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long unixTime = calendar.getTimeInMillis();
        DBMenu.DaysOfWeek dayOfWeek = DBMenu.DaysOfWeek.fromCalendarValue(calendar.get(Calendar.DAY_OF_WEEK));
        argsList.add(String.valueOf(dayOfWeek != null ? dayOfWeek.getBitValue() : 0));

        String unixTimeParam = String.valueOf(unixTime);
        for (int i = 0; i < 8; i++) {
            argsList.add(unixTimeParam);
        }

        // _id is read by notifyListenerMenuSelectedAtIndex; menuName and imageUrl are read by
        // bindView.
        String[] columns = {
                "_id",
                "id",
                "menuName",
                "onlineOrderName",
                "availableOnPOS",
                "availableByDaysOfWeek",
                "availabilityStartTime",
                "availabilityEndTime",
                "displayOrder",
                "imageUrl"
        };

        return new CursorRequest(DBMenu.class,
                columns,
                getSearchSelection(),
                argsList.toArray(new String[argsList.size()]),
                "displayOrder");
    }

    protected String getSearchSelection() {
        return getSearchSelection(true);
    }

    /**
     * Times are compared at minute precision in local time. A normal window matches start <= now <
     * end. When end is before start the window wraps past midnight, so 22:00–02:00 matches at
     * 01:00. With only a start, now >= start; with only an end, now < end. Date bounds are
     * inclusive local dates.
     */
    protected String getSearchSelection(boolean selectOnlyAvailableOnPos) {
        // top-level menus available today at the current time
        return (selectOnlyAvailableOnPos ? "availableOnPOS = 1 AND " : "")
                .concat("isDeleted == 0 AND (parentId == 0 OR parentId IS NULL) AND (availableByDaysOfWeek = 0 OR availableByDaysOfWeek & ? != 0) AND (availabilityStartTime is null OR availabilityEndTime is null OR (availabilityEndTime >= availabilityStartTime AND time(strftime('%H:%M', availabilityStartTime / 1000, 'unixepoch', 'localtime')) <= time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime')) AND time(strftime('%H:%M', availabilityEndTime / 1000, 'unixepoch', 'localtime')) > time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime'))) OR (availabilityEndTime < availabilityStartTime AND (time(strftime('%H:%M', availabilityStartTime / 1000, 'unixepoch', 'localtime')) <= time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime')) OR time(strftime('%H:%M', availabilityEndTime / 1000, 'unixepoch', 'localtime')) > time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime'))))) AND (availabilityStartTime is null OR availabilityEndTime is not null OR time(strftime('%H:%M', availabilityStartTime / 1000, 'unixepoch', 'localtime')) <= time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime'))) AND (availabilityEndTime is null OR availabilityStartTime is not null OR time(strftime('%H:%M', availabilityEndTime / 1000, 'unixepoch', 'localtime')) > time(strftime('%H:%M', ? / 1000, 'unixepoch', 'localtime'))) AND (availabilityStartDate is null OR date(strftime('%Y-%m-%d', availabilityStartDate / 1000, 'unixepoch', 'localtime')) <= date(strftime('%Y-%m-%d', ? / 1000, 'unixepoch', 'localtime'))) AND (availabilityEndDate is null OR date(strftime('%Y-%m-%d', availabilityEndDate / 1000, 'unixepoch', 'localtime')) >= date(strftime('%Y-%m-%d', ? / 1000, 'unixepoch', 'localtime')))");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Selection of the first row is posted 200 ms later, giving the cursor time to load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelection(0, true);
            }
        }, 200);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setupAdapter() {
        // Keeps the current adapter while an item is selected, so a data reload does not replace
        // it.
        if (mMenusView.getSelectedItemPosition() >= 0) {
            return;
        }
        super.setupAdapter();
    }

    private void invalidateView() {
    }

    @Override
    protected AdapterView getAdapterView() {
        return mMenusView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_inventory_category, parent, false);
    }

    /**
     * The image URL is cleared first so a recycled view does not show the previous menu's image.
     * With images on, the overlay shows the name's placeholder until an image URL is loaded. With
     * images off, the image, title and top space are GONE and the overlay shows the full name in a
     * medium font. The border is always made a square of getImageSize.
     */
    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        int imageSize = getImageSize();
        RelativeLayout imageBorderView = (RelativeLayout) view.findViewById(R.id.categoryImageBorder);
        TextView imageTextOverlay = (TextView) view.findViewById(R.id.imageTextOverlay);
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.categoryImageView);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        View topSpace = view.findViewById(R.id.topSpace);
        String menuName = getMenuName(cursor);
        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));

        imageView.setImageUrl(null, null);

        // Set title
        titleTextView.setText(menuName);

        // Set overlay text
        float textSize = getResources().getDimension(mShowImages ? R.dimen.fixed_large_font_size : R.dimen.fixed_medium_font_size);
        imageTextOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        imageTextOverlay.setText(mShowImages ? DBProductService.placeholderFromName(menuName) : menuName);

        // Load image if url provided
        if (mShowImages && imageUrl != null) {
            imageView.setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
            imageTextOverlay.setText(null);
        }

        topSpace.setVisibility(mShowImages ? View.VISIBLE : View.GONE);
        imageView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);
        titleTextView.setVisibility(mShowImages ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = imageBorderView.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        imageBorderView.setLayoutParams(layoutParams);
    }

    protected String getMenuName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("menuName"));
    }

    protected int getImageSize() {
        // 86 dp with images or 110 dp without; at density 2 this gives 172 or 220 px.
        final int size = mShowImages ? 86 : 110;
        float density = getActivity().getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }

    @Override
    public EventListener getListener() {
        // The attached listener must implement this class's EventListener, or the cast throws.
        return (EventListener) super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onMenuSelected(DBMenu menu);
    }
}
