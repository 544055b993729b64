/*
 * Stores currency rows and decides whether cash totals need rounding, which is true only when the
 * current company's currency code is exactly "CAD".
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

@SuppressWarnings({"unused", "WeakerAccess"})
@Table(name = "DBCurrency", id = "_id")
public class DBCurrency extends SyncableEntity {
    public static final String USD = "USD";
    public static final String CAD = "CAD";

    @Column
    public String currencySign;

    @Column
    public String name;

    @Column
    public String currencyCode;

    @Column
    public String customFormatting;

    @Column
    public String displayLocale;

    @Column
    public Integer displayOrder;

    // Returns false when there is no current company or it has no currency. The code comparison is
    // case-sensitive.
    public static boolean isCashRoundingRequired() {
        DBCompany company = DBCompany.currentCompany();
        DBCurrency currency = company != null ? company.getCurrency() : null;
        return currency  != null && CAD.equals(currency.currencyCode);
    }
}
