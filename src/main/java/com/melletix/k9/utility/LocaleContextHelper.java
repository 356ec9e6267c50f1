package com.melletix.k9.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/** A context that shows resources in the app locale the user chose (LocalePrefs), else the given one. */
public class LocaleContextHelper {
    public static Context wrap(Context context) {
        String locale = LocalePrefs.getLocale(context);
        if (TextUtils.isEmpty(locale)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(locale));
        return context.createConfigurationContext(configuration);
    }
}
