/*
 * Inflates the notebook password page, exposes both password fields, the confirm button and the
 * forget link as public fields, then creates a SetNotebookPasswordController, which as a
 * BaseController sets up its views and listeners in its constructor.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.SetNotebookPasswordController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 笔记本密码：输入两次
 */
public class SetNotebookPasswordActivity extends BaseFragmentActivity {

    public EditText et_password;
    public EditText et_password_again;
    public TextView btn_confirm;
    public TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notebook_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        // This is created after the lookups so the fields are ready when the controller's
        // constructor runs.
        controller = new SetNotebookPasswordController(this);
    }
}
