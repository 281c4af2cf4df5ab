package com.garveto.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

public class AppUtils {
    public static boolean hasM()
    {
        // True on API level 23 (Android 6.0, Marshmallow) and above.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M;
    }

    /**
     * The app's "Message" dialog with an OK button. With close, OK also finishes the activity
     * (the dialog can then only be left by OK).
     */
    public static void showMessage(final Context context, String message, final boolean close) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage(message);
        builder.setCancelable(!close);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (close) {
                    ((Activity) context).finish();
                }
            }
        });
        builder.show();
    }
}
