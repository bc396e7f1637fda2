package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Switches the app's locale, stores the given tag, and optionally recreates the activity. A
     * tag like "pt_BR" yields the language "pt" with the region "BR".
     */
    public static void setLanguage(Context context, String language, boolean restart) {
        Locale locale;
        // An underscore at index 0 is not treated as a separator, so the whole string becomes the
        // language.
        if (language.indexOf("_") > 0) {
            String languageCode = language.substring(0, language.indexOf("_"));
            String regionCode = language.substring(language.indexOf("_") + 1, language.length());
            locale = new Locale(languageCode, regionCode);
        } else {
            locale = new Locale(language);
        }

        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        PreferenceHelper.putString(context, "app_language", language);

        // With restart true, context must be an Activity or the cast throws ClassCastException.
        if (restart) {
            Activity activity = (Activity) context;
            context.startActivity(new Intent(context, activity.getClass()));
            activity.finish();
        }
    }
}
