/*
 * Checks how ThemedTextView resolves its line height: from the text appearance alone, and with a
 * lineHeight attribute set on the view, which must take precedence. Views are built in an AppTheme
 * context from attribute sets assembled in code.
 */
package app.widget.text;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.lordania.contactphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedTextViewTest {
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private Robolectric.AttributeSetBuilder withAppearance() {
        // The appearance sets a 30dp line height; tests run at density 1.
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearance.ContactPhoto.Body");
    }

    @Test
    public void textAppearanceGivesLineHeight() {
        assertEquals(30, new ThemedTextView(context, withAppearance().build()).getLineHeight());
    }

    @Test
    public void lineHeightOnViewWins() {
        AttributeSet attrs = withAppearance().addAttribute(R.attr.lineHeight, "12dp").build();
        // 12dp at density 1 is 12 px, below the appearance's 30.
        assertEquals(12, new ThemedTextView(context, attrs).getLineHeight());
    }
}
