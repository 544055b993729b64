/*
 * Finds product IDs that local bookings, booking add-ons, order items and related products point
 * to but that have no local DBProductService row, and requests those products from the server in
 * pages of 50. execute gathers the IDs on a background thread, then on the UI thread either
 * finishes at once when there are none or sends the first page. Later pages are cut by
 * requestNextPage until isLastPageProcessed holds. mProductIdsList, mCurrentParamsToSend and
 * mProductIdsListOffset form the shared paging state that getRequestBody reads. A listener, set
 * only through the single-ID constructor, learns of success or failure.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Retrieves products that are used in bookings, booking add-ons, order items and related products from server
 */
public class MissingProductsTask extends SpecialGetTask {
    /**
     * Maximum number of product IDs sent in one request body.
     */
    private static final int REQUEST_PAGE_SIZE = 50;

    /**
     * Either given by a constructor or replaced in execute by the result of prepareProductIdsList.
     */
    private List<Integer> mProductIdsList;
    /**
     * The slice of mProductIdsList for the request now being sent; getRequestBody serializes it.
     */
    private List<Integer> mCurrentParamsToSend;
    /**
     * Start index of the next page to send. It always advances by a full page, so it can pass the
     * list size after a short last page.
     */
    private int mProductIdsListOffset;
    private TaskCompletionListener mListener;

    /**
     * Initializes a newly allocated object of this class with the given list of products IDs to request from server
     */
    public MissingProductsTask(List<Integer> productIdsList) {
        super(Request.Method.POST, "catalog/products/specific", new HashMap<>(), DBProductService.class);
        mProductIdsList = productIdsList;
    }

    /**
     * Initializes a newly allocated object of this class with the given ID of product to reuest from server
     */
    public MissingProductsTask(Integer productId, TaskCompletionListener listener) {
        super(Request.Method.POST, "catalog/products/specific", new HashMap<>(), DBProductService.class);
        mProductIdsList = Collections.singletonList(productId);
        mListener = listener;
    }

    @Override
    protected boolean isLastPageProcessed() {
        // Uses >= rather than == because the offset overshoots. Example with 120 IDs: the offset
        // goes 50, 100, 150, and 150 >= 120 ends paging after the third page, which holds indexes
        // 100 to 119.
        return mProductIdsListOffset >= mProductIdsList.size();
    }

    @Override
    protected void requestNextPage() {
        // Math.min trims the last page to the end of the list, so subList is never asked for an
        // index past the size.
        mCurrentParamsToSend = mProductIdsList.subList(mProductIdsListOffset,
                Math.min(mProductIdsListOffset + REQUEST_PAGE_SIZE, mProductIdsList.size()));
        mProductIdsListOffset += REQUEST_PAGE_SIZE;

        super.requestNextPage();
    }

    @Override
    protected void onReceivedJsonDidProcess(JSONObject jsonObject) {
        super.onReceivedJsonDidProcess(jsonObject);

        // Reports success after the superclass has processed a received response.
        notifyCompletionListener(true, null);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);

        // Passes the exception's message to the listener as the failure reason.
        notifyCompletionListener(false, exception.getMessage());
    }

    @Override
    public void execute() {
        // The database queries run off the UI thread. The result is assigned to the paging state
        // only back on the UI thread, where the request starts.
        ThreadsHelper.runOnBackground("MissingProductsTask", () -> {
            final List<Integer> productIdsList = prepareProductIdsList();
            ThreadsHelper.runOnUiThread(() -> {
                mProductIdsList = productIdsList;

                // With nothing missing, no request is sent; start and finish are signalled
                // straight away.
                if (productIdsList.isEmpty()) {
                    notifyListenerOfStart();
                    notifyListenerOfFinish();
                } else {
                    // The first page is set up here instead of in requestNextPage. Setting the
                    // offset to the page size makes the next requestNextPage continue at index 50.
                    mCurrentParamsToSend = mProductIdsList.subList(0, Math.min(REQUEST_PAGE_SIZE, mProductIdsList.size()));
                    mProductIdsListOffset = REQUEST_PAGE_SIZE;
                    super.execute();
                }
            });
        });
    }

    @Override
    protected String getRequestBody() {
        // Example: IDs 7 and 12 give "[7, 12]". The anonymous JSONObject's toString returns this
        // text, so the body is a bare JSON array of IDs, not an object.
        final String params = Arrays.toString(mCurrentParamsToSend.toArray());
        return new JSONObject() {
            @Override
            public String toString() {
                return params;
            }
        }.toString();
    }

    private void notifyCompletionListener(boolean success, String errorMessage) {
        if (mListener != null) {
            mListener.onCompleted(this, success, errorMessage);
        }
    }

    /**
     * A non-empty list passed to a constructor is returned unchanged and no queries run. Otherwise
     * the list is built from the database.
     */
    public List<Integer> prepareProductIdsList() {
        if (mProductIdsList != null && mProductIdsList.size() > 0) {
            return mProductIdsList;
        }

        // The company filter applies only to bookings and, through their order, to order items.
        // Add-ons and related products are not filtered by company.
        final int storeId = UserSession.getInstance().getCurrentCompanyId();

        // A set, so an ID referenced by several rows is requested once.
        final Set<Integer> productIdsSet = new HashSet<>();

        // The left join with "DBProductService.id IS NULL" keeps only bookings whose product ID
        // has no local product row. Rows with isInserted set and deleted rows are excluded.
        final List<DBBooking> bookingsWithoutProduct = new Select()
                .from(DBBooking.class)
                .leftJoin(DBProductService.class).on("DBBooking.productServiceId = DBProductService.id")
                .where("DBBooking.isInserted = 0")
                .and("DBBooking.isDeleted = 0")
                .and("DBBooking.companyId = ?", storeId)
                .and("DBBooking.productServiceId IS NOT NULL")
                .and("DBProductService.id IS NULL")
                .execute();
        LogManager.log("bookingsWithoutProduct: %s", bookingsWithoutProduct.size());

        final List<DBBookingAddon> bookingAddonsWithoutProduct = new Select()
                .from(DBBookingAddon.class)
                .leftJoin(DBProductService.class).on("DBBookingAddon.productId = DBProductService.id")
                .where("DBBookingAddon.isInserted = 0")
                .and("DBBookingAddon.isDeleted = 0")
                .and("DBProductService.id IS NULL")
                .execute();
        LogManager.log("bookingAddonsWithoutProduct: %s", bookingAddonsWithoutProduct.size());

        // Order items are joined to their order by server id or by mobile id, so that the company
        // filter can be applied.
        final List<DBOrderItem> orderItemsWithoutProduct = new Select()
                .from(DBOrderItem.class).as("OI")
                .leftJoin(DBProductService.class).as("PS").on("OI.productId = PS.id")
                .innerJoin(DBOrder.class).as("O").on("OI.orderId = O.id OR OI.orderMobileId = O.mobileId")
                .where("OI.isInserted = 0")
                .and("OI.isDeleted = 0")
                .and("PS.id IS NULL")
                .and("O.companyId = ?", storeId)
                .execute();
        LogManager.log("orderItemsWithoutProduct: %s", orderItemsWithoutProduct.size());

        // Each of the two related-product ID columns is checked by its own query, because either
        // side may be missing locally.
        final List<DBRelatedProduct> relatedProductsWithoutProduct1 = new Select()
                .from(DBRelatedProduct.class)
                .leftJoin(DBProductService.class).on("DBRelatedProduct.productId1 = DBProductService.id")
                .where("DBRelatedProduct.productId1 IS NOT NULL")
                .and("DBProductService.id IS NULL")
                .execute();
        LogManager.log("relatedProductsWithoutProduct1: %s", relatedProductsWithoutProduct1.size());

        final List<DBRelatedProduct> relatedProductsWithoutProduct2 = new Select()
                .from(DBRelatedProduct.class)
                .leftJoin(DBProductService.class).on("DBRelatedProduct.productId2 = DBProductService.id")
                .where("DBRelatedProduct.productId2 IS NOT NULL")
                .and("DBProductService.id IS NULL")
                .execute();
        LogManager.log("relatedProductsWithoutProduct2: %s", relatedProductsWithoutProduct2.size());

        for (DBBooking booking : bookingsWithoutProduct) {
            productIdsSet.add(booking.productServiceId);
        }
        for (DBBookingAddon addon : bookingAddonsWithoutProduct) {
            productIdsSet.add(addon.productId);
        }
        for (DBOrderItem item : orderItemsWithoutProduct) {
            productIdsSet.add(item.productId);
        }
        for (DBRelatedProduct relatedProduct : relatedProductsWithoutProduct1) {
            productIdsSet.add(relatedProduct.productId1);
        }
        for (DBRelatedProduct relatedProduct : relatedProductsWithoutProduct2) {
            productIdsSet.add(relatedProduct.productId2);
        }

        // Order follows the HashSet, so page contents are in no defined order.
        final List<Integer> productIdsList = new ArrayList<>(productIdsSet);

        return productIdsList;
    }



    @Override
    protected boolean isReceivedResponseValid(JSONObject json) {
        // Logs the raw server response before the superclass decides whether it is valid.
        logServerResponse();
        return super.isReceivedResponseValid(json);
    }

}
