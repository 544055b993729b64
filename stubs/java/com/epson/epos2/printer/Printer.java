// Stand-in for Epson ePOS2 (not served by any registry): a printer that keeps what it is sent; sendData writes the text as epson-<n>.txt and the images as epson-<n>.png under -Dstub.printer.dir (default: the app's cache dir).
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Printer {
    public static final int FALSE = 0;
    public static final int PARAM_DEFAULT = -2;
    public static final int CUT_FEED = 1;
    public static final int DRAWER_2PIN = 0;
    public static final int DRAWER_5PIN = 1;
    public static final int PULSE_100 = 0;
    public static final int PAPER_EMPTY = 2;

    private static final int CODE_SUCCESS = 0;
    private static final AtomicInteger sJobCount = new AtomicInteger();

    private final File mDir;
    private final StringBuilder mText = new StringBuilder();
    private final List<Bitmap> mImages = new ArrayList<>();
    private ReceiveListener mListener;
    private String mTarget;

    public Printer(int series, int lang, Context context) {
        // The series and lang arguments are ignored here, while ePOS2 uses them to choose the
        // printer model and its command language. The output folder is the stub.printer.dir
        // property, else the app's cache dir, else java.io.tmpdir when the context is null.
        String dir = System.getProperty("stub.printer.dir");
        File cacheDir = context != null ? context.getCacheDir() : null;
        mDir = dir != null ? new File(dir) : cacheDir != null ? cacheDir : new File(System.getProperty("java.io.tmpdir"));
    }

    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.isEmpty()) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT, "No printer target");
        }
        // Nothing is opened and the timeout is ignored, so any non-empty target counts as
        // connected. ePOS2 instead opens a link to the device and throws when it cannot reach it.
        mTarget = target;
    }

    public synchronized void disconnect() throws Epos2Exception {
        mTarget = null;
    }

    public synchronized PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(mTarget != null);
    }

    public void beginTransaction() throws Epos2Exception {
    }

    public void endTransaction() throws Epos2Exception {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        mListener = listener;
    }

    public synchronized void clearCommandBuffer() {
        mText.setLength(0);
        mImages.clear();
    }

    public synchronized void addText(String text) {
        mText.append(text);
    }

    /** Text size, style and alignment are not kept: the file holds the plain text. */
    public void addTextSize(int width, int height) {
    }

    public void addTextStyle(int reverse, int underline, int bold, int color) {
    }

    public void addTextAlign(int align) {
    }

    public synchronized void addFeedLine(int lines) {
        for (int i = 0; i < lines; i++) {
            mText.append('\n');
        }
    }

    public synchronized void addCut(int type) {
        mText.append("\n[cut]\n");
    }

    public synchronized void addPulse(int drawer, int time) {
        mText.append(drawer == DRAWER_2PIN ? "[drawer kick: 2-pin]\n" : "[drawer kick: 5-pin]\n");
    }

    public synchronized void addImage(Bitmap image, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) {
        mImages.add(image);
        mText.append("[image ").append(width).append('x').append(height).append("]\n");
    }

    /** Writes the buffered commands, empties the buffer and reports the job as printed. */
    public void sendData(int timeout) throws Epos2Exception {
        String jobId;
        synchronized (this) {
            if (mTarget == null) {
                throw new Epos2Exception(Epos2Exception.ERR_CONNECT, "Printer not connected");
            }
            jobId = "epson-" + sJobCount.incrementAndGet();
            try {
                mDir.mkdirs();
                for (int i = 0; i < mImages.size(); i++) {
                    try (OutputStream out = new FileOutputStream(new File(mDir, jobId + (i == 0 ? "" : "-" + (i + 1)) + ".png"))) {
                        mImages.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                try (OutputStream out = new FileOutputStream(new File(mDir, jobId + ".txt"))) {
                    out.write(mText.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new Epos2Exception(Epos2Exception.ERR_FAILURE, "Cannot write " + jobId + ": " + e.getMessage());
            }
            clearCommandBuffer();
        }
        // The listener runs on the calling thread before sendData returns, while ePOS2 returns at
        // once and reports the job later from its own thread.
        ReceiveListener listener = mListener;
        if (listener != null) {
            listener.onPtrReceive(this, CODE_SUCCESS, getStatus(), jobId);
        }
    }
}
