/*
 * Exercises the filters screen with native graphics. A flat-colored picture is written to the
 * cache dir and handed over in the extras the screen reads. Its pixel colors are then checked
 * after thumbnail taps and a brightness drag, and the tab is checked after a swipe. The strip's
 * adapter arrives later than setup, so open alternates real sleeps with looper idling until it
 * appears. Each test starts the providers before the screen opens.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordania.contactphoto.BitmapFilters.NonSwipeableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
    /**
     * Every pixel of the test picture has this color, so pixel (0,0) stands for the whole preview.
     */
    static final int ORIGINAL = Color.rgb(100, 150, 200);

    @Before
    public void setUp() {
        Host.start();
    }

    /** Opens the screen with the extras ConfirmActivity sends and waits for the thumbnails. */
    private FiltersActivity open(String imagePath) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("com.example.contactphoto.rawContactUri", "content://com.android.contacts/contacts/1")
                .putExtra("com.example.contactphoto.ImageUri", imagePath)
                .putExtra("fromShare", false);
        FiltersActivity activity = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        // Runs up to 300 rounds, each a 10 ms real sleep plus 50 ms of idled looper time. The real
        // sleep lets other threads progress, and the idling runs what they post back. If the
        // adapter never arrives, the loop simply ends after all rounds.
        for (int i = 0; i < 300 && strip.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // An extra idle lets any work posted after the adapter appears run before callers inspect
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private FiltersActivity openPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // The size is 1000x600 so the preview's scaled width can be checked. PNG is lossless, so
        // the color survives the file exactly.
        Bitmap picture = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(ORIGINAL);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(file.getPath());
    }

    private static int previewPixel(FiltersActivity activity) {
        ImageView preview = activity.findViewById(R.id.image_preview);
        // Reads the top-left pixel of the bitmap shown in the preview. This throws if the preview
        // holds no bitmap drawable.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at view coordinates, with the same down time and event
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void filterThumbnailsPreviewTheirFilterAndNormalGivesTheOriginalBack() throws Exception {
        FiltersActivity activity = openPicture();
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        // The strip holds one item more than that list. Position 0 is the item that restores the
        // original, as the end of this test shows.
        assertEquals(z6.a_2.i(activity).size() + 1, strip.getAdapter().getItemCount());
        // The 1000-pixel-wide picture is shown at 500 pixels, half its width.
        assertEquals(500, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_preview))
                .getDrawable()).getBitmap().getWidth());

        // Item 2 is "Mono": saturation 0 gives every channel the pixel's grey.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail).performClick();
        // Worked grey: 0.299*100 + 0.587*150 + 0.114*200 = 29.9 + 88.05 + 22.8 = 140.75, which
        // rounds to 141 for every channel.
        int grey = Math.round(0.299f * 100 + 0.587f * 150 + 0.114f * 200);
        assertEquals(Color.rgb(grey, grey, grey), previewPixel(activity));
        // Lets any work queued by the tap finish before the next thumbnail is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Position 0 must bring back the exact original color, not a filtered copy.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        assertEquals(ORIGINAL, previewPixel(activity));
    }

    @Test
    public void brightnessSliderPreviewsBrighterAndItsReleaseSetsThePhotoToSend() throws Exception {
        FiltersActivity activity = openPicture();
        SeekBar brightness = activity.findViewById(R.id.seekbar_brightness);
        // 90% along the bar lands near its high end, and y is the bar's vertical middle so the
        // touch hits it.
        float x = brightness.getWidth() * 0.9f, y = brightness.getHeight() / 2f;
        touch(brightness, MotionEvent.ACTION_DOWN, x, y);
        touch(brightness, MotionEvent.ACTION_UP, x, y);

        int shown = previewPixel(activity);
        // Each channel must rise above the picture's 100, 150 and 200.
        assertTrue(Color.red(shown) > 100 && Color.green(shown) > 150 && Color.blue(shown) > 200);
        // After release, the bitmap the screen would send matches what the preview shows.
        assertEquals(shown, activity.filteredBitmap.getPixel(0, 0));

        // A second drag starts again from the picture, not from the one already adjusted.
        x = brightness.getWidth() * 0.6f;
        touch(brightness, MotionEvent.ACTION_DOWN, x, y);
        touch(brightness, MotionEvent.ACTION_UP, x, y);
        // Only checks that the preview and the bitmap to send agree after the second release at
        // 60%.
        assertEquals(activity.filteredBitmap.getPixel(0, 0), previewPixel(activity));
    }

    @Test
    public void undecodablePathLeavesTheScreenWithoutAPicture() throws Exception {
        // The file holds plain text, so decoding it cannot give a bitmap.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        FiltersActivity activity = open(file.getPath());
        // Delivers an OK result under request code 101 with the same broken file as its data.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Neither a preview image nor a thumbnail adapter may appear. Because no adapter ever
        // arrives, open's wait loop ran all 300 rounds first.
        assertNull(((ImageView) activity.findViewById(R.id.image_preview)).getDrawable());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void swipeLeavesTheTabAsItWas() throws Exception {
        FiltersActivity activity = openPicture();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Reads ViewPager's private scroller field by reflection to check that the pager installed
        // its own fixed-speed scroller. The lookup breaks if the library renames that field.
        java.lang.reflect.Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(pager) instanceof NonSwipeableViewPager.FixedSpeedScroller);

        // Starts on tab 1 without animation, so a swipe to the right would move a normal pager
        // back to tab 0.
        pager.setCurrentItem(1, false);
        // Touches 5 pixels above the bottom edge and moves right in 30-pixel steps from x=10 to
        // near the right edge.
        float y = pager.getHeight() - 5;
        touch(pager, MotionEvent.ACTION_DOWN, 10, y);
        for (int x = 40; x <= pager.getWidth() - 10; x += 30)
            touch(pager, MotionEvent.ACTION_MOVE, x, y);
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() - 10, y);
        // A full second of looper time lets any settle animation finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Both the pager and the tab strip must still show item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
