package com.velmeren.isskit.Synchronization;

import com.android.volley.Request;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardGetTask extends EntitiesSyncTask {

    /**
     * Once a parallel fetch errors, this flag is set for the lifetime of the process so every
     * subsequent {@link StandardGetTask} uses serial paging.
     */
    private static volatile boolean sParallelDisabledForSession = false;

    /**
     * @return true if a parallel page-fetch error has tripped the session-scoped circuit breaker.
     */
    public static boolean isParallelDisabledForSession() {
        return sParallelDisabledForSession;
    }

    protected int mCurrentPageReceived;
    protected Long mVersionOfDataReceived;
    private int mNumberOfPages;
    private JSONArray mInsertedObjectsReceived;
    private JSONArray mUpdatedObjectsReceived;

    // Entities produced by processJsonInBackgroundDbTransaction() for the page currently being processed
    private List<? extends SyncableEntity> mProcessedEntities;

    // --- Parallel page-fetch state (only used when parallel pagination is enabled) ---

    // Valid page responses received out of order, keyed by their page index
    private final Map<Integer, JSONObject> mBufferedPageResponses = new HashMap<>();
    // The next page index that must be processed so inserted/updated rows apply in order
    private int mNextPageToProcess;
    // Highest page index already requested from the server
    private int mHighestRequestedPage;
    // Total number of pages reported by the server
    private int mKnownNumberOfPages;
    // Number of page requests currently awaiting their response
    private int mOutstandingPageRequests;
    // Maximum number of page requests kept in flight or buffered; 1 disables parallel fetching
    private int mPageFetchLimit = 1;
    // True once the first response advertised additional pages and parallel mode was engaged
    private boolean mParallelFetchActive;
    // Guards against reporting the same parallel error more than once
    private boolean mParallelErrorReported;
    // True while a page response is being processed
    private boolean mIsProcessingPage;
    /**
     * Serializes writes of the "page" param with the logging snapshot of params and request body,
     * since both touch the same params map.
     */
    private final Object mParamsLock = new Object();

    public StandardGetTask(int httpRequestMethod, String resource, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(httpRequestMethod, resource, params, entityClass);
    }

    public StandardGetTask(String resource, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(resource, params, entityClass);
    }

    protected List<? extends SyncableEntity> getProcessedEntities() {
        return mProcessedEntities;
    }

    private void setProcessedEntities(List<? extends SyncableEntity> processedEntities) {
        mProcessedEntities = processedEntities;
    }

    @Override
    protected void prepareEntities() {
        Long version = DBTableVersion.getVersionForEntity(getEntityVersionClassKey());
        getParams().put("version", version);
    }

    protected String getEntityVersionClassKey() {
        return DBTableVersion.getEntityClassKey(getEntityClass());
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject responseJson) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        if (isArrayResponse()) {
            responseJson = mapArrayToObjectResponse(responseJson);
        }
        JSONObject responseObject = (JSONObject) responseJson.opt("data");
        if (responseObject == null) {
            throw new IllegalAccessException("No 'data' node in response");
        }

        mCurrentPageReceived = responseObject.optInt("page");
        // A missing numberOfPages means a single page. With "page" defaulting to 0, that response
        // is treated as the last page.
        mNumberOfPages = responseObject.optInt("numberOfPages", 1);
        setVersionOfData(responseObject.optLong("version"));

        mInsertedObjectsReceived = responseObject.optJSONArray("inserted");
        mUpdatedObjectsReceived = responseObject.optJSONArray("updated");

        if (mInsertedObjectsReceived == null ) {
            throw new IllegalAccessException("No 'inserted' node in response");
        }
        if (mUpdatedObjectsReceived == null) {
            throw new IllegalAccessException("No 'updated' node in response");
        }

        logReceivedObjectsIfNeeded();

        // Inserted and updated entities are kept together for the current page
        final List<? extends SyncableEntity> insertedEntities = processEntitiesFromArray(mInsertedObjectsReceived);
        final List<? extends SyncableEntity> updatedEntities = processEntitiesFromArray(mUpdatedObjectsReceived);

        List<SyncableEntity> actualInsertedEntities = new ArrayList<>();
        actualInsertedEntities.addAll(insertedEntities);
        actualInsertedEntities.addAll(updatedEntities);
        setProcessedEntities(actualInsertedEntities);

        if (getObjectsReceivedCount() > 0) {
            onEntitiesProcessedInBackground();
        }

        // The table version is stored only after the last page. A multi-page sync that stops
        // midway therefore requests the old version again and starts over.
        if (isLastPageProcessed()) {
            updateRowVersion(mVersionOfDataReceived);
        }
    }

    /**
     * Converts older "array of entities in data node" response to "object response" with "inserted" and "updated" arrays inside "data" node
     * @param responseJson Response JSON
     * @return Mapped response object
     */
    private JSONObject mapArrayToObjectResponse(final JSONObject responseJson) throws JSONException {
        // Only an array under "data" is converted. An object (or missing) node leaves the response
        // unchanged. The conversion edits responseJson in place.
        JSONArray arrayOfEntities = responseJson.optJSONArray("data");
        if (arrayOfEntities == null) {
            return responseJson;
        }

        JSONObject dataNode = new JSONObject();
        dataNode.put("inserted", arrayOfEntities);
        dataNode.put("updated", new JSONArray());
        responseJson.put("data", dataNode);

        return responseJson;
    }

    protected void setVersionOfData(Long versionOfDataReceived) {
        mVersionOfDataReceived = versionOfDataReceived;
    }

    protected void logReceivedObjectsIfNeeded() {
        int objectsCount = getObjectsReceivedCount();
        if (objectsCount > 0) {
            final String taskDescription;
            final String paramsJsonString;
            final String bodyJsonString;
            synchronized (mParamsLock) {
                taskDescription = toString();
                paramsJsonString = getParamsJsonString();
                bodyJsonString = getRequestBody();
            }
            LogManager.log("%s\nparams: %s\nrequest body: %s\ngot %s objects downloaded from server (%s)",
                    taskDescription,
                    paramsJsonString,
                    bodyJsonString,
                    getEntityClass(),
                    objectsCount);
        }
    }

    @Override
    public void execute() {
        // Reset on each execution so a retry can report its own parallel error again.
        mParallelErrorReported = false;
        super.execute();
    }

    /**
     * Standard flow: delegate page processing to the base class. Parallel page fetching (engaged
     * when the first response advertises multiple pages) buffers responses by page index and
     * processes them in order while keeping several page requests in flight.
     */
    @Override
    protected void onReceivedValidJson(JSONObject responseJson) {
        JSONObject responseObject = responseJson.optJSONObject("data");

        if (!mParallelFetchActive) {
            // Decide on the first response whether to take the parallel or the serial path.
            // numberOfPages lives in the nested "data" object; array responses are treated as a single page.
            int pages = 1;
            if (!isArrayResponse() && responseObject != null) {
                pages = responseObject.optInt("numberOfPages", 1);
            }

            int limit;
            if (sParallelDisabledForSession) {
                limit = 1;
            } else {
                limit = Math.max(1, getParallelPageFetchLimit());
            }

            if (limit <= 1 || pages <= 1) {
                super.onReceivedValidJson(responseJson);
                return;
            }

            mParallelFetchActive = true;
            mPageFetchLimit = limit;
            mKnownNumberOfPages = pages;
            // The first response carries the start offset
            mHighestRequestedPage = responseObject.optInt("page");
            mNextPageToProcess = mHighestRequestedPage;
        } else if (mOutstandingPageRequests > 0) {
            mOutstandingPageRequests--;
        }

        if (responseObject == null) {
            notifyListenerOfError(new Exception("No 'data' node in paged response"));
            return;
        }

        // Pages are keyed by index. A second response for the same page replaces the buffered one.
        mBufferedPageResponses.put(responseObject.optInt("page"), responseJson);

        pumpParallelFetch();
    }

    /**
     * Tops up the in-flight page window, processes the next buffered page if it is due, and
     * fails the sync if processing has stalled.
     */
    private void pumpParallelFetch() {
        topUpPageRequests();
        processNextBufferedPage();

        if (isParallelFetchStalled()) {
            notifyListenerOfError(new Exception("Paged sync stalled: awaited page "
                    + mNextPageToProcess + " was never returned by the server"));
        }
    }

    /**
     * True when parallel fetching can make no further progress: no page is outstanding or being
     * processed, and the awaited page is not buffered.
     */
    private boolean isParallelFetchStalled() {
        return mParallelFetchActive
                && !mIsProcessingPage
                && mOutstandingPageRequests == 0
                && !mBufferedPageResponses.containsKey(mNextPageToProcess);
    }

    private void topUpPageRequests() {
        // Requests plus buffered responses are capped at mPageFetchLimit. With limit 4 and page 0
        // of 10 buffered, pages 1–3 are requested (3 outstanding + 1 buffered = 4). More are
        // requested only as buffered pages are consumed.
        while ((mHighestRequestedPage + 1) < mKnownNumberOfPages
                && (mOutstandingPageRequests + mBufferedPageResponses.size()) < mPageFetchLimit) {
            int nextPage = mHighestRequestedPage + 1;
            // The shared "page" param is written before createRequest() so the new request is
            // built for nextPage.
            synchronized (mParamsLock) {
                getParams().put("page", nextPage);
            }

            Request pageRequest = createRequest();
            // The counters are left unchanged when no request can be built. If nothing else is in
            // flight or buffered, the stall check then fails the sync.
            if (pageRequest == null) {
                return;
            }
            // The tag lets resetParallelFetchState() cancel every outstanding page request of this
            // task at once.
            pageRequest.setTag(StandardGetTask.this);
            mHighestRequestedPage = nextPage;
            mOutstandingPageRequests++;
            enqueueRequest(pageRequest);
        }
    }

    private void processNextBufferedPage() {
        // Only one page is processed at a time. The next one is taken up by pumpParallelFetch()
        // after onReceivedJsonDidProcess().
        if (mIsProcessingPage) {
            return;
        }

        // Only the awaited page index is taken. Pages that arrived early stay buffered until their
        // turn.
        JSONObject pageResponse = mBufferedPageResponses.remove(mNextPageToProcess);
        if (pageResponse == null) {
            return;
        }

        // Set before processing so stall detection and re-entrant pumps do not treat the task as
        // idle.
        mIsProcessingPage = true;
        super.onReceivedValidJson(pageResponse);
    }

    /**
     * Aborts the parallel fetch and returns to a serial "fetch from the page we were awaiting"
     * shape, so retry/full-sync paths restart from the right offset.
     */
    private void resetParallelFetchState() {
        cancelRequests(StandardGetTask.this);
        mBufferedPageResponses.clear();
        mOutstandingPageRequests = 0;
        mParallelFetchActive = false;
        mIsProcessingPage = false;
        synchronized (mParamsLock) {
            // The retry or a serial continuation restarts at the first page not yet processed.
            // Buffered pages are discarded and fetched again.
            getParams().put("page", mNextPageToProcess);
        }
    }

    @Override
    protected void notifyListenerOfError(final Exception ex) {
        // Once a parallel error has been reported, every later error in this execution is dropped.
        if (mParallelErrorReported) {
            return;
        }
        if (mParallelFetchActive) {
            mParallelErrorReported = true;
            // Session-scoped circuit breaker: once parallel paging fails, every subsequent
            // StandardGetTask for the rest of this process's lifetime will fall back to serial.
            sParallelDisabledForSession = true;
            resetParallelFetchState();
        }
        super.notifyListenerOfError(ex);
    }

    @Override
    public void stop() {
        if (mParallelFetchActive) {
            resetParallelFetchState();
        }
        super.stop();
    }

    /**
     * Serial-mode pagination: request the next page after each page finishes processing. Under
     * parallel paging, further pages are requested and processed through {@link #pumpParallelFetch()}.
     */
    @Override
    protected void onReceivedJsonDidProcess(final JSONObject responseJson) {
        if (isInterrupted()) {
            return;
        }

        // A failed page while the task is resumed restarts the whole task through reset() and
        // execute().
        if (getState() == WebTask.TaskState.FAILED) {
            if (isResumed()) {
                reset();
                execute();
            }
            return;
        }

        if (mParallelFetchActive) {
            mIsProcessingPage = false;
            // The next page is derived from the page just processed. For example, after page 4 the
            // task waits for page 5, wherever the request counter has reached.
            mNextPageToProcess = mCurrentPageReceived + 1;
            // Keep the latest reported page count for request top-up and stall detection
            mKnownNumberOfPages = mNumberOfPages;

            // Cancels any tagged requests and clears the buffer before finishing, so a late
            // response cannot be processed afterwards.
            if (isLastPageProcessed()) {
                resetParallelFetchState();
                finalizeTask();
            } else {
                notifyListenerOfPageDidChanged(mNextPageToProcess, mKnownNumberOfPages);
                pumpParallelFetch();
            }
            return;
        }

        if (isLastPageProcessed()) {
            finalizeTask();
        }
        else {
            requestNextPage();
        }
    }

    protected void requestNextPage() {
        int nextPage = mCurrentPageReceived + 1;
        getParams().put("page", nextPage);

        notifyListenerOfPageDidChanged(nextPage, mNumberOfPages);
        performHttpRequest();
    }

    protected boolean isLastPageProcessed() {
        // Pages are zero-based: page 9 of 10 is the last. A reported count of 0 or 1 also ends the
        // sync.
        return (mCurrentPageReceived + 1) >= mNumberOfPages;
    }

    public int getObjectsReceivedCount() {
        int count = 0;
        if (mInsertedObjectsReceived != null) {
            count += mInsertedObjectsReceived.length();
        }
        if (mUpdatedObjectsReceived != null) {
            count += mUpdatedObjectsReceived.length();
        }
        return count;
    }

    protected void updateRowVersion(Long versionNumber) {
        DBTableVersion.setVersionForEntity(getEntityVersionClassKey(), versionNumber);
    }

    /**
     * Number of page requests allowed in flight at once.
     * <ul>
     *   <li>1 — serial paging (default; one page per round trip)</li>
     *   <li>&gt;1 — fetch several pages in parallel; responses are buffered by page index and
     *       processed in order</li>
     * </ul>
     * The client still decides <em>whether</em> to paginate from the server's advertised
     * {@code numberOfPages} on the first response; this method only caps how many of those remaining
     * pages are requested at once.
     */
    protected int getParallelPageFetchLimit() {
        // With the default of 1, the serial path is always taken. Subclasses opt in to parallel
        // fetching by returning more.
        return 1;
    }

    protected boolean isArrayResponse() {
        return false;
    }
}
