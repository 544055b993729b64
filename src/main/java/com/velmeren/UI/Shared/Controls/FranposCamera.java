/*
 * Runs a two-step avatar capture: the system camera app writes a photo to a temp file, an oval 1:1
 * crop screen runs on it, and the decoded crop goes to a CameraCallback. show() starts the capture
 * and saves the file URI in mImageUri. The owning fragment must forward its activity results to
 * handleActivityResult, which moves from capture to crop to callback. Static helpers check camera
 * permission, request it, check that camera hardware exists, and pick a camera id.
 */
package com.velmeren.UI.Shared.Controls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FranposCamera {
    private static final int AVATAR_HEIGHT = 100;
    private static final int AVATAR_WIDTH = 100;

    /**
     * Sentinel for "no camera found". Real ids are parsed from camera id strings, so they are
     * never negative.
     */
    public static final int NO_CAMERA = -1;
    /**
     * The caller matches the permission result against this code.
     */
    public static final int REQUEST_CAMERA_PERMISSION_ID = 144;
    /**
     * Passed to startActivityForResult in show and matched in handleActivityResult, so it must
     * differ from the crop library's request code.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 44;
    /**
     * Must match the authority of a FileProvider declared in the app manifest whose paths include
     * the storage directory, or getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.velmeren.provider";
    /**
     * Written by show and read when the capture result arrives, so show must run before that
     * result is handled.
     */
    private Uri mImageUri;

    protected final Context mContext;
    protected final Fragment mFragment;
    protected final CameraCallback mCallback;

    /**
     * The bitmap can be null if the cropped file cannot be decoded; fileName is the path part of
     * the crop result URI.
     */
    public interface CameraCallback {
        void onPhotoTaken(Bitmap bitmap, String fileName);
    }

    public FranposCamera(Context context, Fragment fragment, CameraCallback callback) {
        mContext = context;
        mFragment = fragment;
        mCallback = callback;
    }

    public void show() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; show then returns
        // without any result or callback.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            File tmpFile = createImageFile();

            // If the temp file cannot be created, nothing is launched.
            if (tmpFile == null) {
                return;
            }

            mImageUri = FileProvider.getUriForFile(mContext, AUTHORITY, tmpFile);
            // With EXTRA_OUTPUT the camera app writes the full-size image to this URI, which is
            // why the capture result Intent is never read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            mFragment.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The UUID becomes the temp-file prefix; createTempFile adds a unique part and ".jpg" and
     * creates an empty file. An IOException returns null.
     */
    private File createImageFile() {
        String imageFileName = UUID.randomUUID().toString();
        File storageDir = new File(AssetManager.getFilesDir());
        File imageFile = null;

        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    /**
     * Capture success starts the crop screen; crop success decodes the result and calls the
     * callback. A cancelled capture or crop ends the flow silently.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                startCropActivity(mImageUri);
            }
            return;
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Without a callback the crop result is dropped before it is decoded.
            if (mCallback == null) {
                return;
            }

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode != Activity.RESULT_OK || result == null) {
                return;
            }

            Uri resultUri = result.getUri();
            if (resultUri == null) {
                return;
            }

            Bitmap bitmap = getBitmapFromUri(resultUri);
            String fileName = resultUri.getPath();

            mCallback.onPhotoTaken(bitmap, fileName);
        }
        // Checked after the request-code branches and regardless of request code; the crop library
        // reports failures with this result code, and its error is logged.
        if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result == null) {
                return;
            }
            Exception exc = result.getError();
            LogManager.log(exc);
        }
    }

    /**
     * inMutable makes the decoded bitmap editable. Returns null if the stream cannot be opened,
     * read or decoded.
     */
    public Bitmap getBitmapFromUri(Uri selectedImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        try {
            InputStream imageStream = mContext.getContentResolver().openInputStream(selectedImage);

            if (imageStream == null) {
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startCropActivity(Uri imageUri) {
        // Sizes are 100 by 100 in dp, converted to pixels by AssetManager.dpToPx; the crop window
        // minimum is 102 dp. The library returns its result to mFragment with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .setRequestedSize(AssetManager.dpToPx(AVATAR_WIDTH), AssetManager.dpToPx(AVATAR_HEIGHT))
                .setMinCropResultSize(AssetManager.dpToPx(AVATAR_WIDTH), AssetManager.dpToPx(AVATAR_HEIGHT))
                .setMinCropWindowSize(AssetManager.dpToPx(AVATAR_WIDTH + 2), AssetManager.dpToPx(AVATAR_HEIGHT + 2))
                .start(mContext, mFragment);
    }

    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permission result is identified by REQUEST_CAMERA_PERMISSION_ID.
     */
    public static void requestCameraPermission(Activity activity) {
        BroadcastManager.requestPermissions(REQUEST_CAMERA_PERMISSION_ID, new String[]{Manifest.permission.CAMERA}, true);
    }

    /**
     * True only if the activity is non-null, the device reports FEATURE_CAMERA_ANY and
     * CameraManager lists at least one id. For example, the feature flag with an empty id list
     * returns false, and any exception while querying also returns false.
     */
    public static boolean isAvailable(Activity activity) {
        boolean hasCamera = false;

        if (activity != null) {
            hasCamera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            try {
                CameraManager manager = ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE));
                String[] cameraIds = manager.getCameraIdList();
                if (cameraIds.length <= 0) {
                    hasCamera = false;
                }
            } catch (Exception e) {
                hasCamera = false;
            }
        }

        return hasCamera;
    }

    /**
     * Returns the most relevant camera ID to use for photo capture.
     * Prefers the back-facing camera if available, then the front-facing camera,
     * then any other camera, or NO_CAMERA if none are available.
     *
     * @param context The context used to access the system CameraManager.
     * @return The selected camera ID as an integer, or NO_CAMERA if no valid camera is found.
     */
    public static int getAvailableCameraId(Context context) {

        // Each slot stays NO_CAMERA until an id with that facing is seen.
        int defaultCamId = NO_CAMERA;
        int frontCamId = NO_CAMERA;
        int backCamId = NO_CAMERA;

        CameraManager manager =
                (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return defaultCamId;
        }

        try {
            String[] cameraIds = manager.getCameraIdList();
            // A later id of the same facing overwrites an earlier one. For ids "0" back and "1"
            // front the slots end as back 0 and front 1, and 0 is returned.
            for (String id : cameraIds) {
                CameraCharacteristics characteristics =
                        manager.getCameraCharacteristics(id);

                Integer facing =
                        characteristics.get(CameraCharacteristics.LENS_FACING);

                // Ids with no LENS_FACING value, or external lenses, fall into the default slot.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCamId = Integer.parseInt(id);
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontCamId = Integer.parseInt(id);
                } else {
                    defaultCamId = Integer.parseInt(id);
                }
            }

        } catch (CameraAccessException e) {
            // Ids parsed before the failure are discarded.
            Log.e("FranposCamera", "CameraAccessException: " + e.getMessage());
            return NO_CAMERA;
        }

        // Back beats front, and front beats default; with only an external id "2", 2 is returned.
        if (backCamId != NO_CAMERA) {
            return backCamId;
        } else if (frontCamId != NO_CAMERA) {
            return frontCamId;
        }

        return defaultCamId;
    }

}
