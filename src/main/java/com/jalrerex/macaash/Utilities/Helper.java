package com.jalrerex.macaash.Utilities;

import android.content.Context;

/**
 * Reads the data-bundle prices and sizes stored in the "MyPref" preferences, "" when unset.
 */
public class Helper {

    public String getPrice(String key, Context context) {
        return Utility.get(context, key);
    }

    public String getValue(String key, Context context) {
        return Utility.get(context, key);
    }

    public String getHortelPrice(String key, Context context) {
        return Utility.get(context, key);
    }

    public String getHortelValue(String key, Context context) {
        return Utility.get(context, key);
    }
}
