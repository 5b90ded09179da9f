// Stand-in for the photo filters library's thumbnail item (not served here): a name, an image and
// a filter, which starts empty and so leaves the image as it is.
package d7;

import android.graphics.Bitmap;

public class a_2 {
    public String a;
    public Bitmap b;
    public b7.a_2 c = new b7.a_2();
}
