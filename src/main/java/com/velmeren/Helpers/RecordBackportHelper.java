/*
 * Builds hash codes and toString text for record-style classes from an array of their field
 * values.
 */
package com.velmeren.Helpers;

import java.util.Arrays;

public final class RecordBackportHelper {
    /**
     * Combines the values' array hash with the class's hash, so equal values in different classes
     * usually hash differently.
     */
    public static int hash(Class<?> clazz, Object[] fieldValues) {
        int hash = Arrays.hashCode(fieldValues) * 31;
        return hash + clazz.hashCode();
    }

    /**
     * Field names are separated by semicolons and matched to values by index, so fieldValues needs
     * at least as many entries as there are names. For example, "id;name" with {5, "A"} on a class
     * named Point gives "Point[id=5, name=A]", and an empty string gives "Point[]".
     */
    public static String recordToString(Object[] fieldValues, Class<?> clazz, String toStringParams) {
        String[] fieldNames = (toStringParams.length() == 0 ? new String[0] : toStringParams.split(";"));
        StringBuilder sb = new StringBuilder();
        sb.append(clazz.getSimpleName());
        sb.append("[");
        for (int index = 0; index < fieldNames.length; index++) {
            sb.append(fieldNames[index]);
            sb.append("=");
            sb.append(fieldValues[index]);
            if (index != fieldNames.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    private RecordBackportHelper() {
    }
}
