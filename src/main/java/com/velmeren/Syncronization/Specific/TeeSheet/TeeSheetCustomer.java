package com.velmeren.Syncronization.Specific.TeeSheet;

import com.google.gson.annotations.Expose;

/**
 * A player of a tee sheet check-in, with the green and cart fees (and their product SKUs) of the
 * player's tee time. A player without a customer id is a guest.
 */
public class TeeSheetCustomer implements Cloneable {
    @Expose
    public int customerId;
    @Expose
    public String firstName;
    @Expose
    public String lastName;
    @Expose
    public int teeTimeId;
    @Expose
    public Double greenFee;
    @Expose
    public String greenSku;
    @Expose
    public Double cartFee;
    @Expose
    public String cartSku;

    public boolean isGuest() {
        return customerId <= 0;
    }

    public String getPlayerName() {
        return lastName == null || lastName.isEmpty() ? firstName : String.format("%s %s", firstName, lastName);
    }

    @Override
    public TeeSheetCustomer clone() {
        try {
            return (TeeSheetCustomer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The same player (same customer id and name) counts once, whichever check-in names it.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TeeSheetCustomer)) {
            return false;
        }
        TeeSheetCustomer other = (TeeSheetCustomer) o;
        return customerId == other.customerId
                && java.util.Objects.equals(firstName, other.firstName)
                && java.util.Objects.equals(lastName, other.lastName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(customerId, firstName, lastName);
    }
}
