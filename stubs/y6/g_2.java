// Stand-in for the styled bottom message bar library (short names y6.g_2, builder y6.g_2.i_2):
// material's Snackbar does the work. J = seconds shown; I(true) = a tap on the bar is its action.
package y6;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class g_2 {
    public final Snackbar snackbar;

    g_2(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static class i_2 {
        private final g_2 bar;
        private boolean tapAction;
        private b_2 callback;

        public i_2(View view) {
            bar = new g_2(Snackbar.make(view, "", Snackbar.LENGTH_LONG));
        }

        public i_2 L(CharSequence text) { bar.snackbar.setText(text); return this; }

        public i_2 H(int color) { bar.snackbar.setBackgroundTint(color); return this; }

        public i_2 M(int color) { bar.snackbar.setTextColor(color); return this; }

        public i_2 J(int seconds) { bar.snackbar.setDuration(seconds * 1000); return this; }

        public i_2 I(boolean tapAction) { this.tapAction = tapAction; return this; }

        public i_2 K(b_2 callback) { this.callback = callback; return this; }

        public g_2 N() {
            if (tapAction && callback != null) {
                bar.snackbar.getView().setOnClickListener(v -> {
                    bar.snackbar.dismiss();
                    callback.a(bar);
                });
            }
            bar.snackbar.show();
            return bar;
        }
    }
}
