/*
 * Marks the app as needing gesture verification when a broadcast carries the reason "homekey".
 * YinjiApplication then opens the verification screen on the next activity resume.
 */
package com.weldario.app.note.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldario.app.unit.YinjiApplication;

/**
 * 按下 Home 键：回到应用时需要手势验证
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

    public HomeKeyEventReceiver(Context context) {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the literal side keeps a missing reason extra from throwing.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            YinjiApplication.isFirstIn = true;
        }
    }
}
