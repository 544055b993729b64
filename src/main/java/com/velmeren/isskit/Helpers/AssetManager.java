package com.velmeren.isskit.Helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files, assets and images of the app.
 */
public class AssetManager extends ActivityManagerBase {

    public static String getFilesDir() {
        return getApplicationContext().getFilesDir().getPath();
    }

    public static String getCacheDir() {
        return getApplicationContext().getCacheDir().getPath();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * @return the bitmap as a Base64 PNG without line breaks, or null without a bitmap
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits in the given size. A bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap clampBitmapSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Lets the minute wheel of the picker step by the interval: it then shows "00", "15", "30",
     * "45" for 15, and its value is the index of the step.
     */
    public static void configureTimePickerInterval(TimePicker timePicker, int minutesInterval) {
        int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");
        NumberPicker minutePicker = minuteId != 0 ? timePicker.findViewById(minuteId) : null;
        if (minutePicker == null || minutesInterval <= 0) {
            return;
        }

        int steps = 60 / minutesInterval;
        String[] values = new String[steps];
        for (int i = 0; i < steps; i++) {
            values[i] = String.format(Locale.US, "%02d", i * minutesInterval);
        }
        minutePicker.setMinValue(0);
        // The displayed values must not be shorter than the range, so the range shrinks first.
        minutePicker.setDisplayedValues(null);
        minutePicker.setMaxValue(steps - 1);
        minutePicker.setDisplayedValues(values);
    }

    public static JSONObject loadJSONObject(String assetName) {
        try {
            return new JSONObject(loadAsset(assetName));
        } catch (Exception e) {
            LogManager.log(e, "Failed to load the asset " + assetName);
            return null;
        }
    }

    public static JSONArray loadJSONArray(String assetName) {
        try {
            return new JSONArray(loadAsset(assetName));
        } catch (Exception e) {
            LogManager.log(e, "Failed to load the asset " + assetName);
            return null;
        }
    }

    private static String loadAsset(String assetName) throws Exception {
        try (InputStream input = getApplicationContext().getAssets().open(assetName)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * @param namePattern regular expression the whole file name must match
     * @param recursive   whether files of subdirectories are listed too
     */
    public static List<File> fileListInDir(String dirPath, String namePattern, boolean recursive) {
        List<File> result = new ArrayList<>();
        collectFiles(new File(dirPath), Pattern.compile(namePattern), recursive, result);
        return result;
    }

    private static void collectFiles(File dir, Pattern namePattern, boolean recursive, List<File> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    collectFiles(file, namePattern, true, result);
                }
            } else if (namePattern.matcher(file.getName()).matches()) {
                result.add(file);
            }
        }
    }

    /**
     * Writes the files, each under its own name, into a new zip archive.
     */
    public static void zipFilesToArchive(List<File> files, String zipFilePath) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream input = new FileInputStream(file)) {
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * Zips on a background thread; the callback gets the archive path or the error there.
     */
    public static void zipFilesToArchiveAsync(final List<File> files, final String zipFilePath, final Callback callback) {
        new Thread(() -> {
            try {
                zipFilesToArchive(files, zipFilePath);
                if (callback != null) {
                    callback.onSuccess(zipFilePath);
                }
            } catch (Exception e) {
                LogManager.log(e, "Failed to zip files into " + zipFilePath);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, "ZipFiles").start();
    }

    /**
     * @return the key store saved in the files directory, or null when there is none
     */
    public static KeyStore loadKeyStore(String fileName, char[] password) {
        File file = new File(getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(input, password);
            return keyStore;
        } catch (Exception e) {
            LogManager.log(e, "Failed to load the key store " + fileName);
            return null;
        }
    }

    public static void writeToFile(KeyStore keyStore, String fileName, char[] password) throws Exception {
        try (OutputStream output = new FileOutputStream(new File(getFilesDir(), fileName))) {
            keyStore.store(output, password);
        }
    }
}
