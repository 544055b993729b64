/*
 * Prints bitmaps through the Android print framework. SystemPrintJob takes the current activity,
 * hands the task's image to PrintManager through ImagePrintAdapter and reports success right after
 * the hand-off. The framework then drives layout and writing on its own. ImagePrintAdapter keeps
 * the attributes from the latest onLayout and a cached page size that onWrite reuses, so layout
 * must come before write. It slices the image into strips that fill the page width and writes them
 * as PDF pages. The printer needs no connection: it reports ready on initialize and turns off
 * queueing and broadcast observing.
 */
package com.velmeren.Devices.Printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView

import com.velmeren.DB.Models.DBPrintTask
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.isskit.Helpers.ActivityManagerBase
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager

import java.io.FileOutputStream
import kotlin.math.ceil

class SystemPrinter(context: Context?) : Printer(context, DEFAULT_PRINTER_ID, DEFAULT_PRINTER_NAME) {
    private class ImagePrintAdapter(private val context: Context,
                                    private val bitmap: Bitmap) : PrintDocumentAdapter() {

        /**
         * Canvas size measured for attributesCache. It is null until first read and reset on each
         * layout.
         */
        private var pageSizeCache: Pair<Int, Int>? = null
        /**
         * Attributes from the most recent onLayout, or the A4 defaults before then; onWrite builds
         * its document from these.
         */
        private var attributesCache = DEFAULT_ATTRIBUTES

        private val pageSize: Pair<Int, Int>
            get() = pageSizeCache ?: run {
                val doc = PrintedPdfDocument(context, attributesCache)
                val page = doc.startPage(0)
                val width = page.canvas.width
                val height = page.canvas.height
                doc.finishPage(page)
                doc.close()

                Pair(width, height).apply {
                    pageSizeCache = this
                }
            }

        /**
         * Bitmap rows that fit on one page. The image is scaled so its width fills the page width
         * minus both margins, and the content height is converted back into bitmap rows. For a
         * 595×842 canvas and a 1200-pixel-wide bitmap, contentWidth 511 gives a scale of about
         * 0.426, so 758 content points become 1780 rows.
         */
        private val scaledPageHeight: Int
            get() {
                val pageSize = pageSize
                val pageWidth = pageSize.first
                val pageHeight = pageSize.second

                //Available space on the page
                val contentWidth = pageWidth - 2 * DEFAULT_MARGIN
                val contentHeight = pageHeight - 2 * DEFAULT_MARGIN

                val scaleFactor = contentWidth.toFloat() / bitmap.width.toFloat()

                return (contentHeight / scaleFactor).toInt()
            }

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?,
                              cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) {
            try {
                // New attributes can change the media size, so the cached size is dropped before
                // the page count is recomputed.
                attributesCache = newAttributes ?: DEFAULT_ATTRIBUTES
                pageSizeCache = null

                val pageHeight = scaledPageHeight
                val offset = bitmap.height
                // Rounds up so a final partial strip gets its own page. A 4000-row bitmap at 1780
                // rows per page gives ceil(2.247) = 3 pages.
                val pageCount = ceil(offset.toFloat() / pageHeight.toFloat()).toInt()

                val printDocInfo = PrintDocumentInfo
                        .Builder(DEFAULT_DOCUMENT_NAME)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                        .setPageCount(pageCount)
                        .build()

                // Passing true marks the content as changed on every layout.
                callback?.onLayoutFinished(printDocInfo, true)
            } catch (e: Exception) {
                LogManager.logWithPrefix("System printer", e)
                callback?.onLayoutFailed(e.message)
            }
        }

        override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor,
                             cancellationSignal: CancellationSignal, callback: WriteResultCallback) {

            // Built from the attributes of the last onLayout, so the page size matches the one the
            // page count was computed from.
            val document = PrintedPdfDocument(context, attributesCache)
            var page: PdfDocument.Page? = null

            try {
                val pageSize = pageSize
                val pageWidth = pageSize.first
                val pageHeight = pageSize.second

                val contentHeight = scaledPageHeight
                var verticalOffset = 0

                //Available space on the page
                val contentWidth = pageWidth - 2 * DEFAULT_MARGIN

                val scaleFactor = contentWidth.toFloat() / bitmap.width.toFloat()
                var pageIndex = 0

                // Every slice is written whatever page ranges were requested, and ALL_PAGES is
                // reported at the end.
                while (verticalOffset < bitmap.height) {
                    // Check cancellation signal
                    if (cancellationSignal.isCanceled) {
                        callback.onWriteCancelled()
                        return
                    }

                    // Calculate the content height for the current page
                    val currentContentHeight = minOf(contentHeight, bitmap.height - verticalOffset)

                    // Define the source rectangle from the image for this slice
                    val srcRect = Rect(
                            0,
                            verticalOffset,
                            bitmap.width,
                            verticalOffset + currentContentHeight
                    )

                    // Create a new page for the PDF document
                    val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageIndex++).create()
                    page = document.startPage(pageInfo)
                    // Calculate the destination rectangle on the PDF page
                    val destRect = RectF(
                            DEFAULT_MARGIN.toFloat(),
                            DEFAULT_MARGIN.toFloat(),
                            (DEFAULT_MARGIN + contentWidth).toFloat(),
                            (DEFAULT_MARGIN + (currentContentHeight * scaleFactor)).toFloat()
                    )

                    page.canvas.drawBitmap(bitmap, srcRect, destRect, null)

                    document.finishPage(page)

                    // Nulling the page after finishing it keeps the finally block from finishing
                    // it a second time.
                    page = null
                    // Move the offset for the next slice
                    verticalOffset += currentContentHeight
                }

                // A cancel that arrives after the last slice still stops the PDF from being
                // written.
                if (cancellationSignal.isCanceled) {
                    callback.onWriteCancelled()
                } else {
                    document.writeTo(FileOutputStream(destination.fileDescriptor))
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                }
            } catch (e: Exception) {
                LogManager.logWithPrefix("System printer", e)
                callback.onWriteFailed(e.message)
            } finally {
                // Finishes any page left open by an exception during drawing, then closes the
                // document. This also runs after the early return on cancellation.
                try {
                    if (page != null) {
                        document.finishPage(page)
                    }
                    document.close()
                } catch (e: Exception) {
                    LogManager.logWithPrefix("System printer", e)
                }
            }
        }

        override fun onFinish() {
            // Outside production, printDebug may still be showing this same bitmap in an overlay,
            // so it is not recycled there.
            if (!Settings.isProduction()) {
                return
            }

            // After this the bitmap must not be used again once the framework has finished with
            // the adapter.
            bitmap.recycle()
        }
    }

    class SystemPrintJob(printer: Printer, task: DBPrintTask) : PrintJob(printer, task) {
        @Throws(Exception::class)
        override fun sendToPrinter(image: Bitmap?, openDrawer: Boolean) {
            // The adapter needs an activity as its context and for PrintManager. Without one the
            // job is logged and finished as successful without printing.
            val activity = ActivityManagerBase.getActivity()
            if (activity == null) {
                LogManager.logWithPrefix(TAG, "Context is missing")
                onPrintJobSuccess()
                return
            }

            // A missing image shows an error toast but still completes the job through
            // onPrintJobSuccess.
            if (image == null) {
                LogManager.logWithPrefix(TAG, "Image is missing")
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.printer_missing_data_to_print))
                onPrintJobSuccess()
                return
            }

            // For debug purposes
            if (!Settings.isProduction()) {
                printDebug(image)
            }

            val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter = ImagePrintAdapter(activity, image)

            LogManager.logWithPrefix(TAG, "Run the system print manager...")
            // print returns after queuing; layout and writing run later through the adapter.
            // Success here therefore means only that printing was started.
            printManager.print(DEFAULT_PRINT_JOB_NAME, printAdapter, null)

            onPrintJobSuccess()
        }

        /**
         * The adapter keeps the bitmap after sendToPrinter returns and recycles it itself in
         * onFinish.
         */
        override fun isImageDataDisposable(): Boolean {
            return false
        }

        /**
         * Errors are logged and then sent down the success path, so the job still completes.
         */
        override fun onPrintJobError(error: Exception?) {
            LogManager.logWithPrefix("Print Job Log", error)
            onPrintJobSuccess()
        }

        override fun onPrintJobSuccess() {
            LogManager.logWithPrefix(TAG, "The print job completed")
            super.onPrintJobSuccess()
        }

        companion object {
            private const val TAG = "System printer"
        }

        /**
         * Lays the bitmap over the activity's decor view in a full-size scroll view, and tapping
         * the image removes the overlay. It runs on the UI thread because it changes the view
         * hierarchy.
         */
        private fun printDebug(image: Bitmap) {
            val activity = ActivityManagerBase.getActivity() ?: return

            activity.runOnUiThread {
                val decor = activity.window.decorView as ViewGroup
                val scrollView = ScrollView(activity)
                val imageView = ImageView(activity)
                imageView.setBackgroundColor(Color.LTGRAY)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setImageBitmap(image)
                imageView.setPadding(50, 50, 50, 50)
                imageView.setOnClickListener { decor.removeView(scrollView) }
                val content = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 10, 0, 0)
                scrollView.addView(imageView, params)
                decor.addView(scrollView, content)
            }
        }
    }

    /**
     * There is nothing to connect to, so the printer is marked ready right after its saved
     * properties are restored.
     */
    override fun initialize() {
        restoreSavedProperties()
        onPrinterReady()
    }

    override fun getType(): Type {
        return Type.System
    }

    override fun isKitchenPrinter(): Boolean {
        return false
    }

    override fun isPosPrinter(): Boolean {
        return false
    }

    override fun isQRPrinter(): Boolean {
        return false
    }

    override fun getDefaultPrintableWidth(): Int? {
        return DEFAULT_A4_RECEIPT_WIDTH
    }

    override fun setObservingBroadcasts(isObserving: Boolean) {
        // Do nothing here
    }

    override fun isObservingBroadcasts(): Boolean {
        return false
    }

    override fun isPrintQueueSupported(): Boolean {
        return false
    }

    override fun setPrinterReady(printerReady: Boolean) {
        // An unchanged state is ignored. False goes through onPrinterClosed, while true only sets
        // the ready flag.
        if (printerReady == isPrinterReady) return

        if (!printerReady) {
            onPrinterClosed()
        } else {
            mIsPrinterReady.set(true)
        }
    }

    override fun createPrintJob(task: DBPrintTask): PrintJob {
        return SystemPrintJob(this, task)
    }

    override fun getName(): String {
        return DEFAULT_PRINTER_NAME
    }

    companion object {
        private const val DEFAULT_PRINTER_ID = "SYSTEM_PRINTER_ID"
        private const val DEFAULT_PRINTER_NAME = "Document Printer"
        private const val DEFAULT_PRINTER_ADDRESS = "Managed by system"
        private const val DEFAULT_PRINT_JOB_NAME = "Document Print"
        private const val DEFAULT_DOCUMENT_NAME = "document_print.png"
        private const val DEFAULT_A4_RECEIPT_WIDTH = 1200
        private const val DEFAULT_DPI = 300
        /**
         * Margin in PDF points, applied to every side of each page.
         */
        private const val DEFAULT_MARGIN = 42

        private const val DEFAULT_RESOLUTION_ID = "resolution_id"
        private val DEFAULT_RESOLUTION = PrintAttributes.Resolution(DEFAULT_RESOLUTION_ID, "print", DEFAULT_DPI, DEFAULT_DPI)

        /**
         * Fallback used before the first layout or when the framework passes no attributes: color
         * A4 at 300 dpi with no minimum margins.
         */
        private val DEFAULT_ATTRIBUTES = PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setResolution(DEFAULT_RESOLUTION)
                .build()
    }

    /**
     * These fields are assigned before initialize runs, so restoreSavedProperties and
     * onPrinterReady already see them set.
     */
    init {
        address = ""
        displayAddress = DEFAULT_PRINTER_ADDRESS
        location = ""
        mInterfaceType = InterfaceType.LAN
        initialize()
    }
}
