/*
 * Stores the app's persistent settings as typed key/value pairs in one private SharedPreferences
 * file, which getPrefs opens on first use and caches in a static field. Each setter writes one key
 * with apply(), which updates the in-memory copy at once and writes to disk in the background, so
 * a getter called right after sees the new value. Each getter returns a fixed default when its key
 * has never been written. Every call depends on MyApp.onCreate having already set the application
 * context.
 */
package eu.selveza.mobileattendance;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {
    
    /**
     * Returns 1 until setState has stored another value.
     */
    public static int getState() {
        return getPrefs().getInt("prefs.state", 1);
    }
    
    public static void setExchangeRate(float exchangeRate) {
        getPrefs().edit().putFloat("prefs.exchangeRate", exchangeRate).apply();
    }
    
    public static void setState(int state) {
        getPrefs().edit().putInt("prefs.state", state).apply();        
    }
    
    public static void setActivationTimestamp(long activationTimestamp) {
        getPrefs().edit().putLong("prefs.settings.activationTimestamp", activationTimestamp).apply();
    }
    
    public static void setName(String name) {
        getPrefs().edit().putString("prefs.name", name).apply();
    }
    
    public static String getName() {
        return getPrefs().getString("prefs.name", "");
    }
    
    public static void setPin(int pin) {
        getPrefs().edit().putInt("prefs.settings.pin", pin).apply();
    }
    
    public static void setExchangeRateLastCheck(long exchangeRateLastCheck) {
        getPrefs().edit().putLong("prefs.exchangeRateLastCheck", exchangeRateLastCheck).apply();
    }
    
    public static void setSurname(String surname) {
        getPrefs().edit().putString("prefs.surname", surname).apply();
    }

    public static String getSurname() {
        return getPrefs().getString("prefs.surname", "");
    }
    
    public static void setApi(int api) {
        getPrefs().edit().putInt("prefs.settings.api", api).apply();
    }
    
    public static void setPhone(String phone) {
        getPrefs().edit().putString("prefs.phone", phone).apply();
    }

    public static String getPhone() {
        return getPrefs().getString("prefs.phone", "");
    }
    
    public static void setTimeout(int timeout) {
        getPrefs().edit().putInt("prefs.settings.timeout", timeout).apply();
    }
    
    public static void setEmail(String email) {
        getPrefs().edit().putString("prefs.email", email).apply();
    }

    public static String getEmail() {
        return getPrefs().getString("prefs.email", "");
    }
        
    public static void setInterval(int interval) {
        getPrefs().edit().putInt("prefs.settings.interval", interval).apply();
    }
    
    public static void setSettingsUrl(String settingsUrl) {
        getPrefs().edit().putString("prefs.settings.url", settingsUrl).apply();
    }
    
    public static String getSettingsUrl() {
        return getPrefs().getString("prefs.settings.url", "");
    }
    
    public static void setMaxAttempts(int maxAttempts) {
        getPrefs().edit().putInt("prefs.settings.max", maxAttempts).apply();
    }
    
    public static void setCurrency(String currency) {
        getPrefs().edit().putString("prefs.currency", currency).apply();
    }
    
    /**
     * Falls back to 1111 when no PIN has been stored; setPin writes the same key.
     */
    public static int getPin() {
        return getPrefs().getInt("prefs.settings.pin", 1111);
    }
    
    /**
     * Returns 30 until setTimeout stores a value; the interval and max-attempt getters below fall
     * back to 20 and 5 in the same way.
     */
    public static int getTimeout() {
        return getPrefs().getInt("prefs.settings.timeout", 30);
    }
    
    public static int getInterval() {
        return getPrefs().getInt("prefs.settings.interval", 20);
    }

    public static int getMaxAttempts() {
        return getPrefs().getInt("prefs.settings.max", 5);
    }

    /**
     * Returns -1 when no activation timestamp has been stored.
     */
    public static long getActivationTimestamp() {
        return getPrefs().getLong("prefs.settings.activationTimestamp", -1);
    }
    
    public static String getCurrency() {
        return getPrefs().getString("prefs.currency", "");
    }
    
    /**
     * Returns 0 when no rate has been stored; the last-check time below also reads as 0 until it
     * is set.
     */
    public static float getExchangeRate() {
        return getPrefs().getFloat("prefs.exchangeRate", 0f);
    }

    public static long getExchangeRateLastCheck() {
        return getPrefs().getLong("prefs.exchangeRateLastCheck", 0);
    }
    
    public static long getCardsCounter() {
        return getPrefs().getLong("prefs.id.cards.counter", 0);
    }
    
    /**
     * Reads the current count and writes it back plus one, e.g. 4 becomes 5; on a fresh install
     * the count goes from the default 0 to 1.
     */
    public static void incrementCardsCounter() {
        getPrefs().edit().putLong("prefs.id.cards.counter", getCardsCounter() + 1).apply();
    }
    
    /**
     * Cached handle to the preferences file, null until the first getPrefs call.
     */
    private static SharedPreferences prefs;
    
    /**
     * Opens the file on first use rather than when the class loads, because the application
     * context exists only after MyApp.onCreate has run; a call before that would fail on the null
     * context.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApp.getAppContext().getSharedPreferences("prefs.mobileattendance", Context.MODE_PRIVATE);
        }
        
        return prefs;
    }
    
}
