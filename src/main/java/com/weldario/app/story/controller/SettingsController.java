/*
 * Drives account deletion from the settings screen. A click on delete_user opens a confirmation
 * dialog with two option icons, and its delete button acts only once both are ticked and the
 * network is available. Accounts with a phone number or email go to SecuritySystemActivity with
 * request code 110, and deleteUser runs only when that screen returns RESULT_VERIFIED; other
 * accounts are deleted at once. Both paths post ACCOUNT_DELETE_SUCCESS or ACCOUNT_DELETE_FAILED to
 * processMainHandleMessage, and success swaps to the device-id user and reopens the login screen.
 * This controller is the click listener for the settings button and all four dialog views, so
 * onClick dispatches on view id.
 */
package com.weldario.app.story.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.app.unit.util.BiscuitsToast;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

public class SettingsController extends BaseController {
	private SettingsActivity mActivity;

	/**
	 * Built on the first request to delete, then reused on later openings; opsFirst, opsSecond and
	 * view belong to it.
	 */
	private AlertDialog mDeleteAccountDialog;

	private ImageView opsFirst;
	private ImageView opsSecond;
	private View view;

	/**
	 * Codes posted by both deleteUser callbacks and consumed in processMainHandleMessage.
	 */
	private static final int ACCOUNT_DELETE_SUCCESS = 19;
	private static final int ACCOUNT_DELETE_FAILED = 20;

	/**
	 * Tick states outlive a dismissed dialog, and initDeleteAccountDialog redraws the icons from
	 * them on each opening.
	 */
	private boolean opsFirstSelected = false;
	private boolean opsSecondSelected = false;

	public SettingsController(SettingsActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		// The cast gives access to the activity's delete_user view, which initEventListener wires
		// next.
		mActivity = (SettingsActivity) currAct;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEventListener() {
		mActivity.delete_user.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_user: {
			// 设备游客账户不能注销
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			// The device guest is the user whose id equals the device id, which logout swaps in;
			// with no user info the click does nothing.
			if (userInfo != null
					&& !userInfo.userid.equals(CommUtils.getDeviceId())) {
				initDeleteAccountDialog();
			}
			break;
		}
		case R.id.tv_cancel:
			if (mDeleteAccountDialog != null && mDeleteAccountDialog.isShowing()) {
				mDeleteAccountDialog.dismiss();
			}
			break;
		case R.id.iv_ops_first:
			opsFirstSelected = !opsFirstSelected;
			setImageViewStatus(opsFirstSelected, opsFirst);
			break;
		case R.id.iv_ops_second:
			opsSecondSelected = !opsSecondSelected;
			setImageViewStatus(opsSecondSelected, opsSecond);
			break;
		case R.id.tv_delete:
			// If either option is unticked the click is ignored and the dialog stays open.
			if (opsFirstSelected && opsSecondSelected) {
				if (!CommUtils
						.isNetAvailable(mActivity)) {
					ToastUtil.makeText(mActivity, R.string.net_error);
					return;
				}
				
				// Both flags are known true here, so flipping them clears the ticks for the next
				// opening; a network failure returns before this and keeps them.
				opsFirstSelected = !opsFirstSelected;
				opsSecondSelected = !opsSecondSelected;
				mDeleteAccountDialog.dismiss();
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// A non-empty phone number or email means identity must be verified first; for
				// example a null phone and an empty email go straight to deleteUser.
				if ((userInfo.phoneNumber != null && !userInfo.phoneNumber
						.isEmpty())
						|| (userInfo.useremail != null && !userInfo.useremail
						.isEmpty())) {
					Intent intent = new Intent(mActivity,
						SecuritySystemActivity.class);
					intent.putExtra("channel", "accountCancel");
					mActivity.startActivityForResult(intent, 110);
				} else { // 游客和第三方登录直接注销
					UserManager.getInstance().deleteUser(new ICallBack() {
						
						@Override
						public void onSuccess(Object... msg) {
							// The callback only posts a code, so the toast or logout runs in
							// processMainHandleMessage.
							sendMainHandlerMessage(ACCOUNT_DELETE_SUCCESS, null);
						}
						
						@Override
						public void onFailed(Object... msg) {
							sendMainHandlerMessage(ACCOUNT_DELETE_FAILED, null);
						}
						
					});
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		switch (msg.what) {
		case ACCOUNT_DELETE_FAILED:
			ToastUtil.makeText(mActivity, R.string.delete_user_failed);
			break;
		case ACCOUNT_DELETE_SUCCESS:
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Swaps to the device-id user, raises both reload flags so notebook and story data load again,
	 * then opens the login screen and finishes this activity so Back cannot return to it.
	 */
	private void logout() {
		UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);
		BiscuitsToast.makeText(mActivity, mActivity.getResources().getString(
				R.string.delete_user));
		YinjiApplication.should_load_note_book_again = true;
		YinjiApplication.should_load_story_again = true;
		Intent intent = new Intent(mActivity, StoryLoginActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled verification, leaves the account in place.
		if (requestCode == 110 && resultCode == SecuritySystemActivity.RESULT_VERIFIED) {
			UserManager.getInstance().deleteUser(new ICallBack() {
				
				@Override
				public void onSuccess(Object... msg) {
					sendMainHandlerMessage(ACCOUNT_DELETE_SUCCESS, null);
				}
				
				@Override
				public void onFailed(Object... msg) {
					sendMainHandlerMessage(ACCOUNT_DELETE_FAILED, null);
				}
				
			});
		}
	}

	/**
	 * 初始化删除账户对话框
	 */
	private void initDeleteAccountDialog() {
		// Inflation and listener wiring happen only on the first call, so the same views are
		// reused afterwards.
		if (mDeleteAccountDialog == null) {
			view = View.inflate(mActivity, R.layout.dialog_delete_account, null);
			TextView confirm = (TextView) view.findViewById(R.id.tv_delete);
			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			opsFirst = (ImageView) view.findViewById(R.id.iv_ops_first);
			opsSecond = (ImageView) view.findViewById(R.id.iv_ops_second);
			
			confirm.setOnClickListener(this);
			cancel.setOnClickListener(this);
			opsFirst.setOnClickListener(this);
			opsSecond.setOnClickListener(this);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			mDeleteAccountDialog = builder.create();
		}

		// 根据当前状态刷新选项图标
		setImageViewStatus(opsFirstSelected, opsFirst);
		setImageViewStatus(opsSecondSelected, opsSecond);
		
		mDeleteAccountDialog.show();
		// The custom view is set after show() so the dialog's own layout, installed when it is
		// first shown, does not replace it.
		mDeleteAccountDialog.getWindow().setContentView(view);
	}
	
	/**
	 * True draws the selected icon, false the normal one.
	 */
	private void setImageViewStatus(boolean flag, ImageView imageView) {
		if (flag) {
			imageView.setImageResource(R.mipmap.pic_icon_selected);
		} else {
			imageView.setImageResource(R.mipmap.pic_icon_select_normal);
		}
	}
}
