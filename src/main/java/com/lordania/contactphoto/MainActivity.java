/*
 * Drives the app's entry flow: onCreate does its setup on each launch and, for a shared image,
 * goes straight to cropping, while onActivityResult moves on step by step by request code.
 * croppedUri carries the crop's output from the crop result to the contact pick, and fromShare
 * decides whether a cancel closes the whole task or leaves the user on this screen. The last step
 * hands FiltersActivity the contact URI, the image path and the share flag as extras.
 */
package com.lordania.contactphoto;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.AppHelper;
import com.lordania.contactphoto.util.ConsentManager;
import com.lordania.contactphoto.util.IapHelper;
import com.lordania.contactphoto.util.MessageHelper;
import com.lordania.contactphoto.util.ReminderReceiver;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The start: sets up analytics, consent, purchases, permissions and the reminder, then runs the
 * chain pick image (1) -> square crop (203) -> pick contact (3) -> FiltersActivity. A picture
 * shared to the app starts at the crop, and a cancelled step then closes the whole task.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
     */
    static final long REMINDER_DELAY = 3 * 24 * 60 * 60 * 1000L;
    /**
     * True only when this start came from a shared image; sent on to FiltersActivity and used to
     * close the task on a cancel.
     */
    private boolean fromShare;
    /**
     * Held from the crop result until the contact pick returns, then turned into a file path for
     * FiltersActivity.
     */
    private Uri croppedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Analytics.initLocationInfo(this);
        Analytics.initOneSignal(this);
        AppHelper.incrementRunCount(this);
        new ConsentManager(this).requestConsent();
        IapHelper.checkProductPurchased(this, "remove_ads");

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions ask for the two contacts permissions alone.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.POST_NOTIFICATIONS}
                : new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        requestPermissions(permissions, 2);

        // ReminderReceiver posts on the "Reminder" channel; each start moves the reminder ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O; creating one whose id already
            // exists adds no second channel, so repeating this on every start is harmless.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "Reminder", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The same request code 0 and the same target each time make this PendingIntent match the
        // earlier one, which is how set() replaces the pending alarm instead of adding another;
        // FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP counts in wall-clock time and may wake the device; set() lets newer systems
        // deliver somewhat late.
        getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + REMINDER_DELAY, reminder);

        Intent intent = getIntent();
        // Only ACTION_SEND with an image/ MIME type counts; the type is null-checked first so
        // startsWith can't throw.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null
                && intent.getType().startsWith("image/")) {
            fromShare = true;
            Analytics.logCategoryEvent("selectPhoto", "share");
            // EXTRA_STREAM holds the shared image's URI; the gallery step is skipped.
            crop(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    public void btnStart(View view) {
        MessageHelper.showToastRes(this, R.string.infoToasSelectImage);
        try {
            // ACTION_PICK on the external media store lists images; if no app takes it,
            // startActivityForResult throws.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        } catch (Exception e) {
            // No gallery app: fall back to the document picker
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Both pickers use request code 1, so onActivityResult treats their results alike.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
    }

    public void btnPremium(View view) {
        startActivity(new Intent(this, IAPActivity.class));
    }

    public void btnFeedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void btnTutorial(View view) {
        AppHelper.showTutorialLanguageDialog(this);
    }

    /**
     * Launches the crop library's activity for the URI; its result comes back under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void crop(Uri uri) {
        CropImage.activity(uri)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .d(1, 1)
                .e(R.color.colorPrimary)
                .c(R.color.colorPrimary)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // getData() is the picked image's URI.
                crop(data.getData());
            } else {
                // A cancelled pick only shows a message and leaves this screen open, even for a
                // share.
                MessageHelper.showInfoDialog(this, R.string.msgNoIMGSelectedTitle, R.string.msgNoIMGSelectedContent);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Kept in croppedUri until the contact pick returns.
                croppedUri = CropImage.getActivityResult(data).j();
                try {
                    // Request code 3 picks from all contacts; if no app can handle it, an error
                    // dialog is shown and the flow stops here.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 3);
                } catch (Exception e) {
                    MessageHelper.showInfoDialog(this, R.string.errorMessageTitle, R.string.errorFailedToWritePhoto);
                }
            } else {
                // Only a crop error is logged; a plain cancel returns another non-OK code and is
                // not.
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Analytics.logCrash(CropImage.getActivityResult(data).getError(), "crop", "Error");
                }
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                if (fromShare)
                    finishAffinity();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Intent filters = new Intent(this, FiltersActivity.class);
                // FiltersActivity reads these exact key strings, and the tests build its intent
                // with the same keys.
                filters.putExtra("com.example.contactphoto.rawContactUri", data.getData().toString());
                filters.putExtra("com.example.contactphoto.ImageUri", AppHelper.getPathFromUri(this, croppedUri));
                filters.putExtra("fromShare", fromShare);
                startActivity(filters);
            } else {
                // A cancelled contact pick shows a message and, for a share, then closes the task.
                MessageHelper.showInfoDialog(this, R.string.msgNoContactSelectedTitle, R.string.msgNoContactSelectedContent);
                if (fromShare)
                    finishAffinity();
            }
        }
    }
}
