/*
 * Gates entry to SplashActivity behind a one-time payment. onCreate checks a "paid" flag in
 * private preferences. If the flag is set, it goes straight on; otherwise it initializes
 * MidasManager and queries the app info. When the query succeeds, a dialog that cannot be
 * dismissed offers two prices. The chosen price is signed by the server and paid through
 * MidasAliPayHelper; on success the flag is saved and the user is forwarded. Cancellation, failure
 * and sign-request errors show a toast and reopen the dialog, while a rejected info query forwards
 * without payment.
 */
package com.lannobex.midas.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldario.app.story.activity.SplashActivity;

public class MidasServerActivity extends Activity {
    /**
     * Passed to MidasManager.init, which sends it with the info query.
     */
    private String appId = "APP_ID_PLACEHOLDER";
    /**
     * Set when the info query succeeds and read for the dialog's title and message each time the
     * dialog is shown.
     */
    private MidasManager.AppInfo appInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 空布局给对话框提供承载
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);

        SharedPreferences sharedPreferences = getSharedPreferences("paid",
                Context.MODE_PRIVATE);
        String paid = sharedPreferences.getString("paid", "");
        // Once "yes" has been stored after a successful payment, later launches skip the server
        // entirely.
        if (paid.equals("yes")) {
            toMain();
        } else {

        MidasManager.getInstance().init(this, "http://midas.example/", appId);
        MidasManager.getInstance().queryInfo(new MidasListener() {
            @Override
            public void onQuerySuccess(Object object) {
                appInfo = (MidasManager.AppInfo)object;
                showButtonDialogFragment();
            }

            @Override
            public void onQueryStop(final Throwable e) {
                // The toast is posted to the UI thread. After a network stop nothing else happens,
                // and the activity stays on its empty layout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MidasServerActivity.this, "您的网络有问题请检查", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onQueryFailure(Throwable e) {
                // Any unusable or rejected info response, including status 0, forwards to
                // SplashActivity, but nothing is saved, so the next launch queries again.
                toMain();
            }
        });
        }
    }

    /**
     * A new fragment is built on every call; the positive button pays 5.0 and the negative button
     * 10.0, each routed through runOnUiThread.
     */
    public void showButtonDialogFragment() {
        ButtonDialogFragment buttonDialogFragment = new ButtonDialogFragment();
        buttonDialogFragment.show(appInfo.getTitle(), appInfo.getContent(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(5.0);
                    }
                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(10.0);
                    }
                });
            }
        }, getFragmentManager());
    }

    private void pay(final double price) {
        String subject;
        // The exact comparison holds because only the literals 5.0 and 10.0 reach pay; any other
        // price takes the 商品2 texts.
        if (price == 5.0){
            subject = "商品1";
        } else {
            subject = "商品2";
        }
        String body;
        if (price == 5.0){
            body = "商品1描述";
        } else {
            body = "商品2描述";
        }
        // The SDK version is read on this thread before the request and sent with it; passing this
        // activity satisfies the helper's Activity cast.
        String version = MidasAliPayHelper.version(MidasServerActivity.this);
        // String.valueOf(5.0) sends "5.0", not "5".
        MidasManager.getInstance().querySign(subject, body, String.valueOf(price), version, new MidasListener() {
            @Override
            public void onQuerySuccess(Object object) {
                MidasManager.SignInfo signInfo = (MidasManager.SignInfo) object;
                String sign = signInfo.getSign();
                // The server's signed string is handed to payV2 as the order to pay.
                MidasAliPayHelper.pay(MidasServerActivity.this, sign, new MidasAliPayHelper.PayResultCallback() {
                    @Override
                    public void onSuccess(MidasPayResult payResult) {
                        // The helper already calls back on the main thread, so runOnUiThread runs
                        // this block at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MidasServerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                SharedPreferences sharedPreferences = getSharedPreferences("paid",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("paid", "yes");
                                // commit writes synchronously, so the flag is stored before toMain
                                // finishes the activity and the next launch sees it.
                                editor.commit();
                                toMain();
                            }
                        });
                    }

                    @Override
                    public void onConfirming(MidasPayResult payResult) {

                    }

                    @Override
                    public void onCancel(MidasPayResult payResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MidasServerActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                                // The dialog cannot be dismissed, so reopening it is the only way
                                // back to a payment attempt.
                                showButtonDialogFragment();
                            }
                        });
                    }

                    @Override
                    public void onFail(MidasPayResult payResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MidasServerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                showButtonDialogFragment();
                            }
                        });
                    }
                });
            }

            @Override
            public void onQueryStop(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MidasServerActivity.this, "您的网络有问题请检查", Toast.LENGTH_SHORT).show();
                        // A failed sign request also returns the user to the price dialog instead
                        // of leaving an empty screen.
                        showButtonDialogFragment();
                    }
                });
            }

            @Override
            public void onQueryFailure(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MidasServerActivity.this, "未知问题重试", Toast.LENGTH_SHORT).show();
                        showButtonDialogFragment();
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread because callers may run elsewhere; finish removes this activity, so
     * pressing back in SplashActivity does not return here.
     */
    private void toMain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MidasServerActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Static, so the fragment holds no implicit reference to the activity.
     */
    public static class ButtonDialogFragment extends DialogFragment {
        private String title;
        private String message;
        private DialogInterface.OnClickListener positiveCallback;
        private DialogInterface.OnClickListener negativeCallback;

        /**
         * The fields are set before show because onCreateDialog runs later and reads them.
         */
        public void show(String title,
                         String message,
                         DialogInterface.OnClickListener positiveCallback,
                         DialogInterface.OnClickListener negativeCallback,
                         FragmentManager fragmentManager) {
            this.title = title;
            this.message = message;
            this.positiveCallback = positiveCallback;
            this.negativeCallback = negativeCallback;
            show(fragmentManager, "ButtonDialogFragment");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            // With outside taps ignored and the back key swallowed, the dialog closes only through
            // its two buttons.
            getDialog().setCanceledOnTouchOutside(false);
            // 屏蔽返回键，对话框不可关闭
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true marks every back key event as handled, so the default close
                    // never runs; other keys return false and keep their normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            // The 5元 and 10元 labels match the prices the two listeners pass to pay.
            builder.setPositiveButton("5元购买", positiveCallback);
            builder.setNegativeButton("10元购买", negativeCallback);
            return builder.create();
        }
    }
}
