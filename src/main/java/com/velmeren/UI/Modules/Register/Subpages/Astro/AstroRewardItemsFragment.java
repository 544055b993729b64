/*
 * Shows a list of reward products, each row showing its matching SKU and name, and remembers the
 * last row tapped so the owning popup can read it through getSelectedProduct. The product list can
 * arrive before or after the view exists. setFreeItems and onViewCreated both call bindData, which
 * does nothing until both the list and the view are present, so whichever of them runs second sets
 * the adapter.
 */
package com.velmeren.UI.Modules.Register.Subpages.Astro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class AstroRewardItemsFragment extends ICFragment {

    private List<DBProductService.SearchItem> mProducts;
    private ListView mListView;
    /**
     * Last tapped item, or null until a row is tapped; it is not cleared when a new list is bound.
     */
    private DBProductService.SearchItem mSelectedProduct;

    public void setFreeItems(List<DBProductService.SearchItem> products) {
        mProducts = products;
        bindData();
    }

    public DBProductService.SearchItem getSelectedProduct() {
        return mSelectedProduct;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(mOnItemClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    /**
     * Stores the tapped row's item; getItemAtPosition returns the adapter's getItem result, so the
     * cast to SearchItem matches what the adapter holds.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DBProductService.SearchItem searchItem = (DBProductService.SearchItem)parent.getItemAtPosition(position);
            mSelectedProduct = searchItem;
        }
    };

    private void bindData() {
        // setFreeItems can call this before onCreateView has run, while mListView is still null;
        // the getView check keeps that early call from touching the list.
        if (mProducts == null || getView() == null) {
            return;
        }

        // A new adapter is made on each bind, wrapping the given list by reference rather than a
        // copy.
        mListView.setAdapter(new AstroRewardItemsAdapter(mProducts));
    }


    private static class AstroRewardItemsAdapter extends BaseAdapter {
        private final List<DBProductService.SearchItem> mProducts;

        public AstroRewardItemsAdapter(List<DBProductService.SearchItem> products) {
            mProducts = products;
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public DBProductService.SearchItem getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // Rows are recycled: a fresh row is inflated only when no old one is passed in, and
            // inflateViews sets its ViewHolder tag, so the lookup below works in both cases.
            if (convertView == null) {
                convertView = inflateViews(viewGroup);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            DBProductService.SearchItem product = getItem(position);

            viewHolder.skuView.setText(product.getMatchingSku());
            viewHolder.nameView.setText(product.name);

            return convertView;
        }
        private View inflateViews(ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View convertView = inflater.inflate(R.layout.item_astro_reward_item, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.skuView = convertView.findViewById(R.id.sku_text_view);
            viewHolder.nameView = convertView.findViewById(R.id.name_text_view);

            // The holder is kept on the row so that recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);

            return convertView;
        }

        protected static class ViewHolder {
            public TextView skuView;
            public TextView nameView;
        }
    }
}
