/*
 * Loads one picture, lets the user pick a preset from FiltersListFragment or move sliders in
 * EditImageFragment, previews the result and passes the final bitmap to ContactPhotoHelper.
 * onCreate builds the pager and its two fragments, then posts loadImage so the image is decoded
 * after the pager's first layout; a picked result with request code 101 takes the same decode
 * path. The listener callbacks share originalBitmap, baseBitmap and filteredBitmap: a preset
 * rebuilds baseBitmap from originalBitmap, the sliders filter copies of baseBitmap into the
 * preview, and onEditEnded stores the adjusted copy in filteredBitmap, which btnSetContactPhoto
 * saves. Banner and interstitial ads load at start unless IapHelper reports a premium user or
 * AdsHelper reports ad-free.
 */
package com.lordania.contactphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lordania.contactphoto.util.AdsHelper;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.DebugLog;
import com.lordania.contactphoto.util.IapHelper;
import com.lordania.contactphoto.util.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.List;

import app.contacts.photo.ContactPhotoHelper;
import imaging.BitmapLoader;

/**
 * Screen that loads a picture scaled to at most 800x800, shows preset filters and
 * brightness/saturation/contrast adjustments over it, and hands the result to ContactPhotoHelper
 * for the contact in the intent extras.
 */
public class FiltersActivity extends AppCompatActivity implements FiltersListFragment.FilterSelectListener, EditImageFragment.EditImageListener {

    /**
     * originalBitmap is the untouched load, baseBitmap the copy a preset works on and the preset
     * result that the adjustments start from, filteredBitmap that result with the adjustments;
     * all three are separate mutable ARGB_8888 copies, so recycling one never frees another.
     */
    Bitmap originalBitmap, baseBitmap, filteredBitmap;
    /**
     * The last value of each slider; 0 and 1.0f are the starting values that resetFilters
     * restores.
     */
    int brightness = 0;
    float contrast = 1.0f, saturation = 1.0f;
    /**
     * Path or URI string read from the intent extras and passed unchanged to
     * BitmapLoader.loadScaledBitmap.
     */
    private String imagePath;
    /**
     * Parsed from the extras at start and passed with filteredBitmap to
     * ContactPhotoHelper.setContactPhoto; it stays null when the intent carries no extras.
     */
    private Uri rawContactUri;
    /**
     * Read with Bundle.getBoolean, so it is false when the key is absent; this class only forwards
     * it to ContactPhotoHelper.
     */
    private boolean fromShare;
    /**
     * Set by the load callback, and cleared again when loading fails or once the ad has been
     * shown.
     */
    InterstitialAd interstitialAd;

    ImageView preview;
    CoordinatorLayout coordinatorLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    FiltersListFragment filtersFragment;
    EditImageFragment editFragment;

    /**
     * Static, so a name set through setFilterName is shared by every instance of this activity and
     * outlives any one of them.
     */
    private static String filterName = "Normal";

    /**
     * Loads a fixed banner into adViewFilter and reports each listener event to Analytics as
     * adBannerFilter, with a result value such as loaded or opened and personalised always N/A.
     */
    private void loadBannerAd() {
        final AdView myAdView = findViewById(R.id.adViewFilter);
        myAdView.setVisibility(View.VISIBLE);
        myAdView.loadAd(new AdRequest.Builder().build());
            myAdView.setAdListener(new AdListener() {
                @Override
                    public void onAdClosed() {
                    Analytics.logEventWithParams(FiltersActivity.this, "adBannerFilter",
                            new String[]{"result", "personalised"},
                            new String[]{"adClosed", "N/A"});
                    }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // Error code 0 is additionally counted as a FailedAdRequest in the
                    // Filter-banner category; every failure is also logged with its code, e.g.
                    // failed-3 for code 3.
                    if (adError.getCode() == 0)
                        Analytics.logCategoryEvent("FailedAdRequest", "Filter-banner");
                    Analytics.logEventWithParams(FiltersActivity.this, "adBannerFilter",
                            new String[]{"result", "personalised"},
                            new String[]{"failed-" + adError.getCode(), "N/A"});
                    DebugLog.logDebug(FiltersActivity.this, "Filters bottomAdFailed-Error: " + adError);
                }

                @Override
                public void onAdLoaded() {
                    Analytics.logEventWithParams(FiltersActivity.this, "adBannerFilter",
                            new String[]{"result", "personalised"},
                            new String[]{"loaded", "N/A"});
                    DebugLog.logDebug(FiltersActivity.this, "adLoaded");
                    // Hides the imageViewGameZop view that setupBannerAd filled in before this
                    // banner arrived.
                    findViewById(R.id.imageViewGameZop).setVisibility(View.GONE);
                }

                    @Override
                    public void onAdOpened() {
                        Analytics.logEventWithParams(FiltersActivity.this, "adBannerFilter",
                                new String[]{"result", "personalised"},
                                new String[]{"opened", "N/A"});
                    }
                });
    }

    static {
        // Runs when the class is first initialised; if the native library can't be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity class can't be used.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Shows no banner at all for premium or ad-free users; otherwise it shows the image banner
     * first, then on API R and above the remote config key runAdaptiveAdsOnConfirm picks an inline
     * or anchored adaptive banner or the fixed banner, and below API R the fixed banner is always
     * loaded.
     */
    private void setupBannerAd() {
        if (IapHelper.isPremiumUser(this))
            return;
        if (AdsHelper.isAdFree(this))
            return;
                    AdsHelper.showGamezopBanner(this,
                    findViewById(R.id.imageViewGameZop), "filtersActivity");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final RemoteConfigHelper remoteConfigHelper = new RemoteConfigHelper(this);
                // The three checks are separate ifs, but the values exclude one another, so at
                // most one banner loads; any other value loads none.
                final String showAds = remoteConfigHelper.getString("runAdaptiveAdsOnConfirm");
                if (showAds.equals("inline"))
                    AdsHelper.loadAdaptiveBanner(this,
                            findViewById(R.id.ad_view_container),
                            "YOUR_BANNER_AD_UNIT_ID",
                            true, "filters");
                if (showAds.equals("anchored"))
                    AdsHelper.loadAdaptiveBanner(this,
                            findViewById(R.id.ad_view_container),
                            "YOUR_BANNER_AD_UNIT_ID",
                            false, "filters");
                if (showAds.equals("normalBanner"))
                    loadBannerAd();
                }
            else loadBannerAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 is handled here; data is dereferenced without a null check, so a
        // result with RESULT_OK must carry a URI. A picture that can't be decoded keeps the
        // current one.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(this,
                    data.getData().toString(),
                    800, 800);
            if (bitmap == null)
                return;
            Log.d("***_ FiltersActivity", "originalImageToFilter: " + data.getData());
            // The old bitmaps are recycled only once the new one has decoded, and before the
            // fields are overwritten, so their memory is released without waiting for garbage
            // collection.
            if (originalBitmap!=null)
                originalBitmap.recycle();
            if (filteredBitmap!=null)
                filteredBitmap.recycle();
            if (baseBitmap!=null)
                baseBitmap.recycle();
            // Three separate copies keep originalBitmap untouched by presets and sliders; the
            // decoded bitmap is recycled afterwards because only the copies are kept.
            originalBitmap =  bitmap.copy(Bitmap.Config.ARGB_8888, true);
            baseBitmap =  originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            preview.setImageBitmap(originalBitmap);
            bitmap.recycle();

            // The preset thumbnails are rebuilt from the new originalBitmap so the list matches
            // the picture now shown.
            filtersFragment.prepareThumbnails(originalBitmap, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        // Asks IapHelper to check the remove_ads purchase before setupBannerAd and
        // loadInterstitialAd read isPremiumUser below.
        IapHelper.checkProductPurchased(this, "remove_ads");
        preview = findViewById(R.id.image_preview);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // The fragments must exist before loadImage runs below, because it calls
        // filtersFragment.prepareThumbnails; their views come with the pager's first layout.
        setupViewPager(viewPager);
        // The tab titles come from the adapter's getPageTitle, so the fragments have to be added
        // to the adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        setupBannerAd();
        loadInterstitialAd();
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        // With no intent the whole task is finished; with an intent but no extras nothing is
        // loaded and the preview stays empty.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromShare = extras.getBoolean("fromShare");
                rawContactUri = Uri.parse(extras.getString("com.example.contactphoto.rawContactUri"));
                imagePath = extras.getString("com.example.contactphoto.ImageUri");
                DebugLog.logDebug(this, " imagePathFromFilterBundle: " + imagePath);
                viewPager.post(() -> loadImage(imagePath));
            }

        } else {
            Log.d("***_ FiltersActivity", "onCreate: intent null");
            finishAffinity();
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Decodes imagePath scaled to fit within 800x800, replaces all three working bitmaps with
     * fresh copies of it, shows the copy and rebuilds the preset thumbnails. It is called from the
     * post in onCreate, so filtersFragment already exists.
     */
    private void loadImage(String imagePath) {

        Bitmap bitmap = BitmapLoader.loadScaledBitmap(this,
                imagePath,
                800, 800);
        if (originalBitmap!=null)
            originalBitmap.recycle();
        if (filteredBitmap!=null)
            filteredBitmap.recycle();
        if (baseBitmap!=null)
            baseBitmap.recycle();
        if (bitmap==null) {
            return;
        }
        originalBitmap =  bitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseBitmap =  originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        preview.setImageBitmap(originalBitmap);
        bitmap.recycle();
        if (originalBitmap==null)
            Log.e("***_ FiltersActivity", "loadImage: Original Image is null");
        else
            Log.d("***_ FiltersActivity", "loadImage: Original Image is NOT null");
        filtersFragment.prepareThumbnails(originalBitmap, this);
    }

    /**
     * Requests one interstitial for users who are neither premium nor ad-free and shows it from
     * onAdLoaded, so it appears over this screen whenever the load completes; nothing holds it
     * back for later.
     */
    private void loadInterstitialAd() {
        if (IapHelper.isPremiumUser(this))
            return;
        if (AdsHelper.isAdFree(this))
            return;
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("***_ FiltersActivity", loadAdError.getMessage());
                // Only error code 0 is also counted, as FailedAdRequest in the Filter-int
                // category; every failure leaves interstitialAd null.
                if (loadAdError.getCode() == 0)
                    Analytics.logCategoryEvent("FailedAdRequest", "Filter-int");
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                if (interstitialAd != null) {
                    // The callback is attached before show() is called below, so the shown and
                    // failed-to-show events reach it.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.d("TAG", "The ad failed to show.");
                            if (adError.getCode() == 0)
                                Analytics.logCategoryEvent("FailedAdRequest", "Filters");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            interstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                if (interstitialAd != null) {
                    interstitialAd.show(FiltersActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                Log.i("***_ FiltersActivity", "onAdLoaded");
            }
        });
    }

    /**
     * Puts the sliders and the stored values back to neutral so a newly picked preset starts
     * unadjusted; editFragment is checked for null before its seek bars are reset.
     */
    private void resetFilters() {
        if (editFragment!=null)
            editFragment.resetSeekBars();
        brightness = 0;
        saturation = 1.0f;
        contrast = 1.0f;
    }

    /**
     * Static, so it can be called without an instance of this activity.
     */
    public static void setFilterName(String name) {
        filterName = name;
    }

    /**
     * Creates both fragments, registers this activity as their listener and adds them in tab
     * order, the filter list first and the edit sliders second; the adapter holds the same
     * instances the fields point to.
     */
    private void setupViewPager(ViewPager viewPager) {
        FiltersPagerAdapter adapter = new FiltersPagerAdapter(getSupportFragmentManager());

        filtersFragment = new FiltersListFragment();
        filtersFragment.setListener(this);

        editFragment = new EditImageFragment();
        editFragment.setListener(this);

        adapter.addFragment(filtersFragment, getString(R.string.tab_filters));
        adapter.addFragment(editFragment, getString(R.string.tab_edit));

        viewPager.setAdapter(adapter);
    }

    /**
     * Does nothing until an image has loaded. Otherwise it runs filter.c on a fresh copy of
     * originalBitmap for the preview and then copies baseBitmap into filteredBitmap, so the stored
     * result and later slider edits start from that bitmap.
     */
    @Override
    public void onFilterSelected(b7.a_2 filter) {
        resetFilters();
        if (originalBitmap==null)
            return;
        if (baseBitmap==null) {
            return;
        }
        // Rebuilding from originalBitmap each time means picking preset A and then B passes B a
        // fresh copy of the original, not A's output.
        baseBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        preview.setImageBitmap(filter.c(baseBitmap));
        filteredBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Takes a View so it can serve as a click handler; it saves filteredBitmap, which after slider
     * moves only onEditEnded refreshes.
     */
    public void btnSetContactPhoto(View view) {
        ContactPhotoHelper.setContactPhoto(rawContactUri, filteredBitmap, FiltersActivity.this, fromShare);
        Log.d("***_ FiltersActivity", "btnSetContactPhoto: image Set");
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // Each slider preview filters a fresh copy of baseBitmap with all three stored values, as
        // onEditEnded does, so dragging never builds up the effect and the preview shows what is
        // saved.
        this.brightness = brightness;
        b7.a_2 bright = new b7.a_2();
        if (baseBitmap==null)
            return;
        bright.a(new c7.a_2(brightness));
        bright.a(new c7.c_2(contrast));
        bright.a(new c7.d_2(saturation));
        preview.setImageBitmap(bright.c(baseBitmap.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * Same rebuild as onBrightnessChanged; the new saturation is stored first so the saturation
     * step in the chain uses it.
     */
    @Override
    public void onSaturationChanged(float saturation) {

        this.saturation = saturation;
        b7.a_2 saturationFilter =  new b7.a_2();
        if (baseBitmap==null)
            return;
        saturationFilter.a(new c7.a_2(brightness));
        saturationFilter.a(new c7.c_2(contrast));
        saturationFilter.a(new c7.d_2(saturation));
        preview.setImageBitmap(saturationFilter.c(baseBitmap.copy(Bitmap.Config.ARGB_8888, true)));
    }

    @Override
    public void onEditStarted() {

    }

    /**
     * Runs the same three-step chain as the slider callbacks on a copy of baseBitmap and stores
     * the result as filteredBitmap; the preview is left as the last slider callback set it.
     */
    @Override
    public void onEditEnded() {
        if (baseBitmap==null)
            return;
        Bitmap bitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        b7.a_2 myFilter = new b7.a_2();
        myFilter.a(new c7.a_2(brightness));
        myFilter.a(new c7.c_2(contrast));
        myFilter.a(new c7.d_2(saturation));
        filteredBitmap = myFilter.c(bitmap);
    }

    @Override
    public void onContrastChanged(float contrast) {
        // The chain is built before the null check here, but when no image has loaded nothing is
        // applied and the preview is unchanged.
        this.contrast = contrast;
        b7.a_2 contFilter = new b7.a_2();
        contFilter.a(new c7.a_2(brightness));
        contFilter.a(new c7.c_2(contrast));
        contFilter.a(new c7.d_2(saturation));
        if (baseBitmap==null)
            return;
        preview.setImageBitmap(contFilter.c(baseBitmap.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * Keeps fragments and titles in two lists that addFragment always grows together, so position
     * i yields fragment i and its title, and getCount is the number added.
     */
    class FiltersPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FiltersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
