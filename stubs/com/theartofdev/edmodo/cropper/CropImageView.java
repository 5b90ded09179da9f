// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): the view that
// shows the picture to crop, with the shape and result types the app names.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropShape { RECTANGLE }

    public CropImageView(Context context) {
        super(context);
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped picture's uri. */
        public Uri j() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
