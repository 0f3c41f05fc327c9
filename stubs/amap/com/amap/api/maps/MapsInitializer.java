/*
 * Stand-in for AMap's MapsInitializer: records whether the privacy terms were shown to the user and
 * agreed to. The stand-in search (com.amap.api.services) refuses to run until they were, as its
 * callers expect ("must be called before the POI search").
 */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyAgreed;
    }
}
