// Stand-in for Android-Image-Cropper (not served by any registry): the options of the crop window.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { ON }

    public enum CropShape { OVAL }
}
