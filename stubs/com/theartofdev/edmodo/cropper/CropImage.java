// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): a plain crop
// screen that centre-crops the picture to the asked aspect ratio; only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_URI = "CROP_IMAGE_EXTRA_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    public static Builder activity(Uri uri) {
        return new Builder(uri);
    }

    /** The crop screen's result, or null when it returned no data (cancelled). */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(EXTRA_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class Builder {
        private final Intent intent = new Intent();

        Builder(Uri uri) {
            intent.setData(uri);
        }

        public Builder setCropShape(CropImageView.CropShape shape) {
            // The shape is ignored here; the library draws its crop window in this shape.
            return this;
        }

        /** Aspect ratio x:y of the crop. */
        public Builder d(int x, int y) {
            intent.putExtra("aspectX", x).putExtra("aspectY", y);
            return this;
        }

        /** Colour resource of the crop button. */
        public Builder e(int color) {
            intent.putExtra("buttonColor", color);
            return this;
        }

        /** Colour resource of the screen's background. */
        public Builder c(int color) {
            intent.putExtra("backgroundColor", color);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
