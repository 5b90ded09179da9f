// Stand-in for the PrettyDialog library (not served here): a plain Dialog with an icon, a title,
// a message and coloured buttons, carrying the short names the app calls (p title, o message,
// m icon).
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks icon, title and message vertically and appends one plain button per addButton call
 * beneath them; setters return the dialog for chaining, and a null callback leaves that view
 * without a click listener.
 */
public class PrettyDialog extends Dialog {
    private final LinearLayout layout;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    public PrettyDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        message = new TextView(context);
        layout.addView(icon);
        layout.addView(title);
        layout.addView(message);
        setContentView(layout);
    }

    public PrettyDialog p(String text) {
        title.setText(text);
        return this;
    }

    public PrettyDialog o(String text) {
        message.setText(text);
        return this;
    }

    public PrettyDialog m(int iconRes) {
        icon.setImageResource(iconRes);
        return this;
    }

    public PrettyDialog setIcon(int iconRes, int tintColorRes, PrettyDialogCallback callback) {
        m(iconRes);
        icon.setColorFilter(getContext().getColor(tintColorRes));
        if (callback != null) {
            icon.setOnClickListener(v -> callback.onClick());
        }
        return this;
    }

    public PrettyDialog addButton(String text, int textColorRes, int backgroundColorRes, PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getColor(textColorRes));
        button.setBackgroundColor(getContext().getColor(backgroundColorRes));
        if (callback != null) {
            button.setOnClickListener(v -> callback.onClick());
        }
        layout.addView(button);
        return this;
    }
}
