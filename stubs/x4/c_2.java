// Stand-in for the User Messaging Platform's consent information, under the short name the code
// uses: no consent server here; the info update succeeds, no form is required, ads may be requested.
package x4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    /** Consent status before the update: unknown. */
    public static final int UNKNOWN = 0;
    /** Consent status after the update: no consent form is required. */
    public static final int NOT_REQUIRED = 1;

    private int status = UNKNOWN;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(e_2 error);
    }

    /** Requests a consent info update; it succeeds, on the main thread. */
    public void a(Activity activity, d_2 params, OnConsentInfoUpdateSuccessListener success,
                  OnConsentInfoUpdateFailureListener failure) {
        // Params and failure go unused here; the platform's update can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            status = NOT_REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }

    /** Whether ads may be requested: once the info is updated. */
    public boolean b() {
        return status != UNKNOWN;
    }

    /** The consent status. */
    public int c() {
        return status;
    }
}
