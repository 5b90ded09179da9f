// Stand-in for the photo filters library's brightness sub-filter (not served here): adds the amount
// to each channel.
package c7;

public class a_2 implements b_2 {
    private final int amount;

    public a_2(int amount) {
        this.amount = amount;
    }

    @Override
    public void a(int[] rgb) {
        for (int i = 0; i < 3; i++)
            rgb[i] += amount;
    }
}
