package com.velmeren.Helpers;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Money arithmetic in decimal, so that e.g. 0.1 + 0.2 gives 0.3; amounts are rounded half away
 * from zero. A null amount counts as 0.
 */
public class Money {
    public static final int CENTS_PRECISION = 2;
    public static final int QUANTITY_PRECISION = 3;

    private static String sCurrencyFormatKey;
    private static NumberFormat sCurrencyFormat;

    private static BigDecimal decimal(Number value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(value.longValue());
        }
        return BigDecimal.valueOf(value.doubleValue());
    }

    /**
     * @return the sum of the values
     */
    public static double add(Number... values) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Number value : values) {
            sum = sum.add(decimal(value));
        }
        return sum.doubleValue();
    }

    /**
     * @return the first value less the others
     */
    public static double subtract(Number value, Number... subtrahends) {
        BigDecimal difference = decimal(value);
        for (Number subtrahend : subtrahends) {
            difference = difference.subtract(decimal(subtrahend));
        }
        return difference.doubleValue();
    }

    /**
     * @return the product rounded to cents
     */
    public static double multiply(Number value, Number factor) {
        return multiply(value, factor, CENTS_PRECISION);
    }

    public static double multiply(Number value, Number factor, int precision) {
        return decimal(value).multiply(decimal(factor)).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * @return the quotient rounded to cents; a zero divisor gives what double division gives
     */
    public static double divide(Number value, Number divisor) {
        return divide(value, divisor, CENTS_PRECISION);
    }

    public static double divide(Number value, Number divisor, int precision) {
        BigDecimal decimalDivisor = decimal(divisor);
        if (decimalDivisor.signum() == 0) {
            return decimal(value).doubleValue() / 0d;
        }
        return decimal(value).divide(decimalDivisor, precision, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round(double value, int precision) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * For example 2.675 gives 2.68 and -0.005 gives -0.01.
     */
    public static double roundToCents(Number value) {
        return round(decimal(value).doubleValue(), CENTS_PRECISION);
    }

    /**
     * Quantities (weights) keep three decimals; null stays null.
     */
    public static Double roundDecimalQuantity(Number quantity) {
        return quantity != null ? round(quantity.doubleValue(), QUANTITY_PRECISION) : null;
    }

    /**
     * One share of an amount split evenly into the given number of parts. Every share is the
     * amount divided and cut to cents; the first share also takes the cents left over, so the
     * shares add up to the amount. For example, 100.00 in 3 parts gives 33.34 for the first
     * share and 33.33 for the others.
     */
    public static double roundToEven(double amount, int parts, boolean isFirstPart) {
        if (parts <= 1) {
            return roundToCents(amount);
        }
        long cents = BigDecimal.valueOf(amount).movePointRight(CENTS_PRECISION).setScale(0, RoundingMode.HALF_UP).longValue();
        long share = cents / parts;
        long remainder = cents - share * parts;
        return BigDecimal.valueOf(isFirstPart ? share + remainder : share, CENTS_PRECISION).doubleValue();
    }

    /**
     * @return the amount with two decimals, e.g. for payment devices that take a BigDecimal
     */
    public static BigDecimal getRoundedDecimal(double amount) {
        return BigDecimal.valueOf(amount).setScale(CENTS_PRECISION, RoundingMode.HALF_UP);
    }

    /**
     * @return the amount in the current company's currency, e.g. "$1,234.50" or "-$5.00"
     */
    public static String formatCurrency(Number amount) {
        NumberFormat format = getCurrencyFormat();
        synchronized (format) {
            return format.format(decimal(amount));
        }
    }

    /**
     * @return the amount in the given number format, after the currency sign, e.g. "$20"
     */
    public static String formatCurrency(Number amount, DecimalFormat format) {
        BigDecimal value = decimal(amount);
        String sign = value.signum() < 0 ? "-" : "";
        return sign + getCurrencySymbol() + format.format(value.abs());
    }

    /**
     * @return the number without grouping and with at most two decimals, e.g. "22.53" or "120"
     */
    public static String formatDecimal(Number value) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(decimal(value));
    }

    /**
     * @return the value with exactly the given number of decimals, e.g. "1.500" for 3
     */
    public static String formatMeasurement(double value, int fractionDigits) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    private static String getCurrencySymbol() {
        NumberFormat format = getCurrencyFormat();
        return format instanceof DecimalFormat
                ? ((DecimalFormat) format).getDecimalFormatSymbols().getCurrencySymbol()
                : format.getCurrency().getSymbol();
    }

    /**
     * The format follows the company's currency: its display locale, code, sign and custom
     * pattern. It is rebuilt only when one of those changes. Without a currency it is US dollars.
     */
    private static synchronized NumberFormat getCurrencyFormat() {
        DBCompany company = DBCompany.currentCompany();
        DBCurrency currency = company != null ? company.getCurrency() : null;

        String locale = currency != null ? currency.displayLocale : null;
        String code = currency != null ? currency.currencyCode : null;
        String sign = currency != null ? currency.currencySign : null;
        String pattern = currency != null ? currency.customFormatting : null;
        String key = locale + "|" + code + "|" + sign + "|" + pattern;
        if (sCurrencyFormat != null && key.equals(sCurrencyFormatKey)) {
            return sCurrencyFormat;
        }

        NumberFormat format = NumberFormat.getCurrencyInstance(TextUtils.isEmpty(locale) ? Locale.US : Locale.forLanguageTag(locale));
        try {
            format.setCurrency(Currency.getInstance(TextUtils.isEmpty(code) ? "USD" : code));
        } catch (IllegalArgumentException e) {
            // An unknown code keeps the locale's currency.
        }
        if (format instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) format;
            if (!TextUtils.isEmpty(pattern)) {
                try {
                    decimalFormat.applyPattern(pattern);
                } catch (IllegalArgumentException e) {
                    // An invalid pattern keeps the locale's pattern.
                }
            }
            if (!TextUtils.isEmpty(sign)) {
                DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                symbols.setCurrencySymbol(sign);
                decimalFormat.setDecimalFormatSymbols(symbols);
            }
        }
        format.setRoundingMode(RoundingMode.HALF_UP);

        sCurrencyFormatKey = key;
        sCurrencyFormat = format;
        return format;
    }
}
