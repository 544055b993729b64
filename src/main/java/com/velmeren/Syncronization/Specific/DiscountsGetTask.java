package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

/**
 * Downloads the discounts (their time ranges, products, categories and brands follow in tasks of
 * their own).
 */
public class DiscountsGetTask extends StandardGetTask {
    public DiscountsGetTask(Map<String, Object> params) {
        super("pos/discounts", params, DBDiscount.class);
    }
}
