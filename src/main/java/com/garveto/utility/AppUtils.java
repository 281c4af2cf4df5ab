package com.garveto.utility;

import android.os.Build;

public class AppUtils {
    public static boolean hasM()
    {
        // True on API level 23 (Android 6.0, Marshmallow) and above.
        return Build.VERSION.SDK_INT>=23;
    }
}
