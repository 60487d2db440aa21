/*
 * Shows text as a short-duration toast in the given context, creating a new Toast on each call.
 */
package com.weldario.app.unit.util;

import android.content.Context;
import android.widget.Toast;

public class BiscuitsToast {
    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
