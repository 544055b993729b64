/*
 * Models a tip row tied either to an order, through the inherited order ids, or to a time-clock
 * entry, together with its amount, refund totals and the employee who receives it. Constructors
 * copy the link fields from the source object, and a refund tip is built as a negated copy of
 * another tip. The nested Level class describes four preset tip choices whose value and type live
 * in app Settings rather than in the table. Each Level getter rereads Settings, the setters only
 * change memory, and save writes both values back.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.DateUtil;

import java.lang.reflect.Array;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unused")
@Table(id = "_id", name = "DBTip")
public class DBTip extends OrderChildObject {

    @Column(index = true)
    public Integer paymentId;
    @Column(index = true)
    public Long paymentMobileId;
    @Column
    public double amount;
    @Column
    public Double refundedAmount;
    @Column
    public Double originalAmount;
    @Column
    public Date createdOn = DateUtil.sqlNow();
    @Column
    public Integer employeeId;
    @Column
    public Long timeClockMobileId;
    @Column
    public Integer timeClockId;
    @Column
    public Integer splitBillNumber;

    /**
     * Lazily filled cache used by getEmployee.
     */
    private DBEmployee mEmployee;

    public DBTip() {}

    /**
     * Copies both the order's serverId and mobileId into the inherited link fields; the Double
     * amount is unboxed, so it must not be null.
     */
    public DBTip(DBOrder order, Double amount) {
        this();
        this.orderId = order.serverId;
        this.orderMobileId = order.mobileId;
        this.amount = amount;
    }

    public DBTip(DBOrder order, DBEmployee employee, Double amount) {
        this(order, amount);
        this.employeeId = employee.serverId;
    }

    /**
     * Time-clock tips set no order ids; they link to the shift through its mobile and server ids
     * and take the employee from it.
     */
    public DBTip(DBTimeClock timeClock, Double amount) {
        this();
        this.employeeId = timeClock.employeeId;
        this.amount = amount;
        this.timeClockMobileId = timeClock.mobileId;
        this.timeClockId = timeClock.serverId;
    }

    /**
     * use to add refunded tip
     */
    public DBTip(DBOrder order, DBTip tip) {
        // The refund tip carries the negated amount, e.g. a 5.00 tip yields -5.00, and keeps the
        // same employee.
        this(order, -tip.amount);
        this.employeeId = tip.employeeId;
    }

    public DBEmployee getEmployee() {
        // Looks the employee up once and caches it; with no employeeId nothing is queried, and a
        // lookup that yields null is repeated on the next call.
        if (mEmployee == null && employeeId != null) {
            mEmployee = DBEmployee.findById(DBEmployee.class, employeeId);
        }
        return mEmployee;
    }

    public boolean isRefunded() {
        // Both sides go through Money.roundToCents before the equality test, so only a refund that
        // matches the tip after that rounding counts.
        return Money.roundToCents(refundedAmount) == Money.roundToCents(amount);
    }

    @Override
    public String toString() {
        DBEmployee employee = getEmployee();
        // Shows "Unknown" when no employee can be found.
        String employeeName = employee != null ? employee.getFirstNameWithLastInitial() : "Unknown";
        return String.format("%s:%s:%s", super.toString(), employeeName, amount);
    }

    //region Levels

    public static class Level {
        private static final String TIP_LEVEL_KEY_FORMAT = "TIPS_LEVEL_%s_KEY";
        /**
         * Defaults for levels 1 to 4, in order; they are read as percentages because a new Level
         * starts as PERCENT.
         */
        private static final int[] sDefaultValues = new int[]{15, 18, 20, 25};

        private int mLevel;
        private int mValue;
        private Type mType;

        public static int getDefaultValue(int level) {
            // Levels are 1-based: level 2 gives 18, while 0 or anything above 4 gives 0.
            if (level > 0 && level <= Array.getLength(sDefaultValues)) {
                return sDefaultValues[level - 1];
            }
            return 0;
        }

        public enum Type {
            PERCENT, AMOUNT;

            @Override
            public String toString() {
                if (this == PERCENT) {
                    return "%";
                } else if (this == AMOUNT) {
                    // The AMOUNT symbol is the current company's currency sign, falling back to
                    // "?" when the company or its currency is missing.
                    DBCompany company = DBCompany.currentCompany();
                    if (company == null) {
                        return "?";
                    }
                    DBCurrency currency = company.getCurrency();
                    if (currency == null) {
                        return "?";
                    }
                    return currency.currencySign;
                }
                return "?";
            }
        }

        /**
         * Sets the default value and PERCENT in memory only; the getters replace both with
         * whatever Settings holds.
         */
        public Level(int level) {
            mLevel = level;
            mType = Type.PERCENT;
            mValue = getDefaultValue(level);
        }

        public int getLevel() {
            return mLevel;
        }

        public int getValue() {
            // Rereads Settings on every call and overwrites mValue, so a setValue not yet followed
            // by save is lost here.
            mValue = Settings.getInt(getValueKey(), getDefaultValue(getLevel()));
            return mValue;
        }

        public void setValue(int value) {
            mValue = value;
        }

        public Type getType() {
            // Type.valueOf throws if the stored name matches no constant.
            mType = Type.valueOf(Settings.getString(getTypeKey(), Type.PERCENT.name()));
            return mType;
        }

        public void setType(Type type) {
            mType = type;
        }

        /**
         * Writes the in-memory value and type, so call the setters first; calling a getter in
         * between reloads the stored values.
         */
        public void save() {
            Settings.putInt(getValueKey(), mValue);
            Settings.putString(getTypeKey(), mType.name());
        }

        public String getValueKey() {
            // Level 2 gives the key TIPS_LEVEL_2_KEY.
            return String.format(Locale.US, TIP_LEVEL_KEY_FORMAT, String.valueOf(getLevel()));
        }

        public String getTypeKey() {
            // Level 2 gives TIPS_LEVEL_TYPE2_KEY, so the value and type keys of a level never
            // collide.
            return String.format(Locale.US, TIP_LEVEL_KEY_FORMAT, "TYPE" + String.valueOf(getLevel()));
        }

        public Double getTipAmountFor(Double amount) {
            int value = getValue();
            // AMOUNT returns the fixed value whatever the bill is; PERCENT takes value percent of
            // amount, e.g. 18 on 50.00 gives 9.00.
            if (getType() == Type.AMOUNT) {
                return Money.roundToCents(value);
            }
            return Money.roundToCents(amount * value / 100);
        }

        @Override
        public String toString() {
            Type type = getType();
            int value = getValue();
            if (type == Type.AMOUNT) {
                return Money.formatCurrency(value);
            }
            return String.format(Locale.US, "%d%%", value);
        }
    }

    /**
     * Builds levels 1 through 4; each one reads its saved value and type from Settings only when
     * asked.
     */
    public static ArrayList<Level> defaultTipLevels() {
        ArrayList<Level> levels = new ArrayList<>();
        levels.add(new Level(1));
        levels.add(new Level(2));
        levels.add(new Level(3));
        levels.add(new Level(4));
        return levels;
    }

    //endregion
}
