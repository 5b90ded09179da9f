/*
 * A text view that reads its line height from the text appearance when the theme allows it. The
 * constructor wraps the context with the theme overlay and then runs applyThemeAttributes. That
 * method skips the text-appearance line height when the view's own attributes or default style
 * already set one. setTextAppearance also copies the line height from each text appearance that is
 * applied later. Line heights come from android:lineHeight first and then from the app lineHeight
 * attribute; -1 means neither is set.
 */
package app.widget.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedTextView extends AppCompatTextView {

    public ThemedTextView(Context context, AttributeSet attrs) {
        // The two-argument constructor uses the platform textViewStyle as the default style
        // attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyle) {
        // The context is wrapped before the superclass reads any attributes, so the overlay's
        // theme applies to them; no default style resource is used.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyle, 0), attrs, defStyle);
        applyThemeAttributes(attrs, defStyle, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The flag is read from the context passed in, not from the view's own context.
        if (ThemedTextView.isThemeEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    /**
     * The TypedArray is recycled before the setter runs; a missing line height (-1) leaves the
     * current value unchanged.
     */
    private void applyLineHeight(final Resources.Theme theme, int textAppearanceResId) {
        TypedArray textAppearance =
                theme.obtainStyledAttributes(
                        textAppearanceResId, R.styleable.MaterialTextAppearance);
        int lineHeight =
                getFirstAttributeValue(
                        getContext(),
                        textAppearance,
                        R.styleable.MaterialTextAppearance_android_lineHeight,
                        R.styleable.MaterialTextAppearance_lineHeight);
        textAppearance.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isThemeEnabled(Context context) {
        // When the theme does not define textAppearanceLineHeightEnabled, the default true turns
        // the feature on.
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    // Returns the first non-negative value among the given indices, or -1.
    private static int getFirstAttributeValue(
            Context context, TypedArray a, int... indices) {
        // -1 is both the starting value and the per-index default, so the result stays -1 when no
        // index yields a size.
        int size = -1;
        // Stops at the first index that yields a non-negative size, so earlier indices take
        // priority. If the first gives -1 and the second 5, the result is 5.
        for (int i = 0; i < indices.length && size < 0; i++) {
            size =
                    MaterialResources.getDimensionPixelSize(context, a, indices[i], -1);
        }
        return size;
    }

    /**
     * Resolves the view's attributes together with its default style and reports whether either
     * line-height attribute gives a size.
     */
    private static boolean hasLineHeightAttr(
            Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray themedAttributes =
                theme.obtainStyledAttributes(
                        attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int lineHeight =
                getFirstAttributeValue(
                        context,
                        themedAttributes,
                        R.styleable.MaterialTextView_android_lineHeight,
                        R.styleable.MaterialTextView_lineHeight);
        themedAttributes.recycle();
        return lineHeight != -1;
    }

    /**
     * Returns the text appearance resource named on the view or in its default style, or -1 when
     * none is set.
     */
    private static int resolveTextAppearance(
            Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray themedAttributes =
                theme.obtainStyledAttributes(
                        attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int textAppearance =
                themedAttributes.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        themedAttributes.recycle();
        return textAppearance;
    }

    private void applyThemeAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        // When the feature is disabled, no line height is taken from the text appearance at
        // construction time.
        if (!isThemeEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();

        // A line height set directly on the view wins over the text appearance.
        if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
            int textAppearanceId = resolveTextAppearance(theme, attrs, defStyleAttr, defStyleRes);
            // Without a text appearance there is nothing to read, so the line height from the
            // superclass is kept.
            if (textAppearanceId != -1) {
                applyLineHeight(theme, textAppearanceId);
            }
        }
    }
}
