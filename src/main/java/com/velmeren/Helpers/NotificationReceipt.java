/*
 * The slip layout is inflated off-screen and filled from the order, then drawn to a bitmap sized
 * for the default printer and sent to it as an image.
 */
package com.velmeren.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.databinding.FragmentNotificationReceiptBinding;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * The short slip printed when an online order arrives: its number, dates and total.
 */
public class NotificationReceipt {
    private static final int DATE_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;

    public static void printForOnlineOrder(DBOrder order) {
        Printer printer = DeviceManager.getDefaultPrinter();
        // Without a default printer the slip is skipped and only logged.
        if (printer == null) {
            LogManager.log("No printer for the notification slip of %s", order);
            return;
        }

        // The current activity is preferred so the layout inflates with its theme; the application
        // context is used when no activity is shown.
        Context context = ActivityManagerBase.getActivity() != null ? ActivityManagerBase.getActivity() : ActivityManagerBase.getApplicationContext();
        FragmentNotificationReceiptBinding binding = FragmentNotificationReceiptBinding.inflate(LayoutInflater.from(context));
        binding.orderId.setText(String.format("#%s", order.getDisplayOrderId()));
        // A missing date prints as an empty field rather than failing.
        binding.orderDate.setText(order.createdOn != null ? LocalizationManager.formatDate(order.createdOn, DATE_FORMAT_FLAGS) : "");
        binding.orderDeliveryDate.setText(order.shippingDate != null ? LocalizationManager.formatDate(order.shippingDate, DATE_FORMAT_FLAGS) : "");
        // The total uses the current company's currency format from Money.
        binding.orderTotal.setText(Money.formatCurrency(order.getTotal()));

        // The rendered view becomes the bitmap the printer receives, printed under the order's id.
        Bitmap slip = ReceiptPrinting.createScreenshot(binding.getRoot(), printer);
        printer.printImage(order.getId(), slip, false);
    }
}
