/*
 * Collects a feedback title, a message and a feedback type, checks that both text fields are
 * filled, and hands the message to an email app. btnSendFeedback calls validateInputs first. It
 * then builds the subject from the selected radio button, and the body from the two fields plus
 * device and screen details when the checkbox allows them. The email intent starts only from the
 * OK action of a confirmation dialog. onCreate binds the four views the other methods read.
 */
package com.lordania.contactphoto;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.DebugLog;
import com.lordania.contactphoto.util.MessageHelper;

public class FeedbackActivity extends AppCompatActivity {
    EditText contentText;
    EditText titleText;
    CheckBox phoneDataCheckBox;
    RadioGroup typeGroup;

    /**
     * Counts the empty fields in counter and colours each field with the alert colour or the
     * normal colour, then shows at most one dialog. If both are empty, the combined message
     * appears; otherwise the title message or the content message. Example: title "Crash" with
     * empty content gives counter 1. The title test is false and the content test is true, so the
     * content message shows and false is returned. Returns true only when both fields are
     * non-empty.
     */
    private boolean validateInputs(EditText titleText, EditText contentText) {
        int counter = 0;
        if((titleText.getText() == null) || (titleText.getText().length()<1)){
            counter += 1;
            titleText.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
        } else {
            titleText.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }
        if ((contentText.getText() == null) || (contentText.getText().length()<1)){
            counter += 1;
            contentText.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
        } else {
            contentText.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }
        if ((counter==2)){
            MessageHelper.showInfoDialog(this,R.string.noString,R.string.msgValidateTypeContentAndTile);
            DebugLog.logError(this,"Both Not Complete");
            return false;
        }
        if((counter==1) &&(titleText.getText() == null || titleText.getText().length()<1)){
            MessageHelper.showInfoDialog(this,R.string.noString,R.string.msgValidateTypeTitle);
            DebugLog.logError(this,"title Complete");
            return false;
        }
        if((counter==1) &&(contentText.getText() == null || contentText.getText().length()<1)){
            DebugLog.logError(this,"content Complete");
            MessageHelper.showInfoDialog(this,R.string.noString,R.string.msgValidateTypeContent);
            return false;
        }
        DebugLog.logDebug(this,"Feedback Complete");
        return true;
    }

    public void btnSendFeedback(View view) {
        if (!validateInputs(titleText,contentText)){
            Analytics.logCategoryEvent("Feedback","notComplete");
            return;
        }

        Analytics.logCategoryEvent("Feedback","Complete");
        // Appending an empty string turns the Editable into a plain String; it is final so the
        // dialog's Runnable can capture it.
        final String title = titleText.getText()+"";
        final String content = contentText.getText()+"";
        // Stays empty when neither rb_issue nor rb_suggestion is checked, so the subject then ends
        // with its separator alone.
        String type = "";
        switch (typeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_issue:
                type = "Issue report";
                break;
            case R.id.rb_suggestion:
                type = "Suggestion";
                break;


        }

        String screenSize;
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits; the raw
        // number is also written after the label. Extra-large and undefined sizes fall to the
        // default label.
        final int size =  getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch(size) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "Small screen";
                break;
            default:
                screenSize = "Screen size is neither large, normal or small";
        }


        final String deviceInfo;
        // Device details go into the body only when the user has ticked the checkbox; otherwise a
        // fixed marker is sent.
        if (phoneDataCheckBox.isChecked()){
            deviceInfo = "MODEL: "+ Build.MODEL +
                "\n Manufacturer: "+ Build.MANUFACTURER +
                "\n Display: "+ Build.DISPLAY +
                "\n Display Size: "+ screenSize + " "+size +
                "\n AndroidSDK: "+ Build.VERSION.SDK_INT;

        } else {
            deviceInfo = "--Not Allowed";
        }

        // type is reassigned in the switch, so it is not effectively final; this final copy lets
        // the Runnable use it.
        final String secureType = type;

                // Nothing is sent until the user presses OK in this dialog; the Runnable then
                // builds a mailto intent with the subject and body and opens an app chooser.
                MessageHelper.showOneButtonDialog(this, R.string.btn_SendFeedback, R.string.confirmSendFeedbackMessageContent, R.string.ok, new Runnable() {

                    @Override
                    public void run() {

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "feedback@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SetContactPhoto Feedback - "+ secureType);
                        emailIntent.putExtra(Intent.EXTRA_TEXT,"title: \n"+ title +"\n\ncontent: \n"+ content+"\n\nMobile Type: \n"+deviceInfo);

                        try {
                            startActivity(Intent.createChooser(emailIntent,
                                    getResources().getString(R.string.selectEmailApp)));
                        }
                        catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(FeedbackActivity.this,
                                    "There are no email clients installed.",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }
                });



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Analytics.logCategoryEvent("Feedback","open");
        // These four fields must be set here before btnSendFeedback or validateInputs read them.
        contentText = findViewById(R.id.textViewContent);
        titleText = findViewById(R.id.textViewTitle);
        phoneDataCheckBox = findViewById(R.id.checkbox_phoneData);
        typeGroup = findViewById(R.id.radioGroub);


    }
}
