// Stand-in for Firebase Remote Config (short names kept): there is no server, so values are the
// defaults read from the app's XML resource; fetch-and-activate completes unsuccessfully.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    /** Set by the init provider. */
    public static Context context;
    private static a_2 instance;
    private final Context app = context;
    private final Map<String, String> values = new HashMap<>();

    /** getInstance */
    public static a_2 k() {
        if (instance == null || instance.app != context) instance = new a_2();
        return instance;
    }

    /** setConfigSettingsAsync */
    public void u(l6.n_2 settings) {
    }

    /** setDefaultsAsync: reads <entry><key/><value/></entry> pairs. */
    public void w(int xmlId) {
        try (XmlResourceParser p = app.getResources().getXml(xmlId)) {
            String tag = null, key = null;
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) tag = p.getName();
                else if (e == XmlPullParser.END_TAG) tag = null;
                else if (e == XmlPullParser.TEXT && "key".equals(tag)) key = p.getText();
                else if (e == XmlPullParser.TEXT && "value".equals(tag)) values.put(key, p.getText());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** fetchAndActivate: no server, so the task fails. */
    public a4.i_2 i() {
        return new a4.i_2();
    }

    /** getDouble: 0 for a missing key. */
    public double j(String key) {
        String v = values.get(key);
        // A value that is not a number throws here; Firebase returns 0 for it.
        return v == null ? 0 : Double.parseDouble(v);
    }

    /** getString: "" for a missing key. */
    public String m(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
