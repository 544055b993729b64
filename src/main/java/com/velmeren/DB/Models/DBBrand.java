/*
 * Persists a brand row and offers a static checksum lookup by server id. The lookup returns -1 for
 * a null id, for a missing row and for a null checksum.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(name = "DBBrand", id = "_id")
public class DBBrand extends SyncableEntity {
    @Column
    public String name;

    @Column
    public Integer companyId;

    @Column
    public String brandCode;

    @Column
    public Integer checksum;

    public static Integer getChecksumForId(Integer brandId) {
        if(brandId == null) return -1;
        // Matches the id column; the local primary key is the separate _id column named in @Table.
        DBBrand brand = new Select().from(DBBrand.class).where("id= ?", brandId).executeSingle();
        if(brand != null && brand.checksum != null) {
            return brand.checksum;
        }
        return -1;
    }

    @Override
    public String toString() {
        return super.toString() + String.format("@name:%s@companyId%s@brandCode:%s@checksum:%s",
                name, companyId, brandCode, checksum);
    }
}
