package formatting;

import android.content.Context;
import android.text.format.Formatter;

/** Sizes in bytes as people read them ("1.5 MB"). */
public class FileSizeFormatter {

    public static String format(Context context, double bytes) {
        return Formatter.formatFileSize(context, (long) bytes);
    }
}
