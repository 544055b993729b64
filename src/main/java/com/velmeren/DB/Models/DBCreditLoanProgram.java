package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * The company's consumer credit (loan) program; the CreditLoan payment method is offered only
 * when it names a provider.
 */
@Table(name = "DBCreditLoanProgram", id = "_id")
public class DBCreditLoanProgram extends SyncableEntity {

    public enum Provider {
        None(0),
        Vyze(1);

        private final int id;

        Provider(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        // A null or unknown id gives None.
        public static Provider fromId(Integer id) {
            if (id != null) {
                for (Provider provider : values()) {
                    if (provider.id == id) {
                        return provider;
                    }
                }
            }
            return None;
        }
    }

    @Column
    public Integer companyId;

    @Column
    public Integer providerId;

    // The synced row, deleted or not: callers check isDeleted themselves.
    public static DBCreditLoanProgram currentCreditLoanProgram() {
        return new Select()
                .from(DBCreditLoanProgram.class)
                .orderBy("isDeleted, _id DESC")
                .executeSingle();
    }

    public Provider getProvider() {
        return Provider.fromId(providerId);
    }
}
