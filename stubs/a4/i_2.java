// Stand-in for Google Play services' Task (short names kept): a task that has failed, as a fetch
// with no server does.
package a4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class i_2 {
    /** addOnCompleteListener: called on the main thread. */
    public i_2 c(Activity activity, d_2 listener) {
        // This stub ignores the activity, unlike Play services' Task, which removes such a
        // listener at that activity's onStop.
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** isSuccessful */
    public boolean p() {
        return false;
    }

    /** getResult */
    public Object l() {
        throw new IllegalStateException("fetch failed: no server");
    }
}
