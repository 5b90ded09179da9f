/*
 * Shows the result screen after a contact photo has been set, and lets the user start another
 * round. onCreate reads the contact name and URI from the intent extras, picks the premium or
 * regular set of views and starts the ad loads. It then calls showDone, at once for premium users
 * and after a five-second delay for everyone else; the isDone flag set there gates the Done button
 * and the back key. Starting a new round is a chain of activity results: pick an image (request
 * 1), crop it, pick a contact (request 3), then open FiltersActivity with the contact and the
 * cropped image. An object stored in rewardedAd by loadRewardedAd is used once in onPause and then
 * dropped.
 */
package com.lordania.contactphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.AdView;
import app.contacts.photo.ContactPhotoHelper;
import com.lordania.contactphoto.util.AdsHelper;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.AppHelper;
import com.lordania.contactphoto.util.DebugLog;
import com.lordania.contactphoto.util.IapHelper;
import com.lordania.contactphoto.util.MessageHelper;
import com.lordania.contactphoto.util.RemoteConfigHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ConfirmActivity extends AppCompatActivity {
    Uri contactUri ;
    Uri contactPhotoUri ;

    /**
     * Shown in the name view; replaced by the contactName extra whenever the intent carries
     * extras.
     */
    String contactName = "******";
    /**
     * Read from the intent extras. When true, a crop error, a cancelled crop, a cancelled contact
     * pick or pressing Done ends the whole task with finishAffinity instead of going back to
     * MainActivity.
     */
    boolean fromShare ;
    TextView successTextView;
    TextView contactNameView;
    Button startNewButton;
    Button doneButton ;
    ProgressBar progressBar;
    View contentLayout;
    View buttonsLayout;
    ImageView contactPhotoView;
    /**
     * False until showDone runs; while it is false, the Done button and the back key only show a
     * please-wait toast.
     */
    boolean isDone ;
    AdView adView;
    /**
     * Set from each successful crop result and read later by openFiltersForContact, so it always
     * holds the most recent crop.
     */
    private Uri croppedUri;
    private Uri pickedContactUri;
    u2.a_2 rewardedAd;
    /**
     * Created while the activity is constructed, so the delayed showDone posted in onCreate runs
     * on the UI thread; onDestroy empties its queue.
     */
    private final Handler handler = new Handler();

    /**
     * Marks the screen as done and swaps the spinner for the result. showContent, which fades in
     * the content and the buttons, is not run here but handed to the progress bar fade-out as its
     * second argument.
     */
    private void showDone(){
        isDone =true;
        DebugLog.logDebug(this,"counterDone");
        Runnable showContent = new Runnable() {
            @Override
            public void run() {
                AppHelper.fadeIn(contentLayout,null);
                AppHelper.fadeIn(buttonsLayout,null);
            }
        };

        AppHelper.fadeOut(progressBar,showContent);

        // Runs every time the screen reaches the done state; ContactPhotoHelper decides whether a
        // rating prompt is actually due.
        ContactPhotoHelper.promptRatingIfDue(this);
    }

    /**
     * Only sent as a parameter of the banner analytics events; nothing in this class ever changes
     * it.
     */
    boolean personalised =true;
    /**
     * Returns at once for premium users, so adView stays null for them. If the top banner fails to
     * load it is hidden, and on Android 11 (API 30, R) and later an adaptive banner is loaded into
     * ad_view_container instead. If it loads, it is shown and that container is hidden.
     */
    private void loadBannerAd() {
        if (IapHelper.isPremiumUser(this)) {
            return;
        }
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Analytics.logEventWithParams(ConfirmActivity.this, "AdBannerConfirm", new String[]{"result","personalised"}, new String[]{"returnToApp",String.valueOf(personalised)});
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Analytics.logStringEvent("admobBannFailed", "activity", "ConfirmBanner");

                // Error code 0 is also counted under the shared FailedAdRequest event, in addition
                // to the per-code result logged on the next line.
                if (loadAdError.getCode()==0){
                    Analytics.logCategoryEvent("FailedAdRequest","Confirm-panner");
                }

                Analytics.logEventWithParams(ConfirmActivity.this, "AdBannerConfirm", new String[]{"result","personalised"}, new String[]{"failed-" + loadAdError.getCode(),String.valueOf(personalised)});
                DebugLog.logDebug(ConfirmActivity.this,"adFailed-"+loadAdError.getCode());
                adView.setVisibility(View.GONE);
                // Fall back to an adaptive banner in the bottom container
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
                    String UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
                    AdsHelper.loadAdaptiveBanner(ConfirmActivity.this, findViewById(R.id.ad_view_container),UNIT_ID,true,"confirmTop");
                }
            }


            @Override
            public void onAdLoaded() {
                Analytics.logEventWithParams(ConfirmActivity.this, "AdBannerConfirm", new String[]{"result","personalised"}, new String[]{"loaded",String.valueOf(personalised)});
                DebugLog.logDebug(ConfirmActivity.this,"adLoaded");

                adView.setVisibility(View.VISIBLE);
                // Hides the container that the failure path may have filled, so only the top
                // banner stays visible once it loads.
                findViewById(R.id.ad_view_container).setVisibility(View.GONE);

            }
            @Override
            public void onAdOpened() {
                Analytics.logEventWithParams(ConfirmActivity.this, "AdBannerConfirm", new String[]{"result","personalised"}, new String[]{"opened",String.valueOf(personalised)});
            }

        });
    }

    /**
     * Needs READ_CONTACTS. Without it, the permission is requested with code 55 and nothing else
     * happens on this call. With it, FiltersActivity is started with the contact URI, the file
     * path of the image and fromShare as extras.
     */
    private void openFilters(Uri contactUri,Uri imageUri) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},55);
            DebugLog.logDebug(this,"Should Ask for permission");
        } else {
            DebugLog.logDebug(this,"Permission Already granted");
            Intent i_filters = new Intent(ConfirmActivity.this,FiltersActivity.class);
            i_filters.putExtra("com.example.contactphoto.rawContactUri",contactUri.toString());
            // A failing path lookup is only printed, so FiltersActivity still starts, just without
            // the ImageUri extra.
            try {
                i_filters.putExtra("com.example.contactphoto.ImageUri",AppHelper.getPathFromUri(this,imageUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i_filters.putExtra("fromShare",fromShare);

            startActivity(i_filters);
        }
    }

    /**
     * Uses request code 3, which onActivityResult handles. If no activity can take the pick
     * intent, the error dialog is shown instead.
     */
    private void pickContact() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),3);

        } catch (Exception e) {
            MessageHelper.showInfoDialog(this,R.string.errorMessageTitle,R.string.errorFailedToWritePhoto);
        }
    }

    private void pickImage(String source) {
        MessageHelper.showToastRes(this, R.string.infoToasSelectImage);
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            Analytics.logEventWithParams(this,"SelectNewPhoto",new String[] {"source","app"},new String[]{source,"gallery"});
        } catch (Exception e) {
            // No gallery app: fall back to the document picker
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            Analytics.logEventWithParams(this,"SelectNewPhoto",new String[] {"source","app"},new String[]{source,"documents"});

            Analytics.logCrash(e,"selectPhoto","fromDocuments");
        }
    }

    private void openFiltersForContact(Uri contactUri) {
        Analytics.logEvent("setPhotoFromConfirm");
        openFilters(contactUri,croppedUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==1){
            if (resultCode== RESULT_OK){
                Analytics.logCategoryEvent("selectPhoto","open_crop");
                // data is read only on RESULT_OK, where the picker has supplied the chosen image
                // URI.
                CropImage.activity(data.getData())
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .d(1,1)
                        .e(R.color.colorPrimary)
                        .c(R.color.colorPrimary)
                        .start(this);
            } else {
                Analytics.logCategoryEvent("selectPhoto","cancel");
                MessageHelper.showInfoDialog(this,R.string.msgNoIMGSelectedTitle,R.string.msgNoIMGSelectedContent);
            }
        } else if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is fetched before the result code is checked, because both the success
            // branch and the error branch read from it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                croppedUri = result.j();

                try {
                    Analytics.logCategoryEvent("crop2iv", "Success");
                } catch (Exception e) {
                    DebugLog.logErrorToast(this,"iv set not set", false);
                    Analytics.logCategoryEvent("crop2iv", "Failed");
                    e.printStackTrace();
                }
                // The contact is picked only after a successful crop, so croppedUri is already set
                // by the time openFiltersForContact passes it on.
                pickContact();
                Analytics.logCategoryEvent("crop", "Success");
                DebugLog.logDebug(this,"Crop Ok " + "..Uri from crop: " + croppedUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Analytics.logCategoryEvent("crop", "Error");
                DebugLog.logError(this,"crop Error"+ error.toString());
                if (fromShare)
                    finishAffinity();

            } else {
                // Crop canceled
                Analytics.logCategoryEvent("crop", "backPressed");
                if (fromShare)
                    finishAffinity();
            }

        } else if (requestCode == 3){
            if (resultCode==RESULT_OK){
                Analytics.logCategoryEvent("selectContact","selected");
                Uri pickedContactUri = data.getData();
                // The picked URI is kept in the field and also passed straight to
                // openFiltersForContact.
                this.pickedContactUri=pickedContactUri;
                openFiltersForContact(pickedContactUri);
            } else {
                Analytics.logCategoryEvent("selectContact","canceled");
                MessageHelper.showInfoDialog(this,R.string.msgNoContactSelectedTitle,R.string.msgNoContactSelectedContent);
                if (fromShare)
                    finishAffinity();
            }
        }


    }

    /**
     * Works the same way as onBackPressed. Before showDone it only shows a please-wait toast.
     * After it, a launch from share finishes the whole task, and any other launch starts
     * MainActivity without finishing this screen.
     */
    public void btnDone(View view) {
        if(!isDone){
            MessageHelper.showToastRes(this,R.string.pleaseWait);
            Analytics.logCategoryEvent("confirmBackPressed","notDone");
        } else {
            if(fromShare){
                Analytics.logStringEvent("confirmBackPressed","Done","finishApp");
                finishAffinity();
            }else {
                Analytics.logStringEvent("confirmBackPressed","Done","backToMain");
                Intent i = new Intent(this,MainActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Restarts the chain at the image picker and logs "confirmActivity" as the source of the pick.
     */
    public void btnStartNew(View view) {
        Analytics.logEvent("startNewFromConfirm");
        pickImage("confirmActivity");
    }

    @Override
    public void onBackPressed() {
        if(!isDone){
            MessageHelper.showToastRes(this,R.string.pleaseWait);
            Analytics.logCategoryEvent("confirmBackPressed","notDone");
        } else {
            if(fromShare){
                Analytics.logStringEvent("confirmBackPressed","Done","finishApp");
                finishAffinity();
            }else {
                Analytics.logStringEvent("confirmBackPressed","Done","backToMain");
                Intent i = new Intent(this,MainActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Picks one of two view sets with IapHelper.isPremiumUser. For premium users the progress bar
     * is hidden, the content stays as laid out and showDone runs at once. For other users the
     * progress bar is shown, the content is hidden and showDone runs 5000 ms later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        IapHelper.checkProductPurchased(this,"remove_ads");

        if (getIntent() !=null) {
            Bundle b = getIntent().getExtras();

            if (b!=null) {

                contactName = b.getString("contactName");

                fromShare = b.getBoolean("fromShare");
                // The contact URI is logged and then used to look up the contact's current photo.
                contactUri = Uri.parse(b.getString("contactURI"));
                DebugLog.logDebug(this,"contactURI: "+contactUri);
                try {
                    // If the lookup throws, contactPhotoUri stays null and the image view below
                    // keeps the image from the layout.
                    contactPhotoUri = Uri.parse(ContactPhotoHelper.getContactPhotoUri(this,contactUri));
                    DebugLog.logDebug(this,"imageUriFromConfirmActivity: "+contactPhotoUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logError(this,"imageUriFromConfirmActivity: No Image");
                }

            }
        } else {
            finishAffinity();
        }
        progressBar = findViewById(R.id.progressBarConfirm);
        if (IapHelper.isPremiumUser(this)){
            buttonsLayout = findViewById(R.id.buttonsLayoutPremium);
            doneButton = findViewById(R.id.btn_donePremium);
            startNewButton = findViewById(R.id.btn_startNewPremium);
            contactNameView = findViewById(R.id.textViewContactNamePremium);
            contactNameView.setText(contactName);
            progressBar.setVisibility(View.GONE);
            contactPhotoView = findViewById(R.id.imageViewContactPhotoPremium);
            if(contactPhotoUri != null){
                contactPhotoView.setImageURI(contactPhotoUri);
            }
            successTextView = findViewById(R.id.textViewSuccessPremium);
            contentLayout = findViewById(R.id.premiumLayout) ;

        } else {
            buttonsLayout = findViewById(R.id.buttonsLayout);
            doneButton = findViewById(R.id.btn_done);
            startNewButton = findViewById(R.id.btn_startNew);
            contactNameView = findViewById(R.id.textViewContactName);
            contactNameView.setText(contactName);
            progressBar.setVisibility(View.VISIBLE);
            contactPhotoView = findViewById(R.id.imageViewContactPhoto);
            if(contactPhotoUri != null){
                contactPhotoView.setImageURI(contactPhotoUri);
            }
            successTextView = findViewById(R.id.textViewSuccess);
            contentLayout = findViewById(R.id.constraintLayout) ;
            contentLayout.setVisibility(View.GONE);



        }
        // The banner, rewarded and native loads all start here for both layouts. The first two
        // return early on their own for premium users.
        loadBannerAd();

        loadRewardedAd(this);
        // The runnable passed here loads the adaptive banner into ad_view_container, tagged
        // bottomConfirm, but only on API 30 and later; AdsHelper decides when to run it.
        AdsHelper.loadNativeAd(this, R.id.nativeAdContainer, findViewById(R.id.activityConfirmLayout),0, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){

                    String UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
                    AdsHelper.loadAdaptiveBanner(ConfirmActivity.this, findViewById(R.id.ad_view_container),UNIT_ID,true,"bottomConfirm");
                }
            }
        });
        // Non-premium users wait before the result is revealed
        if (IapHelper.isPremiumUser(this)) {
            showDone();
        } else {
            // Posted with a 5000 ms delay on the field handler; onDestroy removes it if the screen
            // goes away first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDone();
                }
            }, 5000);
        }
    }

    /**
     * Returns early for premium users and for ad-free users. rewardAdFrequency comes from remote
     * config as a double, and the int cast truncates it (5.9 becomes 5). The load goes on only
     * when the run count modulo this value equals 3. For example, with a value of 5, run 8 gives 8
     * % 5 = 3 and proceeds, while run 9 gives 4 and returns. A value of 3 or less can never leave
     * a remainder of 3.
     */
    public void loadRewardedAd(final Activity activity) {
        if (IapHelper.isPremiumUser(this)) {
            return;
        }
        if (AdsHelper.isAdFree(this)){
            return;
        }

        // Only load the rewarded ad on some app runs, as set in remote config
        int rewardAdFrequency= (int) new RemoteConfigHelper(activity).getDouble("rewardAdFrequency");
        if (AppHelper.getRunCount(activity) % rewardAdFrequency !=3){
            Log.d("***_ConfirmActivity", "loadRewardIntAd: return");
            Analytics.logCategoryEvent("AdRewardVid","return");
            return;
        }
        String AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

        u2.a_2.b(activity, AD_UNIT_ID,
                new AdRequest.Builder().build(),
                new u2.b_2() {
                    @Override
                    public void a(LoadAdError loadAdError) {
                        Analytics.logCategoryEvent("AdRewardVid","loadFailed-"+loadAdError.getCode());
                        if (loadAdError.getCode()==0){
                            Analytics.logCategoryEvent("FailedAdRequest","Confirm");
                        }
                        Log.e("***_ConfirmActivity", "onAdFailedToLoad: "+loadAdError.getCode() );
                    }

                    @Override
                    public void b(u2.a_2 ad) {
                        onAdLoaded(ad);
                    }
                    public void onAdLoaded(u2.a_2 ad) {


                          ad.c(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Analytics.logCategoryEvent("AdRewardVid","dismiss");
                                // After the content is dismissed, IapHelper shows the subscribe
                                // request on the activity that was passed in.
                                IapHelper.showSubscribeRequest(activity);
                                Log.d("***_ConfirmActivity", "onAdDismissedFullScreenContent: ");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Analytics.logCategoryEvent("AdRewardVid","error-"+adError.getCode());
                                // Code 0 is also counted under the shared FailedAdRequest event,
                                // as in the other ad paths.
                                if (adError.getCode()==0){
                                    Analytics.logCategoryEvent("FailedAdRequest","Confirm-IntAd");
                                }

                                Log.e("***_ConfirmActivity", "onAdFailedToShowFullScreenContent: "+adError.toString() + " code: "+adError.getCode() );
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Analytics.logCategoryEvent("AdRewardVid","show");
                                Log.d("***_ConfirmActivity", "onAdShowedFullScreenContent: ");
                            }
                        });
                         ConfirmActivity.this.rewardedAd = ad;
                        Log.d("***_ConfirmActivity", "onAdLoaded: ");
                    }
                });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Shows the loaded rewarded ad when leaving the screen
        try {
            // rewardedAd stays null until a load succeeds, so the call throws and the catch only
            // logs it; on success the ad is shown at the next pause, including when a picker is
            // opened, and then dropped.
            rewardedAd.d(this,null);
            rewardedAd = null;
        } catch (Exception e) {
            Analytics.logStringEvent("AdRewardVid","Exception",e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The pending reveal must not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
