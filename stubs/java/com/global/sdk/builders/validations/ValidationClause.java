// Stand-in for the Nucleus terminal SDK's validation rule (not in the tree, not served): one test on one builder field.
package com.global.sdk.builders.validations;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class ValidationClause {
    private final Validations.ValidationTarget _target;
    final String field;
    String message = "is not valid";
    /** Whether the test is about null itself; the other tests fail on null as a condition and are skipped as a check. */
    boolean nullTest;
    private Predicate<Object> _test = value -> true;

    ValidationClause(Validations.ValidationTarget target, String field) {
        _target = target;
        this.field = field;
    }

    boolean test(Object value) {
        return (value != null || nullTest) && _test.test(value);
    }

    private Validations.ValidationTarget set(String message, Predicate<Object> test) {
        this.message = message;
        _test = test;
        return _target;
    }

    public Validations.ValidationTarget isNotNull() {
        nullTest = true;
        return set("cannot be null", value -> value != null);
    }

    public Validations.ValidationTarget isNull() {
        nullTest = true;
        return set("must be null", value -> value == null);
    }

    public Validations.ValidationTarget isNumeric() {
        return set("must be numeric", value -> number(value) != null);
    }

    public Validations.ValidationTarget isEqualTo(Object expected) {
        return set("must be equal to " + expected, value -> same(value, expected));
    }

    public Validations.ValidationTarget isNotEqualTo(Object expected) {
        return set("cannot be equal to " + expected, value -> !same(value, expected));
    }

    public Validations.ValidationTarget isLessThanOrEqual(Object limit) {
        return set("must be less than or equal to " + limit, value -> compare(value, limit, c -> c <= 0));
    }

    public Validations.ValidationTarget isGreaterThanOrEqual(Object limit) {
        return set("must be greater than or equal to " + limit, value -> compare(value, limit, c -> c >= 0));
    }

    public Validations.ValidationTarget isGreaterThan(Object limit) {
        return set("must be greater than " + limit, value -> compare(value, limit, c -> c > 0));
    }

    /** The parameter list must be a JSON object. */
    public Validations.ValidationTarget isValidParameter() {
        return set("must be a JSON object", value -> {
            try {
                new JSONObject(value.toString());
                return true;
            } catch (JSONException e) {
                return false;
            }
        });
    }

    /** Equal as numbers where both sides are numbers (so "0" equals 0L), else as objects. */
    private static boolean same(Object value, Object other) {
        BigDecimal a = number(value);
        BigDecimal b = number(other);
        return a != null && b != null ? a.compareTo(b) == 0 : value.equals(other);
    }

    /** An order holds only between two numbers. */
    private static boolean compare(Object value, Object limit, IntPredicate order) {
        BigDecimal a = number(value);
        BigDecimal b = number(limit);
        return a != null && b != null && order.test(a.compareTo(b));
    }

    private static BigDecimal number(Object value) {
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
