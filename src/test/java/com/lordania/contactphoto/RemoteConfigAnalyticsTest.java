/*
 * Checks which ads load and which analytics events are logged when the remote settings fetch fails
 * and the screens fall back to their defaults. Events are found in Robolectric's captured log
 * under the FA tag by their name and parameter text. setUp starts the providers and reads the
 * locale once, and the locale test reads it again after changing qualifiers.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
        Analytics.initLocationInfo(app);
    }

    private static boolean logged(String name, String... params) {
        // Matches the name followed by a comma, so a name that is a prefix of another does not
        // match. Every param string must appear in the same log line.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.contains("name=" + name + ",")
                && Arrays.stream(params).allMatch(l.msg::contains));
    }

    @Test
    public void filtersScreenLoadsTheInlineAdaptiveBannerOfTheDefaults() {
        FiltersActivity a = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = a.findViewById(R.id.ad_view_container);
        // The adaptive banner is the container's first child and the fixed ad view stays hidden;
        // the event naming the banner must also be logged.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, a.findViewById(R.id.adViewFilter).getVisibility());
        assertTrue(logged("adAdaptivefilterstrue"));
    }

    private void confirmOnRun(int runCount) {
        while (AppHelper.getRunCount(app) < runCount) AppHelper.incrementRunCount(app);
        Intent intent = new Intent(app, ConfirmActivity.class)
                .putExtra("contactName", "Ann").putExtra("contactURI", "content://com.android.contacts/contacts/7");
        Robolectric.buildActivity(ConfirmActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedAdLoadsOnlyWhenRunCountModuloFrequencyIsThree() {
        confirmOnRun(8);
        // Run 8 logs loadFailed-3 and no return, while run 9 logs return.
        assertTrue(logged("AdRewardVid", "category=loadFailed-3"));
        assertFalse(logged("AdRewardVid", "category=return"));
        confirmOnRun(9);
        assertTrue(logged("AdRewardVid", "category=return"));
    }

    @Test
    public void eventsCarryTheLocaleReadByTheLastInitLocationInfo() {
        // Changing qualifiers alone does not change events. The one logged before initLocationInfo
        // carries US and en, and the one after carries CA and fr.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        Analytics.logEvent("before");
        Analytics.initLocationInfo(app);
        Analytics.logEvent("after");
        assertTrue(logged("before", "location=US", "language=en"));
        assertTrue(logged("after", "location=CA", "language=fr"));
    }

    @Test
    public void unequalKeysAndValuesLogOnlyACrashEvent() {
        // Two keys but one value: the event is logged with item_name=crash instead of any
        // key=value pair.
        Analytics.logEventWithParams(app, "pairs", new String[]{"a", "b"}, new String[]{"1"});
        assertTrue(logged("pairs", "item_name=crash"));
        assertFalse(logged("pairs", "a=1"));
    }
}
