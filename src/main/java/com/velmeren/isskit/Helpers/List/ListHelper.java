package com.velmeren.isskit.Helpers.List;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.activeandroid.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ListHelper class is used to deal with lists in LINQ-like (functional) way.
 * @param <TItem> item class.
 * @param <TResult> result class.
 */
public final class ListHelper<TItem, TResult> {
    /**
     * Interface of a class that converts a database cursor to an item
     */
    public interface ICursorMapper<TT> {
        /**
         * Reads the cursor's current row into the entity. The caller advances the cursor, so a
         * mapper that moves it would make rows be skipped.
         */
        void mapEntity(TT entity, Cursor cursor);
    }

    /**
     * Converts a database cursor into a list of items of a specified type.
     * The cursor is closed at the end of the process.
     * @param mapper custom logic of converting a cursor into an item
     */
    public static <TT> List<TT> processCursor(Class<?> sourceModelClass, Cursor cursor, ICursorMapper<TT> mapper) {
        List<TT> result = new ArrayList<>();
        try {
            Constructor<?> entityConstructor = sourceModelClass.getConstructor();
            if (cursor.moveToFirst()) {
                do {
                    //noinspection unchecked
                    TT entity = (TT)entityConstructor.newInstance();
                    mapper.mapEntity(entity, cursor);
                    result.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (NoSuchMethodException e) {
            // A missing public no-argument constructor is rethrown as an unchecked exception, not
            // logged, so the caller sees the model error.
            throw new RuntimeException("Your model " + sourceModelClass.getName() + " does not define a default constructor. The default constructor is required for now in ActiveAndroid models, as the process to populate the ORM model is : 1. instantiate default model 2. populate fields");
        } catch (Exception e) {
            // Any other failure is logged and swallowed, and the entities mapped before it are
            // returned.
            Log.e("Failed to process cursor.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Process a cursor into a List of items as default.
     * @return a list of processed entities.
     */
    public static <T> List<T> processCursor(Cursor cursor, ItemDelegate<Cursor, T> delegate, boolean shouldCloseCursor) {
        List<T> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    result.add(delegate.getItem(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (shouldCloseCursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Gets the max value from list of items.
     * @param items items in the list.
     * @param delegate delegate function to get the value of item.
     * @return max value from list of items.
     */
    public static <T> int maxInt(List<T> items, ItemDelegate<T, Integer> delegate) {
        // An empty list, or one whose values are all null, returns Integer.MIN_VALUE.
        return ListHelper.maxInt(items, Integer.MIN_VALUE, delegate);
    }

    /**
     * Gets the max value from list of items.
     * @param items items in the list.
     * @param defaultValue default value when there is no value from list of items.
     * @param delegate delegate function to get the value of item.
     * @return max value from list of items.
     */
    public static <T> int maxInt(List<T> items, int defaultValue, ItemDelegate<T, Integer> delegate) {
        // Null values are skipped. For example, values 3, null, 7 with default 0 give 7, and
        // values -5, -2 give 0 because neither exceeds the default.
        Integer result = defaultValue;
        for (T i : items){
            Integer val = delegate.getItem(i);
            if (val != null && val.intValue() > result){
                result = val;
            }
        }
        return result;
    }


    public static <T> Double minDouble(List<T> items, ItemDelegate<T, Double> delegate) {
        // An empty list returns Double.MAX_VALUE.
        return ListHelper.minDouble(items, Double.MAX_VALUE, delegate);
    }

    public static <T> Double minDouble(List<T> items, double defaultValue, ItemDelegate<T, Double> delegate) {
        Double result = defaultValue;
        for (T i : items){
            Double val = delegate.getItem(i);
            if (val < result){
                result =  val;
            }
        }
        return result;
    }

    /**
     * Gets the min value from list of items.
     * @param items items in the list.
     * @param delegate delegate function to get the value of item.
     * @return min value from list of items.
     */
    public static <T> int minInt(List<T> items, ItemDelegate<T,Integer> delegate) {
        // An empty list returns Integer.MAX_VALUE.
        return ListHelper.minInt(items, Integer.MAX_VALUE, delegate);
    }

    /**
     * Gets the min value from list of items.
     * @param items items in the list.
     * @param defaultValue default value when there's no value from list of items.
     * @param delegate delegate function to get the value of item.
     * @return min value from list of items.
     */
    public static <T> int minInt(List<T> items, int defaultValue, ItemDelegate<T,Integer> delegate) {
        // The default takes part in the comparison, so a default of 0 with values 4 and 9 returns
        // 0.
        int result = defaultValue;
        for (T i : items){
            int val = delegate.getItem(i);
            if (val < result){
                result =  val;
            }
        }
        return result;
    }

    /**
     * Calculates the sum of all integer values obtained from collection of items.
     */
    public static <T> int sumInt(Collection<T> items, ItemDelegate<T, Integer> delegate) {
        int result = 0;
        for (T i : items){
            Integer value = delegate.getItem(i);
            // Null values count as 0, so values 2, null, 5 sum to 7.
            result += (value == null ? 0 : value);
        }
        return result;
    }

    /**
     * Calculates the sum of all long values obtained from list of items.
     */
    public static <T> long sumLong(List<T> items, ItemDelegate<T, Long> delegate) {
        long result = 0;
        for (T i : items){
            Long value = delegate.getItem(i);
            result += (value == null ? 0 : value);
        }
        return result;
    }

    /**
     * Calculates the sum of all double values obtained from list of items.
     */
    public static <T> double sumDouble(List<T> items, ItemDelegate<T, Double> delegate) {
        double result = 0;
        for (T i : items){
            Double value = delegate.getItem(i);
            result += (value == null ? 0 : value);
        }
        return result;
    }

    /**
     * Indicates whether an item with the specified int value is included in the list.
     */
    public static <T> Boolean containsInt(Integer val, List<T> items, ItemDelegate<T, Integer> delegate) {
        boolean hasValue = false;
        for (T i : items){
            if (delegate.getItem(i).equals(val)) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
    }

    /**
     * Indicates whether an item with the specified long value is included in the list.
     */
    public static <T> Boolean containsLong(Long val, List<T> items, ItemDelegate<T, Long> delegate) {
        boolean hasValue = false;
        for (T i : items){
            if (delegate.getItem(i).equals(val)) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
    }

    /**
     * Filter and gets the items from list based on condition.
     * @param items Items in list to filter from.
     * @param delegate Condition for filtering.
     * @return Filtered list.
     */
    public static <T> List<T> filter(List<T> items, ItemDelegate<T, Boolean> delegate) {
        List<T> result = new ArrayList<>();
        for (T i : items){
            if (delegate.getItem(i)){
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Maps the list of items from the type T to the type KItem.
     */
    public static <T, KItem> List<KItem> map(List<T> items, ItemDelegate<T, KItem> delegate) {
        // Output keeps input order and size, including null results from the delegate.
        List<KItem> result = new ArrayList<>();
        for (T i : items){
            result.add(delegate.getItem(i));
        }
        return result;
    }

    /**
     * Returns the first occurrence of the item in the list.
     */
    public static <T> T firstOrDefault(Collection<T> items, ItemDelegate<T, Boolean> delegate) {
        return ListHelper.firstOrDefault(items, delegate, null);
    }

    /**
     * Returns the first occurrence of the item in the list.
     */
    public static <T> T firstOrDefault(Collection<T> items, ItemDelegate<T, Boolean> delegate, T defaultValue) {
        // The first match is taken in the collection's iteration order. When nothing matches,
        // defaultValue is returned.
        for (T i : items){
            if (delegate.getItem(i)){
                return i;
            }
        }
        return defaultValue;
    }

    /**
     * Indicates if the list contains an item that matches the predicate.
     */
    public static <T> boolean contains(Collection<T> items, ItemDelegate<T, Boolean> delegate) {
        boolean result = false;
        for (T item : items) {
            if (delegate.getItem(item)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the last occurrence of the item in the list.
     */
    public static <T> T lastOrDefault(List<T> items, ItemDelegate<T, Boolean> delegate) {
        T result = null;
        // Scans from the end by index, so the first hit is the last match. Returns null when
        // nothing matches.
        for (int i = items.size() - 1; i >=0 ; --i){
            T val = items.get(i);
            if (delegate.getItem(val)){
                result = val;
                break;
            }
        }
        return  result;
    }

    /**
     * Generates a string with items in the list separated by the separator char.
     * For instance: join(['1','2','3']) will generate the string "1,2,3".
     */
    public static <T> String join(Collection<T> items, String separator, ItemDelegate<T, ?> delegate) {
        StringBuilder result = new StringBuilder();
        boolean hasValue = false;
        for (T item : items) {
            Object value = delegate.getItem(item);
            // Null values are dropped without leaving an empty slot, so 1, null, 3 joins to "1,3".
            if (value == null) {
                continue;
            }
            // The separator is written only before the second and later values, so there is no
            // leading or trailing separator.
            if (hasValue) {
                result.append(separator);
            }
            hasValue = true;
            result.append(value.toString());
        }
        return result.toString();
    }

    /**
     * Generates a string with items in the list separated by ",".
     * For instance: join(['1','2','3']) will generate the string "1,2,3".
     */
    public static <T> String join(List<T> items) {
        return ListHelper.join(items, ",");
    }

    /**
     * Generates a string with items in the list separated by the separator char.
     * For instance: join(['1','2','3']) will generate the string "1,2,3".
     */
    public static <T> String join(List<T> items, String separator) {
        return ListHelper.join(items, separator, new ItemDelegate<T, Object>() {
            @Override
            public Object getItem(T item) {
                // get items itself when join.
                return item;
            }
        });
    }

    /**
     * Generates a string with items in the list separated by ",".
     * For instance: join(['1','2','3']) will generate the string "1,2,3".
     */
    public static <T> String join(List<T> items, ItemDelegate<T, Object> delegate) {
        return ListHelper.join(items, ",", delegate);
    }

    /**
     * Selects items with/as a corresponding type from a JSON array.
     */
    public static <T> List<T> select(JSONArray array, ItemDelegate<JSONObject, T> delegate) throws JSONException {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not a JSON object, which
            // aborts the whole selection.
            result.add(delegate.getItem(array.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Selects items with/as a corresponding type from a list.
     */
    public static <T, TResult> List<TResult> select(List<T> items, ItemDelegate<T, TResult> delegate) {
        List<TResult> result = new ArrayList<>();
        for (T i : items){
            result.add(delegate.getItem(i));
        }
        return result;
    }

    /**
     * Selects the unique list of items with/as a corresponding type.
     */
    public static <T, TResult> List<TResult> selectDistinct(List<T> items, ItemDelegate<T, TResult> delegate) {
        // A HashSet keeps one copy of each equal result, but the returned order is unspecified.
        HashSet<TResult> result = new HashSet<>();
        for (T i : items){
            result.add(delegate.getItem(i));
        }
        return new ArrayList<>(result);
    }

    /**
     * Groups the items by a specific key.
     */
    public static <TKey, TItem> Map<TKey, List<TItem>> groupBy(List<TItem> items, ItemDelegate<TItem, TKey> delegate) {
        // Within each group, items keep their input order. Key order in the returned HashMap is
        // unspecified, and a null key forms its own group.
        Map<TKey, List<TItem>> result = new HashMap<>();
        for (TItem i : items){
            TKey key = delegate.getItem(i);
            if (!result.containsKey(key)) {
                result.put(key, new ArrayList<>());
            }

            result.get(key).add(i);
        }
        return result;
    }

    /**
     * Returns a view backed by the given list, not a copy. For example, size 5 and count 3 give
     * elements 2 to 4, and a count above the size gives the whole list.
     */
    public static <T> List<T> getSafeLastElementsOfList(List<T> list, int lastElementsCount) {
        return list.subList(Math.max(list.size() - lastElementsCount, 0), list.size());
    }

    /**
     * Orders the list items by a compare delegate.
     */
    public static <T> void orderBy(List<T> items, ItemDelegate<T, Integer> keySelector) {
        orderBy(items, new ItemCompareDelegate<T>() {
            @Override
            public Integer compare(T o1, T o2) {
                Integer key1 = keySelector.getItem(o1);
                Integer key2 = keySelector.getItem(o2);
                // Sorts ascending, so the item with the smaller key comes first.
                return key1 - key2;
            }
        });
    }

    /**
     * Orders the list items by a collection of compare delegates.
     */
    @SafeVarargs
    public static <T> void orderBy(List<T> items, ItemCompareDelegate<T>... delegates) {
        // In-place bubble sort that repeats passes until one pass makes no swap. It runs in
        // quadratic time and needs a list that supports set.
        boolean unsorted = true;
        while (unsorted) {
            unsorted = false;
            for (int i = 0; i < items.size() - 1; i++) { // Subtract 1 so that the next adjacent value stays within the list
                T o1 = items.get(i);
                T o2 = items.get(i + 1); // Adding 1 to check next adjacent values

                // Comparators are tried in the given order. A result of 0 falls through to the
                // next comparator, so later ones only break ties. Equal items are never swapped,
                // so their relative order is kept.
                for (ItemCompareDelegate<T> comparator : delegates) {
                    int comparison = comparator.compare(o1, o2);
                    if (comparison < 0) {
                        break;
                    }
                    if (comparison > 0) {
                        // Swap positions of the two values
                        items.set(i, o2);
                        items.set(i + 1, o1);
                        unsorted = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns a list of items with a single type.
     * @param destinationClass Target class of items
     * @param sourceList Source list of items
     */
    public static <T, TResult> List<TResult> convert(Class<? extends TResult> destinationClass, List<T> sourceList) {
        List<TResult> result = new ArrayList<>();
        for (T item : sourceList) {
            // Items that are not instances of destinationClass are dropped, and null items are
            // dropped too because isInstance(null) is false.
            if (destinationClass.isInstance(item)) {
                result.add(destinationClass.cast(item));
            }
        }
        return result;
    }

    /**
     * Distinct list.
     */
    public static <T> List<T> distinct(List<T> items){
        // LinkedHashSet keeps the first occurrence of each equal item in its original order.
        Set<T> result = new LinkedHashSet<>(items);
        return new ArrayList<>(result);
    }

    /**
     * Checks if the value contains keyword from list of keywords.
     */
    public static boolean containsKeywordFromList(String value, List<String> keywords) {
        // Substring match as done by String.contains, which is case-sensitive. An empty keyword
        // list gives false.
        boolean result = false;
        for (String keyword : keywords) {
            if (value.contains(keyword)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if two collections contain at least one similar item
     */
    public static <T> boolean containsAny(Collection<T> collection1, Collection<T> collection2) {
        // Each item of collection2 is looked up with collection1.contains, so the cost depends on
        // collection1's type. If either collection is empty, the result is false.
        boolean result = false;
        for (T item : collection2) {
            if (collection1.contains(item)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Converts a list of items into a map keyed by the value the key delegate returns.
     * Null items and null keys are skipped; the first item for a key is kept.
     * @param keyDelegate returns the key of an item.
     */
    @SuppressLint("NewApi")
    public static <T, Key> Map<Key, T> toMap(List<T> items, KeyDelegate<T, Key> keyDelegate) {
        Map<Key, T> result = new HashMap<>();
        if (items == null) {
            return result;
        }

        for (T item : items) {
            if (item == null) {
                continue;
            }

            Key keyValue = keyDelegate.getKey(item);
            if (keyValue != null) {
                result.putIfAbsent(keyValue, item);
            }
        }

        return result;
    }

    /**
     * Removes items from a collection by condition
     */
    public static <T> boolean remove(Collection<T> collection, ItemDelegate<T, Boolean> removeOnTrueDelegate) {
        boolean result = false;
        if (collection != null && removeOnTrueDelegate != null) {
            // Removal goes through the iterator so the collection can shrink during the loop. A
            // null collection or delegate returns false.
            Iterator<T> it = collection.iterator();
            while (it.hasNext()) {
                Boolean shouldRemove = removeOnTrueDelegate.getItem(it.next());
                // A null answer from the delegate keeps the item.
                if (shouldRemove != null && shouldRemove) {
                    it.remove();
                    result = true;
                }
            }
        }
        return result;
    }

    public interface ItemDelegate<T, TResult> {
        TResult getItem(T item);
    }

    public interface ItemCompareDelegate<T> {
        Integer compare(T o1, T o2);
    }

    public interface KeyDelegate<T, Key> {
        Key getKey(T item);
    }
}
