// Stand-in for the photo filters library's filter pack (not served here): a few named filters built
// from the brightness, contrast and saturation sub-filters.
package z6;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static List<b7.a_2> i(Context context) {
        List<b7.a_2> filters = new ArrayList<>();
        b7.a_2 bright = new b7.a_2("Bright");
        bright.a(new c7.a_2(40));
        filters.add(bright);
        b7.a_2 mono = new b7.a_2("Mono");
        mono.a(new c7.d_2(0f));
        filters.add(mono);
        b7.a_2 vivid = new b7.a_2("Vivid");
        vivid.a(new c7.d_2(1.6f));
        vivid.a(new c7.c_2(1.2f));
        filters.add(vivid);
        b7.a_2 fade = new b7.a_2("Fade");
        fade.a(new c7.c_2(0.7f));
        fade.a(new c7.a_2(20));
        filters.add(fade);
        return filters;
    }
}
