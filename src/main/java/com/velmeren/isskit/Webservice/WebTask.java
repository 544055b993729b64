/*
 * Runs HTTP requests through Volley, with each subclass supplying the concrete Request from
 * createRequest. execute asks the optional global setup whether the task may run. It then bumps
 * the retry count, marks the task IN_PROGRESS and notifies the listener, and performHttpRequest
 * hands the request to one of two shared, already-started queues with the task's timeout and no
 * Volley retries. stop cancels the current request, reports the task FINISHED, detaches the
 * listener and stops listening for the abort broadcast. Failures pass through
 * notifyListenerOfError, which stores the error before the listener hears of it.
 */
package com.velmeren.isskit.Webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WebTask implements Serializable {

    /**
     * Resolved once, when the class loads; interpretedErrorMessage returns it for host-resolution
     * and connection failures.
     */
    private static final String INTERNET_UNAVAILABLE_ERROR =
        LocalizationManager.getString(R.string.network_unavailable);

    public static final int DEFAULT_TIMEOUT_MS = 120000;  // 2 min
    public static final int INTERMEDIATE_TIMEOUT_MS = 30000;  // 30 sec
    public static final int SHORT_TIMEOUT_MS = 15000;  // 15 sec
    public static final int RETRY_LIMIT = 5;

    private static GlobalSetup sGlobalSetup;
    /**
     * Both queues are static, each has four network threads, and they are shared by every task;
     * NoCache means no response is served from a cache.
     */
    private static final RequestQueue sForegroundQueue = startedQueue(4);
    private static final RequestQueue sBackgroundSyncQueue = startedQueue(4);

    /**
     * Gives each instance a distinct number for toString; it is atomic so tasks built on different
     * threads never get the same id.
     */
    private static final AtomicInteger sInstanceCounter = new AtomicInteger();
    /**
     * One abort action name shared by all tasks; while it is null or empty, observeEvents does
     * nothing.
     */
    private static String sAbortEvent;
    private final int mInstanceId;

    /**
     * Records whether mAbortEventReceiver is registered, so observeEvents registers or unregisters
     * it at most once per change.
     */
    private boolean mIsEventObservationActive = false;

    private boolean mUsesBackgroundSyncQueue;
    private int mTimeOut = DEFAULT_TIMEOUT_MS;
    private Map<String, Object> params = new HashMap<>();
    private WebTaskListener mListener;
    private Exception mError;
    /**
     * Starts at -1 so the first execute makes it 0, i.e. zero retries so far; each later execute
     * adds one and stop resets it to -1.
     */
    private int mRetriesCount = -1;
    private Request mRequest;

    TaskState mState = TaskState.DEFAULT;

    protected int method = Request.Method.GET;

    public static void setAbortEvent(String event) {
        sAbortEvent = event;
    }

    public static GlobalSetup getGlobalSetup() {
        return sGlobalSetup;
    }

    public static void setGlobalSetup(GlobalSetup setup) {
        sGlobalSetup = setup;
    }

    /**
     * The queue is started here, so requests added later are dispatched with no separate start
     * call.
     */
    private static RequestQueue startedQueue(int threads) {
        RequestQueue queue = new RequestQueue(
            new NoCache(),
            new BasicNetwork(new HurlStack()),
            threads
        );

        queue.start();
        return queue;
    }

    public int getRetriesCount() {
        return mRetriesCount;
    }

    protected Map<String, String> getRequestHeaders() {
        return NetworkingManager.getInstance().getDefaultHeaders();
    }

    public TaskState getState() {
        return mState;
    }

    private void setState(TaskState mState) {
        this.mState = mState;
    }

    public Exception getError() {
        return mError;
    }

    /**
     * Synchronized so concurrent calls cannot both pass the equality check and register the
     * receiver twice.
     */
    protected synchronized void observeEvents(boolean observe) {
        if (TextUtils.isEmpty(sAbortEvent)) {
            return;
        }
        if (mIsEventObservationActive == observe) {
            return;
        }
        mIsEventObservationActive = observe;
        BroadcastManager.observeBroadcasts(observe, mAbortEventReceiver, sAbortEvent);
    }

    public int getTimeout() {
        return mTimeOut;
    }

    public void setTimeOut(int mTimeOut) {
        this.mTimeOut = mTimeOut;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public WebTaskListener getListener() {
        return mListener;
    }

    public void setListener(WebTaskListener listener) {
        mListener = listener;
    }

    /**
     * Turns the Volley method constant into a label for toString; an unrecognized value gives
     * "UNKNOWN".
     */
    public String getMethodName() {
        switch (getMethod()) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "UNKNOWN";
        }
    }

    public int getMethod() {
        return method;
    }

    public WebTask() {
        mInstanceId = sInstanceCounter.incrementAndGet();
        method = Request.Method.GET;
    }

    public WebTask(int method) {
        mInstanceId = sInstanceCounter.incrementAndGet();
        this.method = method;
    }

    /**
     * The caller's map is copied, so later edits to it do not change this task; a null map keeps
     * the empty default.
     */
    public WebTask(int method, Map<String, Object> params) {
        this(method);

        if (params != null) {
            this.params = new HashMap<>(params);
        }
    }

    @Override
    public String toString() {
        // With getUrl not overridden this prints e.g. "FooTask GET request to null [#3]".
        return String.format("%s %s request to %s [#%d]",
            getClass().getSimpleName(), getMethodName(), getUrl(), mInstanceId);
    }

    /**
     * When validation fails, the listener gets onTaskFailed, the retry count is left alone and no
     * request is made.
     */
    public void execute() {
        Exception restrictionValidationError = validateRestrictions();
        if (restrictionValidationError != null) {
            notifyListenerOfError(restrictionValidationError);
        } else {
            // The count is raised before onTaskStarted, so the listener already sees the new
            // value.
            ++mRetriesCount;
            notifyListenerOfStart();

            performHttpRequest();
        }
    }

    /**
     * Ensures if task can be useful before execution.
     *
     * @return error object or null if executed normally
     */
    protected Exception validateRestrictions() {
        // Without a global setup, every task passes validation.
        WebTask.GlobalSetup setup = WebTask.getGlobalSetup();
        if (setup == null) {
            return null;
        }
        return setup.validateRestrictions();
    }

    /**
     * The finish notification has to come before setListener(null), or the listener would never
     * hear that the task ended.
     */
    public void stop() {
        mRetriesCount = -1;
        cancelHttpRequest();
        notifyListenerOfFinish();
        setListener(null);
        observeEvents(false);
    }

    /*
     * Protected methods (can be redefined)
     */

    protected void performHttpRequest() {
        // The default createRequest throws; if an override returns null, nothing is enqueued and
        // no further callback comes from here.
        mRequest = createRequest();

        if (mRequest == null) {
            return;
        }

        enqueueRequest(mRequest);
    }

    /*
     * Helper methods
     */

    public void setUsesBackgroundSyncQueue(boolean usesBackgroundSyncQueue) {
        mUsesBackgroundSyncQueue = usesBackgroundSyncQueue;
    }

    /**
     * Chosen on each call, so cancelRequests must run with the same flag setting that was used
     * when the request was enqueued.
     */
    private RequestQueue getQueue() {
        return mUsesBackgroundSyncQueue ? sBackgroundSyncQueue : sForegroundQueue;
    }

    protected void enqueueRequest(Request request) {
        // Zero retries means Volley makes a single attempt bounded by getTimeout, e.g. 120000 ms
        // by default; the backoff multiplier only matters between retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
            getTimeout(),
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        getQueue().add(request);
    }

    protected void cancelRequests(Object tag) {
        getQueue().cancelAll(tag);
    }

    protected Request createRequest() {
        throw new RuntimeException("Override createRequest method and return the Request " +
            "of needed type");
    }

    /**
     * Only the request built by the latest performHttpRequest is cancelled; before the first one,
     * mRequest is null and nothing happens.
     */
    protected void cancelHttpRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /*
     * Helper events notifying methods
     */

    protected void notifyListenerOfStart() {
        setState(TaskState.IN_PROGRESS);
        if (getListener() != null) {
            getListener().onTaskStarted(this);
        }
    }

    protected void notifyListenerOfFinish() {
        setState(TaskState.FINISHED);
        if (getListener() != null) {
            getListener().onTaskFinished(this);
        }
    }

    protected void notifyListenerOfProgress(float value) {
        if (getListener() != null) {
            getListener().onTaskProgressChanged(this, value);
        }
    }

    /**
     * onError runs before the listener, so getError already returns this exception inside
     * onTaskFailed.
     */
    protected void notifyListenerOfError(Exception exception) {
        setState(TaskState.FAILED);
        exception.printStackTrace();

        onError(exception);

        if (getListener() != null) {
            getListener().onTaskFailed(this, exception);
        }
    }

    /**
     * Called on error before notifying the listener
     */
    protected void onError(Exception error) {
        mError = error;
    }

    /**
     * Extract helpful error information from Volley error.
     */
    protected Exception getDetailedError(VolleyError error) {
        // A non-empty message wins and is only reworded, and no response is attached in that
        // branch.
        String message = error.getMessage();

        if (message != null && message.length() > 0) {
            message = interpretedErrorMessage(message);
            return new NetworkError(message);
        } else {
            NetworkResponse response = error.networkResponse;

            String errorMessage;
            if (response != null) {
                // The body is decoded with the platform default charset; e.g. status 404 with body
                // not found gives Status code: 404, data: "not found".
                String body = new String(response.data);
                errorMessage = String.format(Locale.US,
                    "Status code: %d, data: \"%s\"",
                    response.statusCode,
                    body
                );
            } else {
                // With neither a message nor a response, the error class name alone is used, e.g.
                // "TimeoutError".
                errorMessage = error.getClass().getSimpleName();
            }

            return new NetworkError(errorMessage, response);
        }
    }

    /**
     * Converts host resolution and connection failure messages to the localized
     * "network unavailable" message; other messages are returned unchanged.
     */
    protected String interpretedErrorMessage(String originMessage) {
        // Matching on a lower-cased copy catches any capitalization, e.g. "Unable to resolve host
        // x" matches, while unmatched messages come back with their original case.
        String message = originMessage.toLowerCase();
        if (message.contains("unable to resolve host") || message.contains("failed to connect")) {
            return INTERNET_UNAVAILABLE_ERROR;
        } else {
            return originMessage;
        }
    }

    /**
     * Registered through observeEvents; on the abort broadcast it logs the task and calls stop,
     * which also unregisters this receiver.
     */
    private BroadcastReceiver mAbortEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.log("Aborting %s %s due to %s",
                WebTask.this.getClass().getSimpleName(), WebTask.this, intent.getAction());
            WebTask.this.stop();
        }
    };

    /*
     * Public (should be redefined and provided actual values by inherited classes)
     */

    /**
     * @return whether the task can be skipped. Default is true.
     */
    public boolean allowToSkip() {
        // Returns true unless a subclass overrides it.
        return true;
    }

    protected Object getRequestBody() {
        return null;
    }

    public String getResource() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    /**
     * A VolleyError that can carry the NetworkResponse; getDetailedError sets it only in the
     * empty-message branch, and the request field is set only through its setter.
     */
    public static class NetworkError extends VolleyError {

        private NetworkRequest mRequest;

        private NetworkResponse mResponse;

        public NetworkRequest getRequest() {
            return mRequest;
        }

        public void setRequest(NetworkRequest request) {
            this.mRequest = request;
        }

        public NetworkResponse getResponse() {
            return mResponse;
        }

        public void setResponse(NetworkResponse response) {
            this.mResponse = response;
        }

        public NetworkError(String message) {
            super(message);
        }

        public NetworkError(String message, NetworkResponse response) {
            super(message);
            mResponse = response;
        }
    }

    /**
     * Callbacks run on whatever thread calls the notify methods.
     */
    public interface WebTaskListener {
        void onTaskStarted(WebTask webTask);

        void onTaskDataPageChanged(WebTask webTask, int page, int totalPages);

        void onTaskProgressChanged(WebTask webTask, float progress);

        void onTaskFinished(WebTask webTask);

        void onTaskFailed(WebTask webTask, Exception error);
    }

    /**
     * execute calls validateRestrictions when a setup has been set, and a non-null result stops
     * the task before any request is made.
     */
    public interface GlobalSetup {
        Map<String, String> getHeaders();
        Exception validateRestrictions();
        void onOfflineModeChanged(boolean offlineModeEnabled);
    }

    /**
     * A task stays DEFAULT until its first execute or failure, then moves among IN_PROGRESS,
     * FINISHED and FAILED as the notify methods run.
     */
    public enum TaskState {
        DEFAULT,
        IN_PROGRESS,
        FINISHED,
        FAILED
    }
}
