// Stand-in for Android-Image-Cropper (not served by any registry): no crop window is shown; the image is cut at its centre to the aspect ratio, scaled down into the requested size, and handed back to the fragment as the crop activity's result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * Builds a crop request, but start() opens no crop screen as Android-Image-Cropper does. It crops
 * at once on the calling thread: it cuts the largest centred rectangle of the fixed aspect ratio,
 * or keeps the whole image, and shrinks it to fit inside the requested size. It saves the result
 * as a JPEG in the cache folder and posts the result or the error to the fragment's
 * onActivityResult.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7001;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7002;
    private static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getSerializableExtra(EXTRA_RESULT) : null;
    }

    public static class ActivityResult implements Serializable {
        private final String mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri != null ? uri.toString() : null;
            mError = error;
        }

        public Uri getUri() {
            return mUri != null ? Uri.parse(mUri) : null;
        }

        public Exception getError() {
            return mError;
        }
    }

    public static class ActivityBuilder {
        private final Uri mSource;
        private boolean mFixAspectRatio;
        private int mAspectX = 1;
        private int mAspectY = 1;
        private int mRequestedWidth;
        private int mRequestedHeight;

        ActivityBuilder(Uri source) {
            mSource = source;
        }

        /** Guidelines belong to the crop window, which is not shown. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The shape only marks the crop window; the result is rectangular. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            mRequestedWidth = width;
            mRequestedHeight = height;
            return this;
        }

        /** The crop is the whole centre of the image, never resized by a user, so these limits of the crop window do not apply. */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            return this;
        }

        public ActivityBuilder setMinCropWindowSize(int width, int height) {
            return this;
        }

        /** Crops now and delivers the result to the fragment's onActivityResult on the main thread. */
        public void start(Context context, Fragment fragment) {
            Intent data = new Intent();
            int resultCode;
            try {
                data.putExtra(EXTRA_RESULT, new ActivityResult(crop(context), null));
                resultCode = Activity.RESULT_OK;
            } catch (IOException | RuntimeException e) {
                data.putExtra(EXTRA_RESULT, new ActivityResult(null, e));
                resultCode = CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
            }
            final int code = resultCode;
            new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(CROP_IMAGE_ACTIVITY_REQUEST_CODE, code, data));
        }

        private Uri crop(Context context) throws IOException {
            Bitmap source;
            try (InputStream in = context.getContentResolver().openInputStream(mSource)) {
                source = in != null ? BitmapFactory.decodeStream(in) : null;
            }
            if (source == null) {
                throw new IOException("Cannot read the image " + mSource);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            if (mFixAspectRatio && mAspectX > 0 && mAspectY > 0) {
                // No user moves a crop window here, so the cut is always centred. For example, a
                // 4000×3000 image at 1:1 gives 4000·1 > 3000·1, so the width becomes 3000 and the
                // cut starts 500 pixels from the left.
                if ((long) width * mAspectY > (long) height * mAspectX) {
                    width = height * mAspectX / mAspectY;
                } else {
                    height = width * mAspectY / mAspectX;
                }
            }
            Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            if (mRequestedWidth > 0 && mRequestedHeight > 0 && (width > mRequestedWidth || height > mRequestedHeight)) {
                float scale = Math.min((float) mRequestedWidth / width, (float) mRequestedHeight / height);
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            File file = new File(context.getCacheDir(), "cropped-" + UUID.randomUUID() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        }
    }
}
