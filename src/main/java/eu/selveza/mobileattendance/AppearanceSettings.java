/*
 * Keeps the user's colour choices and background image path in a private preferences file;
 * getColor falls back to a default colour from the app resources for any key that setColor has not
 * written.
 */
package eu.selveza.mobileattendance;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppearanceSettings {

    private static SharedPreferences prefs;    
    
    /**
     * A stored colour always wins, and only an unset key reaches getDefaultColor.
     */
    public static int getColor(String key) {
        return getPrefs().getInt(key, getDefaultColor(key));
    }

    public static String getBackgroundPath() {
        // Empty string when no background has been chosen.
        return getPrefs().getString("background.path", "");
    }

    public static void setColor(String key, int color) {
        getPrefs().edit().putInt(key, color).apply();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApp.getAppContext().getSharedPreferences("appearance.settings", Context.MODE_PRIVATE);
        }
        
        return prefs;
    }
    
    public static void setBackgroundPath(String path) {
        getPrefs().edit().putString("background.path", path).apply();
    }

    /**
     * Maps each known key to its resource colour. Both foreground keys share one default, and any
     * other key, including a misspelt one, gets white.
     */
    private static int getDefaultColor(String key) {
        return "background.in".equals(key) ? MyApp.getAppContext().getResources().getColor(R.color.default_back_in) :
               "background.out".equals(key) ? MyApp.getAppContext().getResources().getColor(R.color.default_back_out) :
               "foreground.in".equals(key) || "foreground.out".equals(key) ? MyApp.getAppContext().getResources().getColor(R.color.default_text) :
               "background.push.in".equals(key) ? MyApp.getAppContext().getResources().getColor(R.color.default_back_push_in) :
               "background.push.out".equals(key) ? MyApp.getAppContext().getResources().getColor(R.color.default_back_push_out) :
                                        MyApp.getAppContext().getResources().getColor(R.color.white);
    }
    
}
