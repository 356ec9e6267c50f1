package com.melletix.k9.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/** Contexts whose resources are in the language the user chose (LocalePrefs' locale). */
public class LocaleContextHelper {

    public static Context wrap(Context context) {
        String code = LocalePrefs.getLocale(context);
        if (TextUtils.isEmpty(code)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(code));
        return context.createConfigurationContext(configuration);
    }
}
