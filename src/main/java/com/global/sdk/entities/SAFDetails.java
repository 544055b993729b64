/*
 * Groups stored records of one type with a count and total; both are stored values, not computed
 * from the array.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class SAFDetails {

    private String _safType;
    private Integer _safCount;
    private BigDecimal _safTotal;
    private SAFRecords[] _safRecords;

    public String getSAFType() {
        return _safType;
    }

    public Integer getSAFCount() {
        return _safCount;
    }

    public BigDecimal getSAFTotal() {
        return _safTotal;
    }

    public SAFRecords[] getSAFRecords() {
        return _safRecords;
    }
}
