// Stand-in for the photo filters library's filter (not served here): runs its sub-filters over the
// bitmap's pixels in Java, changing the bitmap it is given and returning it.
package b7;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final List<c7.b_2> subFilters = new ArrayList<>();
    private final String name;

    public a_2() {
        this(null);
    }

    public a_2(String name) {
        this.name = name;
    }

    public void a(c7.b_2 subFilter) {
        subFilters.add(subFilter);
    }

    public String b() {
        return name;
    }

    public Bitmap c(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] rgb = new int[3];
        for (c7.b_2 f : subFilters)
            for (int i = 0; i < px.length; i++) {
                int p = px[i];
                rgb[0] = (p >> 16) & 0xff;
                rgb[1] = (p >> 8) & 0xff;
                rgb[2] = p & 0xff;
                f.a(rgb);
                px[i] = (p & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
            }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
