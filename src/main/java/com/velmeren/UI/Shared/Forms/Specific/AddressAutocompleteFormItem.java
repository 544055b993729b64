/*
 * An address field that suggests places from the Google Places autocomplete web service as the
 * user types, and turns a chosen suggestion into a Place through a details request. Each keystroke
 * replaces a delayed search on a background HandlerThread. The search sends its list as message 1
 * to the worker handler, which posts it to the main thread, where it replaces the adapter's list.
 * Picking a suggestion can start GetPlaceDetailsTask, which locks editing while it parses the
 * address components. On finish the item stores the result as the last place, notifies
 * EventListener and unlocks editing. The search thread is started at initialization and on attach,
 * and quit on detach.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;

import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAddress;
import com.velmeren.DB.Models.DBStateProvince;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Webservice.JsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAutocompleteFormItem extends TextInputFormItem implements WebTask.WebTaskListener {
    /**
     * Used twice: as the text view's dropdown threshold, and in the text watcher, which schedules
     * a search only when the text is strictly longer than this. So "Main" (4 characters) schedules
     * nothing and "Main " (5) does.
     */
    private static final int MIN_INPUT_LENGTH_TO_SEARCH = 4;
    /**
     * Delay before a scheduled search runs. Each keystroke removes the pending search and
     * schedules a new one, so a request goes out only after a pause in typing this long.
     */
    private static final int SEARCH_TIMEOUT = 500; //ms

    /**
     * Owns the background looper that mThreadHandler runs on; startSearchThread starts it and
     * onDetachedFromWindow quits it.
     */
    private HandlerThread mHandlerThread;

    private AutoCompleteTextView mValueTextView;
    private ProgressBar mProgressBar;

    private GetPlaceDetailsTask mPlaceDetailsTask;
    private Handler mThreadHandler;
    private PlacesAutoCompleteAdapter mAdapter;

    /**
     * Set by invalidateView and cleared by the next onTextChanged call, which then returns without
     * searching, so text placed by the item's own refresh does not start a suggestion request.
     */
    private boolean mSettingValue = false;

    private EventListener mListener;
    private EditableStateChangeListener mEditableStateChangeListener;

    /**
     * Place from the most recent successful details request; getLastPlaceIfSame compares against
     * it.
     */
    private Place mLastPlace;

    /**
     * When false, picking a suggestion only copies its description into the field and no details
     * request is sent.
     */
    private boolean mShouldRequestPlaceInfo = true;

    public static class Place {
        public String address, city, zip;
        public DBStateProvince state;
        public DBCountry country;
        public Double latitude, longitude;

        /**
         * Compares only address, city, zip, state and country, leaving out latitude and longitude.
         * Two places with the same address fields but different or missing coordinates are
         * therefore equal, and hashCode uses the same fields to stay consistent.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || getClass() != obj.getClass()) return false;
            Place place = (Place) obj;
            return Objects.equals(address, place.address) &&
                    Objects.equals(city, place.city) &&
                    Objects.equals(zip, place.zip) &&
                    Objects.equals(state, place.state) &&
                    Objects.equals(country, place.country);
        }

        @Override
        public int hashCode() {
            return Objects.hash(address, city, zip, state, country);
        }

        /**
         * Null text fields on the customer become empty strings, while state, country and
         * coordinates are copied as returned and may be null.
         */
        public static Place build(DBCustomer customer) {
            Place place = new Place();
            place.address = customer.address != null ? customer.address : "";
            place.city = customer.city != null ? customer.city : "";
            place.zip = customer.zipPostal != null ? customer.zipPostal : "";
            place.state = customer.getState();
            place.country = customer.getCountry();
            place.latitude = customer.latitude;
            place.longitude = customer.longitude;
            return place;
        }

        /**
         * Same mapping as the customer overload, taking the street line from address1.
         */
        public static Place build(DBCustomerAddress customerAddress) {
            Place place = new Place();
            place.address = customerAddress.address1 != null ? customerAddress.address1 : "";
            place.city = customerAddress.city != null ? customerAddress.city : "";
            place.zip = customerAddress.zipPostal != null ? customerAddress.zipPostal : "";
            place.state = customerAddress.getState();
            place.country = customerAddress.getCountry();
            place.latitude = customerAddress.latitude;
            place.longitude = customerAddress.longitude;
            return place;
        }
    }

    private static class PlaceSuggestion {
        String description;
        String id;
    }

    /**
     * Fetches details for one suggestion's place id and builds a Place from the returned address
     * components and location. The result is left in the public place field for onTaskFinished to
     * read.
     */
    private class GetPlaceDetailsTask extends JsonTask {
        private String mPlaceId;
        public Place place;

        public GetPlaceDetailsTask(String placeId) {
            super(Request.Method.GET, null);
            mPlaceId = placeId;
        }

        @Override
        public String getUrl() {
            return
                    "https://maps.googleapis.com/maps/api/place/details/json?language=en&&" +
                            "key=YOUR_GOOGLE_API_KEY" +
                            String.format("&placeid=%s", mPlaceId);
        }

        @Override
        protected void onReceivedValidJson(JSONObject result) {
            JSONObject place = result.optJSONObject("result");
            if (place == null) {
                notifyListenerOfError(new Exception("Failed to get place details"));
                return;
            }

            JSONArray addressComponents = place.optJSONArray("address_components");
            if (addressComponents == null) {
                notifyListenerOfError(new Exception("Failed to get place details"));
                return;
            }

            // Maps each component type to that component's short name. A component with types
            // "locality" and "political" and short name "Austin" is stored under both keys, and a
            // later component with the same type overwrites an earlier one. Components lacking a
            // short name or types are skipped.
            Map<String, String> addressDict = new HashMap<>();
            for (int i = 0; i < addressComponents.length(); i++) {
                JSONObject component = addressComponents.optJSONObject(i);
                if (component != null) {
                    String shortName = component.optString("short_name");
                    JSONArray types = component.optJSONArray("types");
                    if (types != null && !TextUtils.isEmpty(shortName)) {
                        for (int j = 0; j < types.length(); j++) {
                            String type = types.optString(j);
                            if (!TextUtils.isEmpty(type)) {
                                addressDict.put(type, shortName);
                            }
                        }
                    }
                }
            }

            // Coordinates are added to the same map before it is turned into a Place, so the Place
            // is built from one map.
            fetchLocation(place, addressDict);

            onAddressComponentsReceived(addressDict);
        }

        private void fetchLocation(JSONObject place, Map<String, String> addressDict) {
            JSONObject geometry = place.optJSONObject("geometry");
            if (geometry == null) {
                return;
            }

            JSONObject location = geometry.optJSONObject("location");
            if (location == null) {
                return;
            }

            // optDouble yields NaN for a value that is not a number, so a missing or non-numeric
            // coordinate is stored as null rather than as the text "NaN".
            Double lat = location.has("lat") ? location.optDouble("lat") : null;
            String latValue = lat == null || lat.isNaN() ? null : String.valueOf(lat);

            Double lng = location.has("lng") ? location.optDouble("lng") : null;
            String lngValue = lng == null || lng.isNaN() ? null : String.valueOf(lng);

            // Both keys are put whenever a location object exists, possibly with null values. For
            // example, lat 30.2672 is stored as "30.2672" and parsed back in
            // onAddressComponentsReceived.
            addressDict.put("latitude", latValue);
            addressDict.put("longitude", lngValue);
        }

        /**
         * Builds the Place from the type-to-short-name map. Route, locality and postal_code give
         * address, city and zip, each empty when absent. administrative_area_level_1 and country
         * are looked up as a state abbreviation and a two-letter country code.
         */
        private void onAddressComponentsReceived(Map<String, String> addressDict) {
            Place place = new Place();
            String stateAbbreviation = addressDict.get("administrative_area_level_1");
            String countryAbbreviation = addressDict.get("country");
            String streetNumber = addressDict.get("street_number");

            place.address = addressDict.getOrDefault("route", "");
            place.city = addressDict.getOrDefault("locality", "");
            place.zip = addressDict.getOrDefault("postal_code", "");
            place.state = DBStateProvince.getStateWithAbbreviation(stateAbbreviation);
            place.country = DBCountry.getCountryWithTwoLetterCode(countryAbbreviation);

            // A street number is put in front of the route, so "221" and "Main St" give "221 Main
            // St".
            if (!TextUtils.isEmpty(streetNumber)) {
                place.address = streetNumber + " " + place.address;
            }

            String latAsString = addressDict.getOrDefault("latitude", null);
            String lngAsString = addressDict.getOrDefault("longitude", null);

            // Coordinates are parsed back from the strings fetchLocation stored; a null string
            // leaves the coordinate null.
            place.latitude = latAsString != null ? Double.parseDouble(latAsString) : null;
            place.longitude = lngAsString != null ? Double.parseDouble(lngAsString) : null;
            // The place is assigned before finish is signalled, because onTaskFinished reads it
            // from the task.
            this.place = place;

            notifyListenerOfFinish();
        }
    }

    /**
     * Finds the places suggestions for the given query using Google API
     */
    private static class GoogleApiHandler {
       /**
        * Blocking call made on the search thread. It URL-encodes the query into the autocomplete
        * request. A failed request or bad JSON yields an empty list, because the helpers below
        * fall back to an empty string and then an empty object.
        */
       protected static List<PlaceSuggestion> requestPlacesSuggestions(String query) {
            Log.d("place autocomplete", String.format("Search started for '%s'", query));

            String urlStringBuilder = "https://maps.googleapis.com/maps/api/place/autocomplete/json?types=address&language=en&" +
                    "key=YOUR_GOOGLE_API_KEY" +
                    String.format("&input=%s", URLEncoder.encode(query));

            JSONObject jsonObject = SyncronousJsonTask.jsonFromAddress(urlStringBuilder);
            return placesDescriptionsFromJson(jsonObject);
        }

        protected static List<PlaceSuggestion> placesDescriptionsFromJson(JSONObject jsonObject) {
            List<PlaceSuggestion> result = new ArrayList<>();

            // A response with no predictions array, including the empty object produced on
            // failure, yields an empty list.
            JSONArray predictions = jsonObject.optJSONArray("predictions");
            if (predictions == null) {
                return result;
            }

            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.optJSONObject(i);
                if (prediction != null) {
                    String description = prediction.optString("description");
                    String placeId = prediction.optString("place_id");

                    // Predictions without a description or place id are dropped, since the row
                    // shows the description and the details request needs the id.
                    if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(placeId)) {
                        PlaceSuggestion suggestion = new PlaceSuggestion();
                        suggestion.description = description;
                        suggestion.id = placeId;
                        result.add(suggestion);
                    }
                }
            }

            return result;
        }
    }

    private static class SyncronousJsonTask {
        protected static JSONObject jsonFromAddress(String url){
            return jsonFromStringResponse(executeRequest(url));
        }

        /**
         * Reads the whole response body as text. On any exception the stack trace is printed and
         * whatever was read so far, possibly an empty string, is returned. The connection is
         * disconnected in every case.
         */
        private static String executeRequest(String urlString) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;

            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    sb.append(buff, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return sb.toString();
        }

        /**
         * Text that is not a JSON object, including an empty string, becomes an empty JSONObject,
         * so callers never get null.
         */
        private static JSONObject jsonFromStringResponse(String responseString) {
            JSONObject result;
            try {
                result = new JSONObject(responseString);
            } catch (JSONException ignored) {
                // Unable to retrieve valid JSON from response string
                result = new JSONObject();
            }
            return result;
        }
    }

    /**
     * Supplies dropdown rows from results rather than from the ArrayAdapter's own items, and adds
     * a logo row after the suggestions.
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<PlaceSuggestion> implements Filterable {
        /**
         * Replaced as a whole on the UI thread when the message from the search thread posts back.
         */
        private List<PlaceSuggestion> results = new ArrayList<>();

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // With no suggestions the logo row is left out too, so the count is 0. With 3
            // suggestions it is 4, and position 3 is the logo.
            if (results.size() == 0) {
                return 0;
            }
            // One extra row for the Google logo
            return results.size() + 1;
        }

        @Override
        public PlaceSuggestion getItem(int index) {
            // Positions at or past the end of results, which means the logo row, give null;
            // onItemClick relies on this to ignore taps on the logo.
            if (index >= results.size()) {
                return null;
            }
            //noinspection ConstantConditions
            return results.get(index);
        }

        @Override
        public Filter getFilter() {
            // Filtering produces empty results and publishes nothing, so the rows shown come only
            // from results as replaced by the search thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int viewResourceId;
            // The position just past the last suggestion is the logo row. Every call inflates a
            // new view from the layout for its row type.
            boolean logoView = position == results.size();
            if (logoView) {
                viewResourceId = R.layout.item_of_places_autocomplete_google_logo;
            } else {
                viewResourceId = android.R.layout.simple_spinner_dropdown_item;
            }
            View view = inflater.inflate(viewResourceId, parent, false);

            if (!logoView) {
                TextView textView = view.findViewById(android.R.id.text1);
                // Reached only for positions below results.size(), where getItem is non-null.
                textView.setText(getItem(position).description);
            }

            return view;
        }
    }

    public AddressAutocompleteFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddressAutocompleteListener(EventListener listener) {
        mListener = listener;
    }

    public void setEditableStateChangeListener(EditableStateChangeListener listener) {
        mEditableStateChangeListener = listener;
    }

    public void setShouldRequestPlaceInfo(boolean shouldRequestPlaceInfo) {
        mShouldRequestPlaceInfo = shouldRequestPlaceInfo;
    }

    @Override
    protected void adjustViewIds() {

    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mValueTextView = findViewById(R.id.textViewItemValue);
        mProgressBar = findViewById(R.id.progress_bar);

        mValueTextView.setThreshold(MIN_INPUT_LENGTH_TO_SEARCH);
        mAdapter = new PlacesAutoCompleteAdapter(getContext(), R.layout.item_of_places_autocomplete);
        mValueTextView.setAdapter(mAdapter);

        mValueTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaceSuggestion place = (PlaceSuggestion) parent.getAdapter().getItem(position);
                // The Google logo row has no suggestion behind it
                if (place == null) {
                    return;
                }
                if (mShouldRequestPlaceInfo) {
                    requestPlaceDetails(place.id);
                }

                // The description becomes the field's value whether or not details are requested.
                setValue(place.description);
            }
        });

        // Tints the spinner that is shown during a details request with the theme's primary color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(com.velmeren.isskit.R.color.ic_theme_primary_color), PorterDuff.Mode.SRC_IN);

        // Also called from onAttachedToWindow; the null check in startSearchThread keeps this to
        // one thread.
        startSearchThread();

        mValueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change after invalidateView is skipped and the flag reset, so only
                // later edits can schedule searches.
                if (mSettingValue) {
                    mSettingValue = false;
                    return;
                }

                final String value = s.toString();
                if (value.length() > MIN_INPUT_LENGTH_TO_SEARCH && mThreadHandler != null) {
                    // The handler is captured so the runnable sends its results to the handler
                    // that scheduled it, even if onDetachedFromWindow has since set mThreadHandler
                    // to null.
                    final Handler handler = mThreadHandler;
                    // cancel previous search request
                    mThreadHandler.removeCallbacksAndMessages(null);
                    // Removing every callback and message first means that typing "Main S" and
                    // then "Main St" within 500 ms sends only the second query.
                    mThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This function runs on the background thread.
                            List<PlaceSuggestion> res = GoogleApiHandler.requestPlacesSuggestions(value);
                            // Sends the results message. Its handler will post to UI thread.
                            handler.obtainMessage(1, res).sendToTarget();
                        }
                    }, SEARCH_TIMEOUT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * The worker handler receives message 1 with a suggestion list on the background thread. It
     * posts the list to the main looper, because the adapter and its views must be changed on the
     * UI thread.
     */
    private void startSearchThread() {
        // The search thread is created only when none is running for this item.
        if (mThreadHandler == null) {
            mHandlerThread = new HandlerThread("places search autocomplete thread", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            // loop/handler for search queries
            @SuppressLint("HandlerLeak")
            Handler workerHandler = new Handler(mHandlerThread.getLooper()) {
                // This gets executed on the background thread
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 is sent by the search runnable with the new results.
                    if (msg.what == 1) {
                        @SuppressWarnings("unchecked")
                        final List<PlaceSuggestion> res = (List<PlaceSuggestion>) msg.obj;
                        // The list has been returned so post to the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The work on the background thread has finished.
                                // Get the list of results from it to the adapter.
                                mAdapter.results = res != null ? res : new ArrayList<PlaceSuggestion>();
                                if (res != null && !res.isEmpty()) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // List is empty, so notify about invalidation.
                                    mAdapter.notifyDataSetInvalidated();
                                }
                            }
                        });
                    }
                }
            };
            mThreadHandler = workerHandler;
        }
    }

    @Override
    public void setInEditableState(boolean newValue) {
        // The listener is told after the base class has applied the new state.
        super.setInEditableState(newValue);

        if (mEditableStateChangeListener != null) {
            mEditableStateChangeListener.onEditableStateChanged(newValue);
        }
    }

    private void requestPlaceDetails(String placeId) {
        // Editing is turned off while the request runs and turned back on by onTaskFinished or
        // onTaskFailed. A new call replaces any earlier task held in mPlaceDetailsTask.
        setInEditableState(false);

        mPlaceDetailsTask = new GetPlaceDetailsTask(placeId);
        mPlaceDetailsTask.setListener(this);
        mPlaceDetailsTask.execute();
    }

    private void notifyListenerPlaceDetailsReceived(Place place) {
        if (mListener != null) {
            mListener.onPlaceReceived(place);
        }
    }

    @Override
    protected void invalidateView() {
        // The flag is set before the base refresh, so the text watcher ignores the text change
        // that refresh can cause.
        mSettingValue = true;
        super.invalidateView();

        if (mProgressBar != null) {
            // The progress bar is visible exactly while the item is not editable, as during a
            // details request. mProgressBar is null until instanceInitialize finds it.
            mProgressBar.setVisibility(isInEditableState() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the search thread after a detach; it does nothing while one is already
        // running.
        startSearchThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending searches and result messages are removed and the looper is quit. Setting
        // mThreadHandler to null stops the text watcher from scheduling and lets
        // onAttachedToWindow start a new thread.
        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mThreadHandler = null;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_text_input_address_autocomplete;
    }

    @Override
    public void onTaskStarted(WebTask task) {

    }

    @Override
    public void onTaskDataPageChanged(WebTask task, int currentLoadedCount, int totalCount) {

    }

    @Override
    public void onTaskFinished(WebTask task) {
        // The cast holds because in this class only GetPlaceDetailsTask registers this item as its
        // listener.
        GetPlaceDetailsTask placeDetailsTask = (GetPlaceDetailsTask) task;
        // The place is stored before the listener is notified, so the listener can already match
        // it through getLastPlaceIfSame.
        setLastPlace(placeDetailsTask.place);
        notifyListenerPlaceDetailsReceived(placeDetailsTask.place);
        setInEditableState(true);
    }

    @Override
    public void onTaskFailed(WebTask task, Exception ex) {
        // Shows the exception message and re-enables editing, leaving mLastPlace unchanged.
        ICAlertDialog.error(ex.getMessage());
        setInEditableState(true);
    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progress) {

    }

    /**
     * Because equals ignores coordinates, a Place rebuilt from stored data without them still
     * matches. The stored Place, with its coordinates, is then returned; otherwise the result is
     * null.
     */
    public Place getLastPlaceIfSame(Place anotherPlace) {
        if (mLastPlace != null && mLastPlace.equals(anotherPlace)) {
            return mLastPlace;
        }
        return null;
    }

    public void setLastPlace(Place lastPlace) {
        mLastPlace = lastPlace;
    }

    public interface EventListener {
        void onPlaceReceived(Place place);
    }

    public interface EditableStateChangeListener {
        void onEditableStateChanged(boolean editableState);
    }
}
