/*
 * Runs an Alipay payment on a background thread and delivers the outcome on the main thread. pay
 * builds a PayTask from the given context, which must be an Activity because it is cast. It then
 * calls the blocking payV2, wraps the returned map in a MidasPayResult and posts one of four
 * callback methods, chosen by the result status, through a shared main-looper handler. version
 * reads the SDK version the same way, but synchronously on the caller's thread.
 */
package com.lannobex.midas.patch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * <p/>
 * 帮助支付宝支付，做支付操作的帮助类，只提供支付功能
 */
public class MidasAliPayHelper {

    /**
     * Bound to the main looper so callbacks posted from the worker thread run on the UI thread;
     * one static instance serves every pay call.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public interface PayResultCallback {
        /**
         * 成功
         */
        void onSuccess(MidasPayResult payResult);

        /**
         * 确认中
         */
        void onConfirming(MidasPayResult payResult);

        /**
         * 取消
         */
        void onCancel(MidasPayResult payResult);

        /**
         * 失败
         */
        void onFail(MidasPayResult payResult);
    }

    /**
     * @param sign     签名
     * @param callback 回调
     */
    public static void pay(final Context context, final String sign, final PayResultCallback callback) {
        // payV2 blocks until the payment flow ends, so it runs on its own thread and pay itself
        // returns at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // If the context is not an Activity, for example an application context, this cast
                // throws ClassCastException on the worker thread.
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(sign, true);
                final MidasPayResult payResult = new MidasPayResult(result);
                // With a null callback the payment still runs but its result is dropped.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status "9000" goes to onSuccess, "8000" to onConfirming and "6001"
                            // to onCancel; any other string, such as "4000", falls through to
                            // onFail.
                            if (payResult.getResultStatus().equals("9000")) {
                                callback.onSuccess(payResult);
                            } else if (payResult.getResultStatus().equals("8000")) {
                                callback.onConfirming(payResult);
                            } else if (payResult.getResultStatus().equals("6001")) {
                                callback.onCancel(payResult);
                            } else {
                                callback.onFail(payResult);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 支付宝SDK版本
     */
    public static String version(Context context) {
        // Unlike pay, this cast and the SDK call run on the caller's thread.
        PayTask payTask = new PayTask((Activity) context);
        String version = payTask.getVersion();
        return version;
    }
}
