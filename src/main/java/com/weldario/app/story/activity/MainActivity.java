/*
 * Hosts a single HomeFragment and wires the app-level behaviour around it. When the device is
 * online, it requests a notice whose result is passed back as a GET_DIALOG message and shown as an
 * image dialog that can open a web page. The back key goes through exit(), which first ends a
 * notebook move, then leaves note selection, then may ask for a rating seven days after first use,
 * and otherwise needs two presses within two seconds to go to the home screen. Activity results
 * are forwarded to the fragment named by the request code and to all of its nested fragments.
 */
package com.weldario.app.story.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.note.receiver.HomeKeyEventReceiver;
import com.weldario.app.story.R;
import com.weldario.app.story.fragment.HomeFragment;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.app.unit.util.BiscuitsToast;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.plugin.PluginResource;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ScreenUtils;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.multiphoto.GlideImageLoader;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

    /**
     * This is the message code that carries the notice map from getShowDesDialog's callback to
     * processMainHandleMessage.
     */
    private static final int GET_DIALOG = 1112;

    /**
     * exit() reads this fragment's isNotebookMoving and isNoteOperating flags to decide what the
     * back key does.
     */
    private HomeFragment mainfrag;
    /**
     * This is the time of the last back press that showed the exit toast. Because it starts at 0,
     * the first press always shows the toast.
     */
    private long exitTime;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_main);
        YinjiApplication.isScreenShot = true;
        // The first use time starts the seven days before the praise dialog.
        if (TextUtils.isEmpty(CommUtils.getPreference("app_use_time", ""))) {
            CommUtils.savePreference("app_use_time", System.currentTimeMillis() + "");
        }
        PluginResource.getInstance().initPluginResource(this);

        CommLog.e("mainfrag create:" + mainfrag);
        // mainfrag is assigned only in initView, so on a fresh instance it is null here and
        // initView runs.
        if (mainfrag == null) {
            initView();
        }
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs should close, such as on a
        // Home press. The receiver is unregistered in onDestroy.
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(this);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        if (CommUtils.hasInternet()) {
            getShowDesDialog();
        }
    }

    private void getShowDesDialog() {
        UserManager.getIndexNotice(this.getPackageName(), new ICallBack() {
            @Override
            public void onSuccess(Object... result) {
                // Delays the post by one second on whichever thread runs this callback. result[0]
                // must be the HashMap<String, String> that processMainHandleMessage casts it to.
                SystemClock.sleep(1000);
                sendMainHandlerMessage(GET_DIALOG, result[0]);
            }

            @Override
            public void onFailed(Object... result) {

            }

        });
    }

    private void initView() {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Fragments the manager already holds are removed first, so after a recreated activity
        // only the new HomeFragment stays in the container.
        List<Fragment> list = manager.getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list
                    ) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        mainfrag = new HomeFragment();
        transaction.add(R.id.ll_main_base_fragment, mainfrag);
        transaction.commit();
    }


    /**
     * Back never reaches super.onKeyDown, so the default handling does not finish the activity;
     * exit() decides instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // The checks run in priority order, and only the first matching case acts on a given
        // press.
        if (mainfrag != null && mainfrag.isNotebookMoving) {
            mainfrag.setMoveDone();
        }
        else if (mainfrag != null && mainfrag.isNoteOperating && mainfrag.storyFragment != null) {
            mainfrag.storyFragment.exitRecycleSelectModel();
        } else {
            String time = CommUtils.getPreference("app_use_time", "");
            boolean isTip = CommUtils.getPreferenceBoolean("app_use_time_dialog", false);
            if (!TextUtils.isEmpty(time) && !isTip) {
                // "app_use_time" holds epoch milliseconds as a string, written on the first start
                // and again in showPraiseDialog. A non-numeric value would make parseLong throw.
                long useTime = Long.parseLong(time);
                // 3600 × 24 × 7 × 1000 is 604,800,000 ms, which is seven days and fits in an int.
                // Once set, app_use_time_dialog stops this prompt for good.
                if (System.currentTimeMillis() - useTime > 3600 * 24 * 7 * 1000) {
                    showPraiseDialog();
                    return;
                }
            }

            // The first press shows a toast and stamps the time. A second press within 2000 ms
            // starts the launcher home intent instead of finishing this activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                BiscuitsToast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.next_exit_app));
                exitTime = System.currentTimeMillis();
            } else {
                YinjiApplication.isFirstIn = true;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    private MaterialDialog materialDialog;

    public void showPraiseDialog() {
        // The dialog cannot be dismissed by back or by an outside touch. "No" resets app_use_time
        // to now, so the prompt returns after another seven days. "Yes" sets app_use_time_dialog
        // and opens the market.
        materialDialog = new MaterialDialog.Builder(this).cancelable(false).canceledOnTouchOutside(false).title(R.string.main_dialog_title).content(R.string.main_dialog_content).negativeText(R.string.main_dialog_no).positiveText(R.string.main_dialog_yes).positiveColorRes(R.color.cinnabar_red).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                CommUtils.savePreference(MainActivity.this, "app_use_time", System.currentTimeMillis() + "");
                dismissPraiseDialog();
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                CommUtils.savePreference(MainActivity.this, "app_use_time_dialog", true);
                goToMarket();

            }
        }).show();
    }

    private void goToMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            System.out.println("Couldn't launch the market !");
        }

        dismissPraiseDialog();
    }

    public void dismissPraiseDialog() {
        // Clearing the field after dismissing lets a later showPraiseDialog build a fresh dialog.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_DIALOG:
                // The unchecked cast relies on getShowDesDialog having posted a HashMap<String,
                // String>.
                HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                showDialog(hashMap);
                break;
        }
    }

    /**
     * "img" is used as a local file path and "url" is passed to WebViewActivity as "dataUrl". The
     * dialog is shown only from onLoadingComplete, so it appears only after the image has loaded.
     */
    private void showDialog(HashMap<String, String> hashMap) {

        final String path = hashMap.get("img");
        final String url = hashMap.get("url");
        final Dialog dialog = new Dialog(this, R.style.ActionDialogStyle);

        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final ImageView iv_dialog = (ImageView) view.findViewById(R.id.iv_dialog);
        GlideImageLoader.displayImageDialog("file://" + path, iv_dialog, new GlideImageLoader.LoadingComplateListener() {
            @Override
            public void onLoadingComplete() {
                ViewGroup.LayoutParams layoutParams = iv_dialog.getLayoutParams();
                // The height is half the screen height plus 250 px. For example, a 1920 px screen
                // gives 960 + 250 = 1210.
                layoutParams.height = ScreenUtils.getScreenHeight(CommUtils.getContext()) / 2 + 250;
                iv_dialog.setLayoutParams(layoutParams);
                loadImageComplete(view, dialog);
            }
        });

        // Because loadImageComplete makes the dialog non-cancelable, this close button and the
        // image click are the only ways to close it.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        iv_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent i = new Intent(MainActivity.this, WebViewActivity.class);
                i.putExtra("dataUrl", url);
                startActivity(i);
            }
        });
    }

    /**
     * Puts the view into the dialog and anchors its window to the top edge with no offset before
     * showing it. Cancelable and outside-touch cancel are turned off right after show().
     */
    private void loadImageComplete(View view, Dialog dialog) {
        dialog.setContentView(view);
//        获得dialog的window窗口
        Window dialogWindow = dialog.getWindow();
//        获得窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.y = 0;//设置Dialog距离顶部的距离
//       将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught, and the handler then calls finish() and
        // drops the receiver reference.
        if (mHomeKeyEventReceiver != null) {
            try {
                unregisterReceiver(mHomeKeyEventReceiver);
            } catch (Exception e) {
                finish();
                mHomeKeyEventReceiver = null;
            }
        }
    }

    /**
     * Because the request codes of onActivityResult are required to be unique
     * and fragment index is stored in bit 16-23 of the requestCode in
     * FragmentActivity.onActivityResult, Fragment should always call
     * startActivityForResult. That is, Fragment should never call
     * startActivityForResult with a request code greater than or equal to 2^16.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        CommLog.d("main act", "Activity result fragment");

        FragmentManager fm = getSupportFragmentManager();

        // When startActivityForResult was called by a fragment,
        // the fragment will be notified of results from its own host activity,
        // not for the result originated from the nested fragment.
        // The requestCode has to have a non-zero fragment index,
        // otherwise the result is not forwarded to any fragment
        int index = requestCode >> 16;
        // Example: requestCode 0x10005 gives index 1, which becomes 0 after the decrement and
        // picks the first fragment, which then receives the code 0x0005 after masking.
        if (index != 0) {
            index--;
            // An index outside the fragment list only logs and returns, so no fragment receives
            // that result.
            if (fm.getFragments() == null || index < 0
                    || index >= fm.getFragments().size()) {
                CommLog.d("main act", "Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
                return;
            }

            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                CommLog.d("main act", "Activity result no fragment exists for index: 0x"
                        + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }
        }

    }

    /**
     * Handle requests onActivityResult using recursion where the nested
     * fragments are notified after their parent fragment.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode,
                              Intent data) {

        CommLog.d("main act", "Activity result fragment");
        // When using support library, we have to mask the request code since
        // the support library uses upper 16 bits as well.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);

        // Recursion is depth-first: each fragment gets the result before its children, and each
        // level masks the same requestCode to its low 16 bits.
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }
}
