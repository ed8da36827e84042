/*
 * Builds the server endpoint URLs by string concatenation: base_url comes from a system property
 * with a default, and each API string adds a script name ending in "?" so callers append query
 * parameters.
 */
package com.jalrerex.macaash.Utilities;

public class Constants {
    public  static String base_url = System.getProperty("macaash.base_url", "https://shop-api.example/");
    /**
     * These are computed once at class load, so a later change to base_url does not update them.
     */
    public static String apis = base_url + "api/";
    public static String category_api = apis + "categories.php?";
    public static String items_api = apis + "api_items.php?";
    public static String desc_api = apis + "desc.php?";
    public static String delivery_api = apis + "api_delivery.php?";
    public static String payment_api = apis + "api_payment.php?";
    public static String userInfo_api = apis + "api_userInfo.php?";
    public static String anounce_api = apis + "api_anouncements.php?";
    public static String img_path = base_url + "/assets/";
    
}
