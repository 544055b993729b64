/*
 * Fetches customers from the server when local bookings, orders, order requests, conversations or
 * special orders refer to them but they are absent from the local customer table. execute builds
 * the id list on a background thread. Back on the UI thread it either finishes at once for an
 * empty list or starts a paged POST, in which each page sends up to 50 ids as a bare JSON array.
 * execute, requestNextPage and getRequestBody share mCurrentParamsToSend and
 * mCustomerIdsListOffset, so each page's slice must be set before its body is built.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MissingCustomersTask extends SpecialGetTask {
    private static final int REQUEST_PAGE_SIZE = 50;

    /**
     * Holds the ids passed to the constructor or, when those are null or empty, the ids collected
     * from the local database.
     */
    private List<Integer> mCustomerIdsList;
    /**
     * A subList view of the page being sent, backed by mCustomerIdsList.
     */
    private List<Integer> mCurrentParamsToSend;
    /**
     * Index of the first id not yet sent. After the last slice it can overshoot the list size by
     * up to one page.
     */
    private int mCustomerIdsListOffset;

    public MissingCustomersTask(List<Integer> customerIdsList) {
        super(Request.Method.POST, "v1/customers/specific", new HashMap<String, Object>(), DBCustomer.class);
        mCustomerIdsList = customerIdsList;
    }

    @Override
    protected boolean isLastPageProcessed() {
        // With 120 ids the pages cover 0–50, 50–100 and 100–120, after which the offset is 150 and
        // this returns true.
        return mCustomerIdsListOffset >= mCustomerIdsList.size();
    }

    @Override
    protected void requestNextPage() {
        // Math.min keeps the end index inside the list, so the last page can be shorter than 50.
        mCurrentParamsToSend = mCustomerIdsList.subList(mCustomerIdsListOffset, Math.min(mCustomerIdsListOffset + REQUEST_PAGE_SIZE, mCustomerIdsList.size()));
        mCustomerIdsListOffset += REQUEST_PAGE_SIZE;

        super.requestNextPage();
    }

    @Override
    public void execute() {
        // The five join queries run off the UI thread; the result is handed back, and the request
        // is started, on the UI thread.
        ThreadsHelper.runOnBackground("MissingCustomersTask", () -> {
            List<Integer> ids = prepareCustomerIdsList();

            ThreadsHelper.runOnUiThread(() -> {
                mCustomerIdsList = ids;
                // When nothing is missing, no request is made, but start and finish are still
                // reported so listeners see a complete run.
                if(mCustomerIdsList.isEmpty()){
                    notifyListenerOfStart();
                    notifyListenerOfFinish();
                } else {
                    // The first page is set up here and the offset moved past it, so the next
                    // requestNextPage call starts at index 50.
                    mCurrentParamsToSend = mCustomerIdsList.subList(0, Math.min(REQUEST_PAGE_SIZE, mCustomerIdsList.size()));
                    mCustomerIdsListOffset = REQUEST_PAGE_SIZE;

                    MissingCustomersTask.super.execute();
                }
            });
        });
    }

    @Override
    protected String getRequestBody() {
        // Overriding toString makes the body a plain JSON array of ids rather than an object, for
        // example [12, 40, 7].
        final String params = Arrays.toString(mCurrentParamsToSend.toArray());
        JSONObject jsonObject = new JSONObject() {
            @Override
            public String toString() {
                return params;
            }
        };

        return jsonObject.toString();
    }

    /**
     * Ids given to the constructor take priority when non-empty. Otherwise returns a new
     * deduplicated list whose order follows the HashSet, not the database.
     */
    public List<Integer> prepareCustomerIdsList(){
        if(mCustomerIdsList!= null && mCustomerIdsList.size() > 0){
            return mCustomerIdsList;
        }

        Set<Integer> customerIdsSet = new HashSet<>();

        // The left join combined with "DBCustomer.id IS NULL" keeps only rows whose customerId
        // matches no local customer. Bookings must also have isInserted = 0, be neither deleted
        // nor cancelled, and not have the Blocked status.
        List<DBBooking> bookingWithoutCustomer = new Select()
                .from(DBBooking.class)
                .leftJoin(DBCustomer.class).on("DBBooking.customerId = DBCustomer.id")
                .where("DBBooking.isInserted = 0")
                .and("DBBooking.isDeleted = 0")
                .and("DBBooking.cancelDates IS NULL")
                .and("DBBooking.statusId <> ?", DBBooking.BookingStatus.Blocked.getId())
                .and("DBCustomer.id IS NULL")
                .execute();

        List<DBOrder> ordersWithoutCustomer = new Select()
                .from(DBOrder.class)
                .leftJoin(DBCustomer.class).on("DBOrder.customerId = DBCustomer.id")
                .where("DBOrder.isInserted = 0")
                .and("DBOrder.isDeleted = 0")
                .and("DBCustomer.id IS NULL")
                .execute();

        List<DBOrderRequest> orderRequestsWithoutCustomer = new Select()
                .from(DBOrderRequest.class)
                .leftJoin(DBCustomer.class).on("DBOrderRequest.customerId = DBCustomer.id")
                .where("DBOrderRequest.isInserted = 0")
                .and("DBOrderRequest.isDeleted = 0")
                .and("DBCustomer.id IS NULL")
                .execute();

        // Conversations and special orders are filtered only on isDeleted, with no isInserted
        // condition.
        List<DBConversation> conversationsWithoutCustomer = new Select()
                .from(DBConversation.class)
                .leftJoin(DBCustomer.class).on("DBConversation.customerId = DBCustomer.id")
                .where("DBConversation.isDeleted = 0")
                .and("DBCustomer.id IS NULL")
                .execute();

        List<DBSpecialOrder> specialOrdersWithoutCustomer = new Select()
                .from(DBSpecialOrder.class)
                .leftJoin(DBCustomer.class).on("DBSpecialOrder.customerId = DBCustomer.id")
                .where("DBSpecialOrder.isDeleted = 0")
                .and("DBCustomer.id IS NULL")
                .execute();

        LogManager.log("bookingsWithoutCustomer: %s", bookingWithoutCustomer.size());
        LogManager.log("ordersWithoutCustomer: %s", ordersWithoutCustomer.size());
        LogManager.log("orderRequestsWithoutCustomer: %s", orderRequestsWithoutCustomer.size());
        LogManager.log("conversationsWithoutCustomer: %s", conversationsWithoutCustomer.size());
        LogManager.log("specialOrdersWithoutCustomer: %s", specialOrdersWithoutCustomer.size());

        // The set removes duplicates, so a customer referenced by several records is requested
        // only once.
        for (DBBooking item : bookingWithoutCustomer)
            customerIdsSet.add(item.customerId);

        for (DBOrder item : ordersWithoutCustomer)
            customerIdsSet.add(item.customerId);

        for (DBOrderRequest item : orderRequestsWithoutCustomer)
            customerIdsSet.add(item.customerId);

        for (DBConversation item : conversationsWithoutCustomer)
            customerIdsSet.add(item.customerId);

        for (DBSpecialOrder item : specialOrdersWithoutCustomer)
            customerIdsSet.add(item.customerId);

        return new ArrayList<>(customerIdsSet);
    }
}
