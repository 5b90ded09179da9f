// Stand-in for the photo filters library's sub-filter type (not served here): changes one pixel's
// red, green and blue in place; the filter clamps them to 0..255 afterwards.
package c7;

public interface b_2 {
    void a(int[] rgb);
}
