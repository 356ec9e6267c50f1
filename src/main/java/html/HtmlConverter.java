package html;

import android.text.TextUtils;

import java.util.Locale;

/** The message view's text (HTML) as a whole HTML document, written in the locale's direction. */
public class HtmlConverter {
    public static String toHtml(String text, Locale locale) {
        String direction = TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
        return "<html dir=\"" + direction + "\"><body>" + (text == null ? "" : text) + "</body></html>";
    }
}
