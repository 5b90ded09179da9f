// Stand-in for the photo filters library's saturation sub-filter (not served here): scales each
// channel's distance from the pixel's grey; 0 gives grey, 1.0 leaves the pixel as it is.
package c7;

public class d_2 implements b_2 {
    private final float saturation;

    public d_2(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void a(int[] rgb) {
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int i = 0; i < 3; i++)
            rgb[i] = Math.round(grey + (rgb[i] - grey) * saturation);
    }
}
