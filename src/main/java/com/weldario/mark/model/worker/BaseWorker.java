/*
 * Sends the app's item-change broadcasts: both public methods go through one helper that builds an
 * Intent with the chosen action and the user and item ids, then sends it from the Context returned
 * by CommUtils.getContext().
 */
package com.weldario.mark.model.worker;

import android.content.Context;
import android.content.Intent;

import com.weldario.mark.common.utils.CommUtils;

/**
 * 条目变化的广播：列表收到后重新加载
 */
public class BaseWorker {
    public static final String ACTION_BUILD_DATA = "com.weldario.mark.BUILD_DATA";
    public static final String ACTION_DELETE_DATA = "com.weldario.mark.DELETE_DATA";

    public static void broadcastBuildData(String userid, String dataId) {
        broadcast(ACTION_BUILD_DATA, userid, dataId);
    }

    public static void broadcastDeleteData(String userid, String dataId) {
        broadcast(ACTION_DELETE_DATA, userid, dataId);
    }

    private static void broadcast(String action, String userid, String dataId) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(action);
        // Setting the package keeps the broadcast inside this app; receivers must read the extras
        // under the exact keys "userid" and "dataId".
        intent.setPackage(context.getPackageName());
        intent.putExtra("userid", userid);
        intent.putExtra("dataId", dataId);
        context.sendBroadcast(intent);
    }
}
