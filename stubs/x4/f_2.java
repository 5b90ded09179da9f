// Stand-in for the User Messaging Platform's entry, under the short name the code uses: there is
// no consent form to show here.
package x4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(e_2 error);
    }

    /** The consent information. */
    public static c_2 a(Context context) {
        // A new object on each call, so the status restarts at UNKNOWN.
        return new c_2();
    }

    /** Loads and shows the consent form if one is required; none is, so the listener gets no error. */
    public static void b(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
