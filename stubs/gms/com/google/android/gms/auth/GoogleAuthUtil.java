/*
 * Stand-in for Google Play services sign-in (not served to this build). A chosen account gets a
 * token for the scope; no account is refused, as the real service refuses it.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account");
        }
        return Integer.toHexString((accountName + " " + scope).hashCode());
    }

    public static void invalidateToken(Context context, String token) {
    }
}
