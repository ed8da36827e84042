package com.jalrerex.macaash.Utilities;

import android.content.Context;

/**
 * Reads the data-bundle prices and sizes stored in the "MyPref" preferences, "" when unset.
 */
public class Helper {

    String get(String key, Context context) {
        return context.getSharedPreferences(Utility.PREF, Context.MODE_PRIVATE).getString(key, "");
    }

    public String getPrice(String key, Context context) {
        return get(key, context);
    }

    public String getValue(String key, Context context) {
        return get(key, context);
    }

    public String getHortelPrice(String key, Context context) {
        return get(key, context);
    }

    public String getHortelValue(String key, Context context) {
        return get(key, context);
    }
}
