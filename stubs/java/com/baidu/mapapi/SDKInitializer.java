// Stand-in for the Baidu map SDK's initializer (a device/renderer library not served by any registry):
// it only records the privacy consent and the coordinate type; there is no map engine behind it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /** Refuses to start before the user agreed, as the real SDK does. */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed");
        }
    }

    /** There is no map engine to hand the type to. */
    public static void setCoordType(CoordType type) {
    }
}
