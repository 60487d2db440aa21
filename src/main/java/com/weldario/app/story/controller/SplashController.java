/*
 * Runs the launch screen. initData starts loading the notebook list in the background. On a first
 * start with isDidUser true, it also copies demo notes from assets and maps three bundled .eml
 * files into the note database. It then updates data left by older versions. initView calls
 * initData, binds the views and starts a fade on the splash container; the fade's end or a tap on
 * skip calls pageSkip. pageSkip picks the next screen from the current user, attaches the notebook
 * list and any new-version details, starts that screen and finishes the splash. The message
 * handler also accepts a notebook list and version results.
 */
package com.weldario.app.story.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weldario.app.story.R;
import com.weldario.app.story.activity.SplashActivity;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.story.adapter.SplashGuideAdapter;
import com.weldario.app.story.fragment.GuideFourFragment;
import com.weldario.app.story.fragment.GuideOneFragment;
import com.weldario.app.story.fragment.GuideThreeFragment;
import com.weldario.app.story.fragment.GuideTwoFragment;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.entity.VersionInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.MailManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashController extends BaseController {

	private SplashActivity activity;

	/**
	 * Read when GET_NOTEBOOKLIST_OK arrives, to decide between skipping at once and waiting.
	 */
	private boolean animEnd = false;
	/** isFirstStart's answer, asked once in initData: the call saves the version. */
	private boolean firstStart;

	/**
	 * Filled by the async notebook callback and by GET_NOTEBOOKLIST_OK; pageSkip passes it on only
	 * when non-empty.
	 */
	private ArrayList<BaseDataInfo> list;

	private static final int GET_NOTEBOOKLIST_OK = 101123;
	/**
	 * Version result codes; HAVE_NEW_VERSION carries a VersionInfo in msg.obj.
	 */
	private static final int NO_NEW_VERSION = 0x55;
	private static final int HAVE_NEW_VERSION = 0x56;
	private VersionInfo mVersion = null;
	private Bitmap splash_bg_bitmap = null;

	private SplashGuideAdapter adapter;

	public SplashController(BaseFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initData() {
		// activity must be set here, because initView calls initData before it touches any view.
		activity = (SplashActivity) currFragAct;
		list = new ArrayList<BaseDataInfo>();
		NotebookManager.asyncGetNotebookListNew("", new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				// msg[0] is cast and appended; on failure the list stays empty and pageSkip leaves
				// out the notebookList extra.
				list.addAll((ArrayList<BaseDataInfo>) msg[0]);
			}

			@Override
			public void onFailed(Object... msg) {
			}
		});
		// 判断用户
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		boolean isDidUser = UserManager.getInstance().isDidUser();
		// 第一次启动的话添加demo数据
		firstStart = isFirstStart();
		// Demo data is added only when both hold, so the version saved by isFirstStart on any
		// other launch means the demo is never added later.
		if (firstStart&&isDidUser) {
			// 1.拷贝demo笔记文件到本地
			CommUtils.copyFiles2Assets(activity, "demo",
					FileAccessor.getInstance(userInfo.userid).categoryNotePath
							.getAbsolutePath(), false);
			// 2.把电子邮件转化为数据库数据
			AsyncTaskUtils.execute(new Runnable() {

				@Override
				public void run() {
					// Each id is the base name of an .eml file looked up in the user's category
					// note path, where the demo copy above writes its files.
					ArrayList<String> dataList = new ArrayList<String>();
					dataList.add("1001_1487400960000");
					dataList.add("1001_1495274858080");
					dataList.add("1001_1496211983260");
					for (String dataId : dataList) {

						// 转化邮件到笔记数据库
						UserMailConfig userMailConfig = new UserMailConfig(
								userInfo.getMailUserInfo());
						File mailFile = new File(
								FileAccessor.getInstance(userInfo.userid).categoryNotePath,
								dataId.concat(".eml"));
						MailManager.mapMailToSQL(userInfo, mailFile,
								userMailConfig);
					}
				}
			});
		}
		// 更新旧版本数据
		DataManager.updateDataForNewVersion();
	}

	@Override
	protected void initView() {
		// Calling initData first sets firstStart before doAnimation reads it to choose the fade
		// length.
		initData();
		activity.boot_pic = (ImageView) activity.findViewById(R.id.boot_pic);
		activity.logo_app_store = (ImageView) activity
				.findViewById(R.id.logo_app_store);
		activity.btn_skip = (ImageView)activity.findViewById(R.id.skip);
		activity.boot_pic.setVisibility(View.VISIBLE);
		activity.splash_view_pager = (ViewPager) activity
				.findViewById(R.id.splash_view_pager);
		activity.boot_pic.setVisibility(View.VISIBLE);
		// The guide pager stays hidden; this path shows only the boot picture.
		activity.splash_view_pager.setVisibility(View.GONE);
		doAnimation(activity);

	}

	@Override
	protected void initEventListener() {
		activity.btn_skip.setOnClickListener(this);
	}

	@Override
	public void onViewClick(View v) {
		// Any click on a registered view, here only skip, leaves the splash.
		pageSkip();
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guard makes a repeated destroy harmless, and nulling the field lets the recycled
		// bitmap be collected.
		if (splash_bg_bitmap != null && !splash_bg_bitmap.isRecycled()) {
			splash_bg_bitmap.recycle();
			splash_bg_bitmap = null;
			System.gc();

		}
		activity.boot_pic = null;
	}

	/**
	 * 执行动画
	 * 
	 * @param act
	 */
	private void doAnimation(BaseFragmentActivity act) {
		try {
			// An IOException is only logged, so the fade still starts with the default image.
			InputStream inImg = act.getAssets().open(
					"img/img_splash_bg.jpg");
			if (inImg != null) {
				splash_bg_bitmap = BitmapFactory.decodeStream(inImg);
				activity.boot_pic.setImageBitmap(splash_bg_bitmap);
				inImg.close();

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The fade lasts 300 ms, or 2000 ms on the first start.
		int time = 300;
		if (firstStart) {
			time = 2000;
			CommLog.e("splash", "第一次启动");
		} else {
			CommLog.e("splash", "不是第一次启动");
		}
		View alphaView = act.findViewById(R.id.ll_splash_container);
		// Fades from 0.3 to full opacity, and fillAfter keeps the final opacity once the fade
		// ends.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1f);
		animation.setDuration(time);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// A token request with no callback starts together with the fade.
				UserManager.getInstance().getToken(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the fade always navigates, whether or not the notebook list has
				// arrived.
				pageSkip();
			}
		});
		alphaView.startAnimation(animation);

	}

	/**
	 * 检测版本信息
	 * 
	 * @return
	 */
	private boolean isFirstStart() {
		String version = CommUtils.getVersion();
		// For example, a saved "2.0" and a current "2.1" give true and store "2.1", so the next
		// launch gives false.
		boolean versionChanged = !version.equals(CommUtils
				.getPreference("newMarkVersion"));
		if (versionChanged) {
			CommUtils.savePreference("newMarkVersion", version);
		}
		return versionChanged;
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		switch (msg.what) {

		case GET_NOTEBOOKLIST_OK:
			// When this is not a first start the list is passed on at once; otherwise the version
			// is saved, and the screen is left either now if the fade has ended or after 2000 ms.
			list.addAll((ArrayList<BaseDataInfo>) msg.obj);
			if (!firstStart) {
				pageSkip();
				return;
			}
			CommLog.e("splash", "是第一次跳转");

			String version = CommUtils.getVersion();
			CommUtils.savePreference("newMarkVersion", version);
			if (animEnd) {
				pageSkip();
				return;
			}
			AsyncTaskUtils.execute(new Runnable() {

				@Override
				public void run() {
					// The delay runs on a worker thread, and pageSkip is posted back to the UI
					// thread because it starts an activity.
					SystemClock.sleep(2000);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pageSkip();
						}
					});
				}
			});

			break;
		case NO_NEW_VERSION:
			break;
		case HAVE_NEW_VERSION:
			// Kept for pageSkip, which adds its url and info as extras.
			mVersion = (VersionInfo) msg.obj;
			break;
		default:
			break;
		}
	}

	/**
	 * 页面跳转
	 */
	public void pageSkip() {
		// No user or an empty id leads to login; isDidUser leads to the MAIN action; otherwise
		// login only when isNeedUpdateUserInfo is true, logging an analytics event first.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Intent intent = new Intent();
		// Restricts the implicit MAIN action to activities in this app's package.
		intent.setPackage(activity.getPackageName());
		try {
			if ((userInfo == null || userInfo.userid == null || userInfo.userid
					.equals(""))) {

				intent.setClass(activity, StoryLoginActivity.class);
				intent.putExtra("normal", true);
			} else {
				if (UserManager.getInstance().isDidUser()) {
					intent.setAction("com.weldario.app.story.MAIN");
				} else {
					boolean isNeedUpdateUser = UserManager
							.isNeedUpdateUserInfo();
					if (isNeedUpdateUser) {
						MobclickAgent.onEvent(CommUtils.getContext(),
								"帐户被踢出升级");
						intent.setClass(activity, StoryLoginActivity.class);
						intent.putExtra("normal", true);
					} else {
						intent.setAction("com.weldario.app.story.MAIN");
					}

				}
			}

			// The same list is also published on Storage.list.
			if (list != null && list.size() > 0) {
				intent.putExtra("notebookList", list);
				Storage.list = list;
			}
			if (mVersion != null) {
				intent.putExtra("newVersionUrl", mVersion.url);
				intent.putExtra("versionInfo", mVersion.info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			intent.setClass(activity, StoryLoginActivity.class);
			intent.putExtra("normal", true);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		activity.startActivity(intent);
		// Finishing keeps the splash out of the back stack.
		activity.finish();

		System.gc();
	}

	/**
	 * Builds four guide pages; the last one receives this controller through addObj, and the pager
	 * opens on the first page.
	 */
	private void initGuideFragment() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new GuideOneFragment());
		fragments.add(new GuideTwoFragment());
		fragments.add(new GuideThreeFragment());
		GuideFourFragment goMain = new GuideFourFragment();
		goMain.addObj(this);
		fragments.add(goMain);
		adapter = new SplashGuideAdapter(
				this.activity.getSupportFragmentManager());
		adapter.setFragment(fragments);
		activity.splash_view_pager.setAdapter(adapter);
		activity.splash_view_pager.setCurrentItem(0);
	}
}
