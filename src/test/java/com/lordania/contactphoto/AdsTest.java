/*
 * Exercises ad and consent behaviour through real activities under Robolectric, with
 * MobileAds.setFill deciding whether ad loads succeed: null makes them fail, a NativeAd makes them
 * fill. ConfirmActivity is opened with the same extras each time and the main looper advanced so
 * ad callbacks have run before the asserts. Run counts, premium state and consent are set through
 * the app's helpers and read back through views, dialogs and the FA log tag.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lordania.contactphoto.util.AppHelper;
import com.lordania.contactphoto.util.ConsentManager;
import com.lordania.contactphoto.util.IapHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void noFill() {
        // Restores the no-fill state, so a test that sets a fill doesn't leak into the next.
        MobileAds.setFill(null);
    }

    private ActivityController<ConfirmActivity> confirm() {
        Intent intent = new Intent(app, ConfirmActivity.class)
                .putExtra("contactName", "Ann")
                .putExtra("contactURI", ContactsContract.Contacts.CONTENT_URI + "/1")
                .putExtra("fromShare", false);
        ActivityController<ConfirmActivity> controller = Robolectric.buildActivity(ConfirmActivity.class, intent).setup();
        // Advances the main looper 100 ms so posted work, such as ad load results, has run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    @Test
    public void withoutFillBannerAndNativeFallBackToAdaptiveBanners() {
        ConfirmActivity activity = confirm().get();
        // The top banner failed to load and is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        // One adaptive banner from the failed top banner, one from the native ad's fallback.
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(1) instanceof AdView);
        // The adaptive banners fail too, and their container is hidden.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void premiumUserGetsNoAdRequest() {
        // Set before the activity starts, so its setup already sees a premium user.
        IapHelper.setPremiumUser(app, true);
        ConfirmActivity activity = confirm().get();
        // No request was made: adView keeps its default visibility, no fallback banners were added
        // and the native ad stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
    }

    @Test
    public void withFillRewardedAdShowsOnPauseAndThenAsksToSubscribe() {
        NativeAd ad = new NativeAd();
        ad.headline = "Try it";
        MobileAds.setFill(ad);
        // rewardAdFrequency is 5 by default: the third run loads the rewarded ad.
        for (int i = 0; i < 3; i++) AppHelper.incrementRunCount(app);
        ActivityController<ConfirmActivity> controller = confirm();
        ConfirmActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals("Try it", ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString());
        // The fill sets only a headline, so the body view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_body).getVisibility());

        assertNull(ShadowDialog.getLatestDialog());
        // Pausing is what shows the rewarded ad; idling lets the dialog that follows appear.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(R.string.premiumSubContent)));
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text; hidden views
     * count too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void consentIsStoredAndTheNextStartRegistersTheAppOpenAdManager() {
        // Starting MainActivity runs the consent request; after idling, the consent is stored.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConsentManager.hasUserConsent(app));

        // The process leaves the foreground, then the application starts again.
        main.pause().stop().destroy();
        // ProcessLifecycleOwner reports the move to background only after a short delay, so a full
        // second is allowed to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = lifecycle.getObserverCount();
        // Runs the application's onCreate again as a fresh start would; with consent stored it
        // adds one process lifecycle observer.
        app.onCreate();
        assertEquals(observers + 1, lifecycle.getObserverCount());

        // With fill, the next foreground loads the app-open ad and the one after shows it.
        MobileAds.setFill(new NativeAd());
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        next.pause().stop();
        // Idles past the stop delay again, so the restart counts as a return to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.restart();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown event is found in the log under tag FA; the comma after AppOpenAdd keeps a
        // longer name from matching.
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(l -> l.msg.contains("name=AppOpenAdd,") && l.msg.contains("category=shown")));
    }
}
