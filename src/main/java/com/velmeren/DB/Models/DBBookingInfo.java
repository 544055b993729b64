package com.velmeren.DB.Models;

import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * DBManager replaces this table with the DBBookingInfo view over DBBooking (one row per booking
 * group), which the appointments list reads with raw SQL.
 */
@Table(name = "DBBookingInfo", id = "_id")
public class DBBookingInfo extends SyncableEntity {
}
