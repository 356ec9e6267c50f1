/*
 * Static helpers. a parses a string into a j30 via rf0.b, rethrowing zzbff as zzue with the input
 * in the message. c Base64-encodes the bytes from j30.v(). b builds a File in the app's files
 * directory, appending an optional tag to a fixed base name.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.content.Context;
import android.util.Base64;

import java.io.File;

public final class kf0 {

  public static j30 a(String serialized) {
    j30 keyset;
    try {
      keyset = rf0.b(serialized, j30.J());
    } catch (zzbff exception) {
      // String.valueOf keeps message building from failing on a null input, which then appears as
      // "null".
      throw new zzue(String.valueOf(serialized).length() != 0 ?
          "Failed to deserialize key:".concat(String.valueOf(serialized)) :
          new String("Failed to deserialize key:"), exception);
    }
    return keyset;
  }

  public static String c(j30 keyset, Context context) {
    // Flag 3 combines NO_PADDING and NO_WRAP, so the text has no trailing = signs or line breaks;
    // context is unused.
    return Base64.encodeToString(keyset.v(), 3);
  }

    public static File b(Context context, h3_2<String> tag) {
        String name = "gms_icing_mdd_garbage_file";
        // A null tag, or one whose e() is false, keeps the base name; with tag value _a the name
        // becomes gms_icing_mdd_garbage_file_a, and an empty value leaves the base name.
        if (tag != null && tag.e()) {
            String tagStr = (String) tag.b();
            name = tagStr.length() != 0 ? "gms_icing_mdd_garbage_file".concat(tagStr) : new String("gms_icing_mdd_garbage_file");
        }
        return new File(context.getFilesDir(), name);
    }
}
