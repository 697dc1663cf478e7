/*
 * Holds the user's contact and billing details in a private preferences file, opened lazily and
 * cached like the other settings classes. Each getter reads the key its setter writes and returns
 * a default when the key is absent: an empty string for text, -1 for country and processing speed,
 * and 0 for the payment method.
 */
package eu.selveza.mobileattendance;

import android.content.Context;
import android.content.SharedPreferences;

public final class ContactSettings {
    
    private static SharedPreferences prefs;

    public static String getCompany() {
        return getPrefs().getString("company", "");
    }

    public static void setCountry(int country) {
        getPrefs().edit().putInt("country", country).apply();
    }
    
    public static void setCompany(String value) {
        getPrefs().edit().putString("company", value).apply();
    }

    public static String getStreet() {
        return getPrefs().getString("street", "");
    }

    public static void setPaymentMethod(int paymentMethod) {
        getPrefs().edit().putInt("paymentMethod", paymentMethod).apply();
    }
    
    public static void setStreet(String value) {
        getPrefs().edit().putString("street", value).apply();
    }

    public static String getCity() {
        return getPrefs().getString("city", "");
    }

    public static void setProcessingSpeed(int processingSpeed) {
        getPrefs().edit().putInt("processingSpeed", processingSpeed).apply();
    }
    
    public static void setCity(String value) {
        getPrefs().edit().putString("city", value).apply();
    }

    public static String getZip() {
        return getPrefs().getString("zip", "");
    }

    public static void setZip(String value) {
        getPrefs().edit().putString("zip", value).apply();
    }
    
    /**
     * -1 marks an unset country, so a stored 0 stays distinct from the missing case.
     */
    public static int getCountry() {
        return getPrefs().getInt("country", -1);
    }
    
    public static void setCompanyId(String value) {
        getPrefs().edit().putString("company.id", value).apply();
    }
    
    public static String getCompanyId() {
        return getPrefs().getString("company.id", "");
    }

    public static void setVatId(String value) {
        getPrefs().edit().putString("vat.id", value).apply();
    }
    
    public static String getVatId() {
        return getPrefs().getString("vat.id", "");
    }

    /**
     * The three email slots use separate keys, so setting one leaves the other two unchanged.
     */
    public static void setEmail1(String value) {
        getPrefs().edit().putString("email1", value).apply();
    }
    
    /**
     * Unlike country and processing speed, an unset payment method reads as 0, the same as an
     * explicit setPaymentMethod(0).
     */
    public static int getPaymentMethod() {
        return getPrefs().getInt("paymentMethod", 0);
    }

    public static void setEmail2(String value) {
        getPrefs().edit().putString("email2", value).apply();
    }
    
    /**
     * Returns -1 until setProcessingSpeed stores a value.
     */
    public static int getProcessingSpeed() {
        return getPrefs().getInt("processingSpeed", -1);
    }

    public static void setEmail3(String value) {
        getPrefs().edit().putString("email3", value).apply();
    }
    
    public static String getEmail1() {
        return getPrefs().getString("email1", "");
    }
    
    public static String getEmail2() {
        return getPrefs().getString("email2", "");
    }
    
    public static String getEmail3() {
        return getPrefs().getString("email3", "");
    }

    /**
     * Needs the application context from MyApp, so it must not be reached before MyApp.onCreate
     * has run.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApp.getAppContext().getSharedPreferences("contact", Context.MODE_PRIVATE);
        }
        
        return prefs;
    }
}
