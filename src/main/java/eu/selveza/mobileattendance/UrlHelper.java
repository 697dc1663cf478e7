/*
 * Static helpers for a trial countdown, URL query encoding, a case-insensitive lookup in
 * DeviceInfo.names, and a help base address chosen by language.
 */
package eu.selveza.mobileattendance;

import eu.selveza.mobileattendance.device.DeviceInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class UrlHelper {


    public static int getTrialDaysLeft() {

        // Whole elapsed days are truncated and subtracted from 14. Example: 3.5 days elapsed gives
        // 11, and 20 days gives -6.
        return (int) (14 - (System.currentTimeMillis() - AppPrefs.getActivationTimestamp()) / (24 * 60 * 60 * 1000));
    }


    public static String encodeParams(List<NameValuePair> pairs) {
        try {

            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (NameValuePair pair : pairs) {

                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                // Example: (a, "x y") and (b, "1") give a=x+y&b=1. An empty list gives the empty
                // string.
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));

            }

            return sb.toString();
        } catch (Throwable t) {
            // This rethrows URLEncoder's checked encoding exception without wrapping it.
            throw sneakyThrow(t);
        }
    }

    public static boolean containsIgnoreCase(String s) {
        for (String item : DeviceInfo.names) {
            if (item.equalsIgnoreCase(s)) return true;
        }
        return false;
    }


    public static String getHelpBaseUrl() {

        String language = Locale.getDefault().getLanguage();

        // "sk" matches in any case, "cs" only in lower case, and every other language gets the
        // English page.
        if (language.equalsIgnoreCase("sk")) {
            return "https://sites.google.com/a/vendor.example/public/sk/";
        } else if (language.equals("cs")) {
            return "https://sites.google.com/a/vendor.example/public/cs/";
        } else {
            return "https://sites.google.com/a/vendor.example/public/en/";
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
