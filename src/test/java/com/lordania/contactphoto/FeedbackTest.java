/*
 * Drives the feedback screen under Robolectric. It presses send with fields left empty and checks
 * the validation dialog's message. It then fills the form, confirms the dialog and reads the mail
 * intent wrapped inside the chooser that the activity starts. The helpers share the feedback
 * field, so the test must set it before calling either of them.
 */
package com.lordania.contactphoto;

import static com.lordania.contactphoto.ContactPhotoTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackActivity feedback;

    /**
     * Clicks send, confirms the dialog with OK and unwraps the chooser, whose inner mail intent
     * sits in EXTRA_INTENT. Each call consumes one started activity from the shadow's queue.
     */
    private Intent send() {
        click(feedback.getWindow().getDecorView(), feedback.getString(R.string.btn_SendFeedback));
        click(dialog(), feedback.getString(R.string.ok));
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Presses send without confirming and passes only if the latest dialog shows the given message
     * text.
     */
    private void assertMessage(int message) {
        click(feedback.getWindow().getDecorView(), feedback.getString(R.string.btn_SendFeedback));
        assertFalse(find(dialog(), feedback.getString(message)).isEmpty());
    }

    @Test
    public void emptyFieldsFlaggedFilledFormOffersEmail() {
        Host.start();
        feedback = Robolectric.setupActivity(FeedbackActivity.class);
        EditText title = feedback.findViewById(R.id.textViewTitle);
        EditText content = feedback.findViewById(R.id.textViewContent);
        // With both fields empty the combined message appears. Filling only the title narrows it
        // to the content message and tints the content field with the alert color.
        assertMessage(R.string.msgValidateTypeContentAndTile);
        title.setText("Crash");
        assertMessage(R.string.msgValidateTypeContent);
        assertEquals(feedback.getColor(R.color.colorvalidateAlert), ((ColorDrawable) content.getBackground()).getColor());

        content.setText("It closes");
        ((RadioButton) feedback.findViewById(R.id.rb_issue)).setChecked(true);
        Intent mail = send();
        assertEquals("SetContactPhoto Feedback - Issue report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // With the phone-data box unchecked the text ends in the not-allowed marker. Checking the
        // box adds device details such as the model line.
        assertTrue(text, text.contains("Crash") && text.contains("It closes") && text.endsWith("--Not Allowed"));

        ((CheckBox) feedback.findViewById(R.id.checkbox_phoneData)).setChecked(true);
        assertTrue(send().getStringExtra(Intent.EXTRA_TEXT).contains("MODEL: " + Build.MODEL));
    }
}
