package app.text;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small text view helpers.
 */
public class TextViewUtils {

    /**
     * Single-line labels are cut with an ellipsis at the end; bold and italic set the typeface
     * style.
     */
    public static void applyStyle(TextView view, boolean singleLine, boolean bold, boolean italic) {
        view.setSingleLine(singleLine);
        // Multi-line clears the ellipsize, so a view that was single-line before is no longer cut.
        view.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        // Building from the current typeface keeps its family; a style of 0 turns bold and italic
        // off.
        view.setTypeface(Typeface.create(view.getTypeface(), style));
    }

    /** Shows text, or the default when text is empty. */
    public static void setTextOrDefault(TextView view, String text, String defaultText) {
        view.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }
}
