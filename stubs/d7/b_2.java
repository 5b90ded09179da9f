// Stand-in for the photo filters library's thumbnail store (not served here): a static list of
// items; processing gives each item its own copy of its image with the item's filter applied.
package d7;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final List<a_2> items = new ArrayList<>();

    public static void a(a_2 item) {
        items.add(item);
    }

    public static void b() {
        items.clear();
    }

    public static List<a_2> c(Context context) {
        for (a_2 item : items)
            item.b = item.c.c(item.b.copy(Bitmap.Config.ARGB_8888, true));
        return items;
    }
}
