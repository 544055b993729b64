/*
 * Base RecyclerView adapter that keeps a context and the list of items, and reports the list size
 * as the item count. Subclasses supply row creation and binding. The shared ViewHolder looks up
 * the title, image, overlay text and the two availability icons. It can show either a remote image
 * or a text placeholder made from the title.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;

import java.util.List;

public abstract class BaseMenuItemsAdapter<T extends BaseMenuItemsAdapter.ViewHolder, I> extends RecyclerView.Adapter<T> {

    protected final Context mContext;
    /**
     * Kept by reference, not copied, so the item count follows changes the caller makes to this
     * same list.
     */
    protected final List<I> mItems;

    public BaseMenuItemsAdapter(Context context, List<I> products) {
        mContext = context;
        mItems = products;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView imageOverlayText;
        public final TextView unavailableInStoreIcon;
        public final TextView unavailableOnlineIcon;
        public final TextView titleTextView;
        public final NetworkImageView imageView;

        public ViewHolder(View view) {
            super(view);

            titleTextView = view.findViewById(R.id.titleTextView);
            imageView = view.findViewById(R.id.itemImageView);
            imageOverlayText = view.findViewById(R.id.imageTextOverlay);
            unavailableInStoreIcon = view.findViewById(R.id.unavailableInStoreIcon);
            unavailableOnlineIcon = view.findViewById(R.id.unavailableOnlineIcon);
        }

        public void bindTitleAndImage(String title, String imageUrl) {
            titleTextView.setText(title);

            // Clears any request left by a recycled row, so the previous item's image does not
            // appear while the new one loads.
            imageView.setImageUrl(null, null);
            if (imageUrl != null) {
                imageView.setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
                imageView.setVisibility(View.VISIBLE);
                imageOverlayText.setText(null);
            } else {
                // INVISIBLE keeps the image's space in the layout, and the overlay shows a
                // placeholder made from the title instead.
                imageView.setVisibility(View.INVISIBLE);
                imageOverlayText.setText(DBProductService.placeholderFromName(title));
            }
        }
    }
}
