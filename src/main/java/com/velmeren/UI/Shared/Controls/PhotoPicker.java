/*
 * Lets the user take a photo with the camera app and then prepares the saved file. The view itself
 * only inflates the picker layout and exposes its clear button, start button and rounded image
 * view. The static getIntentPhotoPicker creates a unique JPEG file and its content URI and returns
 * a capture intent. After the camera has written that file, getResizeBitmapWithDate reads it back,
 * turns it upright from its EXIF orientation, clamps it to 800×600, stamps the current date in the
 * top-right corner and overwrites the file. Both steps use the static photoUri, photoPath and
 * context, so a picker must be constructed and getIntentPhotoPicker called before the photo is
 * processed.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class PhotoPicker extends LinearLayout {
    /**
     * These three fields are static, so the instance setters write values that every PhotoPicker
     * shares, and the getters return whatever any instance or getIntentPhotoPicker stored last.
     */
    private static int pickerId;
    private static Uri photoUri;
    private static String photoPath;

    private Bitmap image;
    private String imagePath;

    private boolean isImageDelete;
    private ViewGroup paddingLayout;
    private final MaterialGlyphButton clearPhotoPickerButton;
    private final MaterialGlyphButton startPhotoPickerButton;
    private final RoundedCornersImageView roundedCornersImageView;
    /**
     * Static context, set by the most recently constructed picker; the static methods use it for
     * FileProvider and the content resolver.
     */
    static Context context;

    /**
     * FileProvider.getUriForFile looks up the provider registered under this authority to build
     * the content URI.
     */
    private static final String AUTHORITY = "com.velmeren.provider";
    private static final String PHOTOS = "Photos";

    /**
     * Size bounds passed to AssetManager.clampBitmapSize for the photo that is saved.
     */
    private static final int MAX_WIDTH = 800;
    private static final int MAX_HEIGHT = 600;

    public int getPickerId() {
        return pickerId;
    }

    public void setPickerId(int pickerId) {
        this.pickerId = pickerId;
    }

    public ViewGroup getPaddingLayout() {
        return paddingLayout;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public static  String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isImageDelete() {
        return isImageDelete;
    }

    public void setImageDelete(boolean imageDelete) {
        isImageDelete = imageDelete;
    }

    public Button getClearPhotoPickerButton() {
        return clearPhotoPickerButton;
    }

    public MaterialGlyphButton getStartPhotoPickerButton() {
        return startPhotoPickerButton;
    }

    public RoundedCornersImageView getRoundedCornersImageView() {
        return roundedCornersImageView;
    }

    public PhotoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_picker, this, true);

        paddingLayout = (ViewGroup) findViewById(R.id.padding_layout);
        clearPhotoPickerButton = findViewById(R.id.clearButton);
        startPhotoPickerButton = findViewById(R.id.materialGlyphButton);

        roundedCornersImageView = findViewById(R.id.networkImageView);
        // The 18dp radius is converted to pixels for the current screen density.
        roundedCornersImageView.setCornerRadius(AssetManager.dpToPx(18));
    }

    public static Intent getIntentPhotoPicker() {
        // Cleared first, so photoUri stays null if getUriForFile throws below.
        photoUri = null;

        // A random UUID gives each capture a new name, such as filesDir/Photos<uuid>.jpg; PHOTOS
        // is joined to the name with no separator, so the file sits directly in the files
        // directory.
        String photoName = UUID.randomUUID().toString();

        File imagesFolder = new File(AssetManager.getFilesDir(), PHOTOS + photoName + ".jpg");

        if (imagesFolder.exists()) {
            imagesFolder.delete();
        } else {
            // mkdirs makes sure the parent directory exists. photoPath is the file that
            // rotateImageIfRequired reads EXIF from and getResizeBitmapWithDate overwrites.
            imagesFolder.getParentFile().mkdirs();
            photoPath = imagesFolder.getPath();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera app gets a content URI instead of a file path, and
        // FLAG_GRANT_WRITE_URI_PERMISSION grants it temporary write access to that URI.
        photoUri = FileProvider.getUriForFile(context, AUTHORITY, imagesFolder);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }

    /**
     * Returns null if the descriptor can't be opened, if opening or decoding throws IOException,
     * or if decoding yields null. IOExceptions from reading EXIF or writing the file propagate to
     * the caller.
     */
    public static Bitmap getResizeBitmapWithDate() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for a mutable bitmap, because Canvas(Bitmap) throws on an immutable
        // one.
        options.inMutable = true;
        options.inJustDecodeBounds = false;

        Bitmap smallerImage;

        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(photoUri, "r");

            if (parcelFileDescriptor == null) {
                return null;
            }

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            smallerImage = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (IOException e) {
            smallerImage = null;
        } finally {
            // The finally block closes the descriptor on every path, including the early null
            // return.
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException ignored) {}
        }

        if (smallerImage == null) {
            return null;
        }

        // Orientation is read from the file at photoPath rather than from photoUri; both name the
        // same file when they come from getIntentPhotoPicker.
        smallerImage = rotateImageIfRequired(smallerImage);

        Bitmap resultImage = AssetManager.clampBitmapSize(smallerImage, MAX_WIDTH, MAX_HEIGHT);

        String currentTime = LocalizationManager.formatDate(new Date(), 131093);
        Canvas canvas = new Canvas(resultImage);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AssetManager.dpToPx(24));

        // The 2dp black stroke is drawn first and the white fill on top at the same spot, which
        // keeps the text readable on light and dark photos. Drawing them in the other order would
        // let the stroke cover the fill.
        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTextAlign(Paint.Align.RIGHT);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        outlinePaint.setStrokeWidth(AssetManager.dpToPx(2));
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setTextSize(AssetManager.dpToPx(24));

        if (currentTime != null) {
            // With RIGHT alignment, x is the right end of the text and y is its baseline. For
            // example, an 800px-wide image at density 2 gives x = 800 − 60 = 740 and a baseline at
            // 60px.
            canvas.drawText(currentTime, resultImage.getWidth() - AssetManager.dpToPx(30), AssetManager.dpToPx(30), outlinePaint);
            canvas.drawText(currentTime, resultImage.getWidth() - AssetManager.dpToPx(30), AssetManager.dpToPx(30), textPaint);
        }

        // Replaces the captured file with the rotated, clamped and stamped image at JPEG quality
        // 100.
        File file = new File(photoPath);

        OutputStream fOutputStream = new FileOutputStream(file);
        resultImage.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
        fOutputStream.close();

        return resultImage;
    }

    /**
     * Only the 90, 180 and 270 rotation tags change the image. Normal, undefined and mirrored
     * orientations return the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap image) throws IOException {

        ExifInterface ei = new ExifInterface(photoPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(image, 90f);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(image, 180f);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(image, 270f);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return image;
        }
    }

    /**
     * createBitmap applies the rotation with filtering, and width and height swap for 90 and 270
     * degrees. The source is recycled, so the caller must use only the returned bitmap afterwards.
     */
    private static Bitmap rotateImage(Bitmap source, Float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();

        return result;
    }
}
