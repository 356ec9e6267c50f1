package html;

import org.jsoup.Jsoup;

/** HTML helpers. */
public class HtmlUtils {

    /** The text an HTML document shows, without its tags, styles and scripts. */
    public static String toPlainText(String html) {
        return Jsoup.parse(html).text();
    }
}
