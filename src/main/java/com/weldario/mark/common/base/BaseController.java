/*
 * Base for page controllers: both constructors store the page references and then call initView
 * and initEventListener, in that order, before any subclass constructor body or field initializer
 * runs. initData is declared, but these constructors don't call it. A main-looper handler routes
 * sendMainHandlerMessage to processMainHandleMessage, and onDestroy drops any pending messages.
 */
package com.weldario.mark.common.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 页面控制器基类：保存页面引用，依次执行 initView 与 initEventListener
 */
public abstract class BaseController implements View.OnClickListener {

    protected BaseFragmentActivity currAct;
    /**
     * The one-argument constructor sets currAct and currFragAct to the same activity, and there
     * currFrag and currFragView stay null.
     */
    protected BaseFragmentActivity currFragAct;
    protected Fragment currFrag;
    protected View currFragView;

    /**
     * This is initialized before the constructor body runs, so messages sent from initView are
     * delivered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    public BaseController(BaseFragmentActivity act) {
        currAct = act;
        currFragAct = act;
        initView();
        initEventListener();
    }

    public BaseController(BaseFragmentActivity act, Fragment frag, View fragView) {
        currAct = act;
        currFragAct = act;
        currFrag = frag;
        currFragView = fragView;
        initView();
        initEventListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEventListener();

    public void onViewClick(View v) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void processMainHandleMessage(Message msg) {
    }

    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }
}
