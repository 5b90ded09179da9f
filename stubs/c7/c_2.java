// Stand-in for the photo filters library's contrast sub-filter (not served here): scales each
// channel's distance from mid-grey; 1.0 leaves the pixel as it is.
package c7;

public class c_2 implements b_2 {
    private final float contrast;

    public c_2(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void a(int[] rgb) {
        for (int i = 0; i < 3; i++)
            rgb[i] = Math.round((rgb[i] - 128) * contrast + 128);
    }
}
