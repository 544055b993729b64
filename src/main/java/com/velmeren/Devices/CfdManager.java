/*
 * Drives a two-line customer display: each display method cancels the welcome timer, builds two
 * padded lines, caches them in the line fields and sends them to the subclass's upper and lower
 * line writers. Subclasses supply the connection, the raw writing and the line width that all
 * padding is measured against. When nothing else is shown, a welcome line and today's date are
 * printed and a main-thread timer shows them again at each minute boundary, which keeps the date
 * current. Call pause to stop the timer and disconnect; resume reconnects and shows the cached
 * lines again.
 */
package com.velmeren.Devices;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Date;

public abstract class CfdManager {
    /**
     * Last two lines shown. resume writes them again; when both are empty it shows the welcome
     * screen instead.
     */
    private String mLineOneMessage;
    private String mLineTwoMessage;

    /**
     * Bound to the main looper, so the welcome timer runs on the main thread whatever thread
     * posted it.
     */
    private Handler mWelcomeMessageTimerHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.log("CFD > Welcome message timer fired");
            displayWelcomeMessage();
        }
    };

    public abstract boolean initialize();

    /**
     * Emptying the cache here also makes a later resume show the welcome screen.
     */
    public void clear() {
        if (!isConnected()) {
            return;
        }

        mLineOneMessage = null;
        mLineTwoMessage = null;
        displayWelcomeMessage();
    }

    public void pause() {
        LogManager.log("CFD > pause");
        cancelWelcomeMessageTimer();
        disconnect();
    }

    /**
     * If initialize fails, nothing is written and no timer is posted.
     */
    public void resume() {
        if (!initialize()) {
            return;
        }
        LogManager.log("CFD > resume");
        if (TextUtils.isEmpty(mLineOneMessage) && TextUtils.isEmpty(mLineTwoMessage)) {
            displayWelcomeMessage();
        } else {
            writeToUpperLine(mLineOneMessage);
            writeToLowerLine(mLineTwoMessage);
        }
    }

    private void displayWelcomeMessage() {
        printWelcomeMessage();

        // Post delayed callback to display next welcome message
        final long delay = 60 - (new Date().getTime() / 1000 % 60);
        LogManager.log("CFD > Posting next welcome message in %s seconds",
                String.valueOf(delay));
        // Removing first keeps at most one welcome callback pending. The delay is the number of
        // seconds to the next minute boundary: 125 s past the epoch gives 125 % 60 = 5, so 55 s; a
        // time exactly on the minute gives a full 60 s.
        mWelcomeMessageTimerHandler.removeCallbacks(mTimerRunnable);
        mWelcomeMessageTimerHandler.postDelayed(mTimerRunnable, delay * 1000);
    }

    private void cancelWelcomeMessageTimer() {
        LogManager.log("CFD > Welcome message callback removed");
        mWelcomeMessageTimerHandler.removeCallbacks(mTimerRunnable);
    }

    /**
     * An order with no items and a zero total is ignored, so the welcome screen stays up.
     * Otherwise only the first item is shown, with the order total below it.
     */
    public void displayItemInfo(DBOrder order) {
        if (!isConnected() || (order == null) || (order.getItems().size() == 0 && order.getTotal() == 0)) {
            return;
        }

        cancelWelcomeMessageTimer();

        DBOrderItem firstItem = order.getItems().size() > 0 ? order.getItems().get(0) : null;
        final String totalTitle = LocalizationManager.getString(R.string.lcm_total);

        // An order with a total but no items leaves the upper line empty.
        mLineOneMessage = (firstItem != null) ? formatTitleValue(firstItem.name, Money.formatCurrency(firstItem.total)) : "";
        mLineTwoMessage = formatTitleValue(totalTitle, Money.formatCurrency(order.getTotal()));

        writeToUpperLine(mLineOneMessage);
        writeToLowerLine(mLineTwoMessage);
    }

    /**
     * Amounts go to Money.formatCurrency as given; this method applies no check or rounding.
     */
    public void displayBalance(double paid, double due) {
        if (!isConnected()) {
            return;
        }

        cancelWelcomeMessageTimer();

        final String paidTitle = LocalizationManager.getString(R.string.lcm_balance_paid);
        final String dueTitle = LocalizationManager.getString(R.string.lcm_balance_due);

        mLineOneMessage = formatTitleValue(paidTitle, Money.formatCurrency(paid));
        mLineTwoMessage = formatTitleValue(dueTitle, Money.formatCurrency(due));

        writeToUpperLine(mLineOneMessage);
        writeToLowerLine(mLineTwoMessage);
    }

    public void displayOrderInfo(DBOrder order) {
        if (!isConnected()) {
            return;
        }

        cancelWelcomeMessageTimer();

        final String subtotalTitle = LocalizationManager.getString(R.string.lcm_subtotal);
        final String taxTitle = LocalizationManager.getString(R.string.lcm_tax);
        final String totalTitle = LocalizationManager.getString(R.string.lcm_total);

        final String subtotalStr = String.format("%s %s", subtotalTitle,
                Money.formatCurrency(order.getSubTotalExclTax()));
        final String taxStr = String.format("%s %s", taxTitle,
                Money.formatCurrency(order.getTaxAmount()));

        // The subtotal text takes the title slot and the tax text the value slot, so the tax is
        // right-aligned on the same line.
        mLineOneMessage = formatTitleValue(subtotalStr.trim(), taxStr.trim());
        mLineTwoMessage = formatTitleValue(totalTitle, Money.formatCurrency(order.getTotal()));

        writeToUpperLine(mLineOneMessage);
        writeToLowerLine(mLineTwoMessage);
    }

    private void printWelcomeMessage() {
        if (!isConnected()) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // "Welcome to " is 11 characters, so names longer than the line width minus 11 fall back
        // to "Welcome!". centerString cuts any text longer than the line.
        String welcomeMessage = company != null && company.name.length() <= getLineLength() - 11
                ? String.format("Welcome to %s!", company.name) : "Welcome!";

        final String todayDate = LocalizationManager.formatDate(new Date(), 65553);

        welcomeMessage = centerString(welcomeMessage);
        String todayDateStr = centerString(todayDate);

        writeToUpperLine(welcomeMessage);
        writeToLowerLine(todayDateStr);
    }

    /**
     * Any odd space goes on the left. With a width of 20 and a 7-character value, difference = 13
     * and extra = 6.5. The value is left-padded to 7 + (int)(1 + 6.5) = 14, then right-padded by 6
     * to reach 20.
     */
    private String centerString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        if (value.length() >= getLineLength()) {
            return trimString(value, getLineLength());
        }

        double difference = getLineLength() - value.length();
        double extra = difference / 2.0;
        value = leftPad(value, value.length() + (int) (difference % 2 + extra));
        value = rightPad(value, value.length() + (int) extra);
        return value;
    }

    /**
     * Title goes left and value right, split by at least one space. With a width of 20, "Total"
     * and "$12.50" become the title padded to 20 - 6 - 1 = 13, a space and the value, 20
     * characters in all.
     */
    private String formatTitleValue(final String title, final String value) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(value)) {
            return "";
        }

        if (TextUtils.isEmpty(title)) {
            return leftPad(value, getLineLength());
        } else if (TextUtils.isEmpty(value)) {
            return rightPad(title, getLineLength());
        }

        final String trimmedValue = trimString(value, getLineLength());

        // A value within 2 characters of the line width is dropped, and only the padded title is
        // shown.
        String result = trimmedValue.length() + 2 >= getLineLength()
                ? title
                : rightPad(title, getLineLength() - trimmedValue.length() - 1) + " " + trimmedValue;

        return rightPad(result, getLineLength());
    }

    /**
     * String.format pads but never shortens, so trimString cuts longer input to length. Empty
     * input gives "", not a line of spaces.
     */
    private String leftPad(String value, int length) {
        if (TextUtils.isEmpty(value) || length <= 0) {
            return "";
        }

        value = String.format("%" + length + "s", value);
        value = trimString(value, length);
        return value;
    }

    private String rightPad(String value, int length) {
        if (TextUtils.isEmpty(value) || length <= 0) {
            return "";
        }

        value = String.format("%-" + length + "s", value);
        value = trimString(value, length);
        return value;
    }

    private String trimString(String value, int length) {
        if (TextUtils.isEmpty(value) || length <= 0) {
            return "";
        }

        value = value.substring(0, Math.min(value.length(), length));
        return value;
    }

    /**
     * Every display path checks isConnected first, so writes happen only while the subclass
     * reports a connection.
     */
    protected abstract boolean isConnected();
    protected abstract boolean disconnect();

    protected abstract void writeToUpperLine(String message);
    protected abstract void writeToLowerLine(String message);

    protected abstract int getLineLength();
}
