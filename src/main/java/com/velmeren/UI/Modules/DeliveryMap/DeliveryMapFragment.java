/*
 * Builds a directions URL from the shipping addresses of the signed-in driver's active deliveries
 * and loads it in a WebView that is the whole page. The route is rebuilt on each resume, so status
 * or address changes made while the page was away show when it returns.
 */
package com.velmeren.UI.Modules.DeliveryMap;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Shipping;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the current driver's deliveries: the orders assigned to the employee that are being
 * delivered or en route are shown as one route on a web map, the order en route first.
 */
public class DeliveryMapFragment extends ModuleDetailFragment {

    private static final String MAPS_DIRECTIONS_URL = "https://www.google.com/maps/dir/?api=1";

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps the map's own navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        view = mWebView;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRoute();
    }

    private void loadRoute() {
        // onResume may run without a view; then there is nothing to load.
        if (mWebView == null) {
            return;
        }

        List<String> stops = new ArrayList<>();
        for (DBOrder order : getDeliveryOrders()) {
            Shipping.Info info = order.getShippingInfo();
            // Orders without shipping info or without an address are skipped; the city is appended
            // when present, e.g. "12 Main St" and "Springfield" give "12 Main St, Springfield".
            if (info != null && !TextUtils.isEmpty(info.address)) {
                stops.add(TextUtils.isEmpty(info.city) ? info.address : info.address + ", " + info.city);
            }
        }

        Uri.Builder url = Uri.parse(MAPS_DIRECTIONS_URL).buildUpon();
        // The last stop is the destination and the earlier ones are waypoints joined by "|": stops
        // A, B, C give destination C and waypoints "A|B". With no stops, the bare URL is loaded.
        if (!stops.isEmpty()) {
            url.appendQueryParameter("destination", stops.get(stops.size() - 1));
            if (stops.size() > 1) {
                url.appendQueryParameter("waypoints", TextUtils.join("|", stops.subList(0, stops.size() - 1)));
            }
        }
        mWebView.loadUrl(url.build().toString());
    }

    private List<DBOrder> getDeliveryOrders() {
        // Non-deleted orders whose delivery employee is the signed-in user and whose status is en
        // route or delivering, sorted by status id descending.
        return new Select()
                .from(DBOrder.class)
                .where("isDeleted = 0")
                .and("deliveryEmployeeId = ?", UserSession.getInstance().getCurrentUserId())
                .and("shippingStatusId IN (?, ?)", Shipping.Status.EnRoute.getId(), Shipping.Status.Delivering.getId())
                .orderBy("shippingStatusId DESC")
                .execute();
    }
}
