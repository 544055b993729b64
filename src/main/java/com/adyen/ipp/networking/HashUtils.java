package com.adyen.ipp.networking;

public abstract class HashUtils {
    /**
     * Adds the field's hash code to the current value and multiplies the sum.
     *
     * @param field The field to hash
     * @param current The hash computed so far
     * @param multiplier The multiplier to use
     * @return Computed hash component
     */
    public static int combineHash(String field, int current, int multiplier) {
        int fieldHash = field.hashCode();
        // A null field throws NullPointerException, and overflow wraps silently. For example,
        // current 1, field "a" (hash 97) and multiplier 31 give (1+97)*31 = 3038.
        return (current+(fieldHash))*(multiplier);
    }
}
