package com.velmeren.Syncronization.Specific.TeeSheet;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A tee sheet check-in: the players of one or more tee times with their fees. It is kept with the
 * order made from it, so that the check-in can be updated when the order completes and voided when
 * the order is abandoned.
 */
public class TeeSheetCheckIn {
    @Expose
    public int id;
    @Expose
    public String courseName;
    @Expose
    public Date teeTime;
    @Expose
    public String startingTee;
    @Expose
    public List<TeeSheetCustomer> customers = new ArrayList<>();
}
