/*
 * Hosts AccountFragment in the fl_account container of the account layout.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;

import com.weldario.app.story.R;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 我的页面
 */
public class AccountActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // On recreation the fragment manager restores the existing AccountFragment, so the
        // fragment is added only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_account, new AccountFragment()).commit();
        }
    }
}
