/*
 * Splash screen that checks for a newer version and then opens InfoActivity. onCreate schedules a
 * 5 s fallback timer and calls initData, which starts a polling thread and posts the version
 * request. The callback either sets loadData directly or sends the Upgrade status through
 * mHandler, which may show an update dialog. The polling thread waits until loadData is true and
 * more than 3 s have passed, then opens InfoActivity with any chosen apkUrl and cancels the timer.
 * runThread, loadData and apkUrl are shared between the main thread, the timer thread and the
 * polling thread.
 */
package com.solriren.ninestudio.bjhjyd.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.solriren.ninestudio.bjhjyd.R;
import com.solriren.ninestudio.bjhjyd.model.Upgrade;
import com.solriren.ninestudio.bjhjyd.network.HttpCallback;
import com.solriren.ninestudio.bjhjyd.network.HttpReqYJYD;
import com.solriren.ninestudio.bjhjyd.network.HttpService;
import com.solriren.ninestudio.bjhjyd.network.ModelResult;
import com.solriren.ninestudio.bjhjyd.util.ExitApplication;
import com.solriren.ninestudio.bjhjyd.util.Util;
import com.solriren.ninestudio.bjhjyd.view.LoadingDrawable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述：首页
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {

	private Thread mThread = null;

	/**
	 * Cleared by whichever path leaves the screen first (the timer, the polling thread, or a
	 * forced-update dialog button), which ends the polling loop.
	 */
	private volatile boolean runThread = true;
	private Timer timer = new Timer();
	/**
	 * Set true by every outcome that lets navigation go ahead: no network, a failed or error
	 * reply, no update, or an optional update the user cancelled or accepted.
	 */
	private volatile boolean loadData = false; // 控制数据是否加载完成
	/**
	 * Set only when the user accepts an optional update; the polling thread forwards it to
	 * InfoActivity as the apkurl extra.
	 */
	private String apkUrl = null;
	/**
	 * Shared by both navigation paths, so the timer path sends the apkurl extra only if the
	 * polling thread already added it.
	 */
	private Intent intent = new Intent();
	/**
	 * Fallback that opens InfoActivity after 5 s whether or not the version check finished;
	 * cannelTimer stops it once the thread navigates or a dialog appears.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runThread = false;
			toIntent();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the Upgrade status set in mCallback; any status other than 1 or 2 lets
			// the splash go ahead.
			Upgrade upgrade = (Upgrade) msg.obj;
			switch (msg.what) {
			// 无需更新
			case 0:
				loadData = true;
				break;
			// 可选更新
			case 1:
				showAlertDialog(upgrade, 1);
				break;
			// 强制更新
			case 2:
				showAlertDialog(upgrade, 2);
				break;
			default:
				loadData = true;
				break;
			}
		}
	};

	/**
	 * 版本检查 回调函数
	 */
	private HttpCallback mCallback = new HttpCallback() {
		@Override
		public void onResult(Object object) {
			try {
				ModelResult result = (ModelResult) object;
				if (result != null) {
					if (result.getError_code() == 0) {
						Upgrade upgrade = (Upgrade) result.getBaseBean();
						// The status becomes the message code, so the dialog decision runs in
						// handleMessage on the thread that created mHandler rather than on the
						// network callback's thread.
						Message msg = mHandler.obtainMessage(upgrade.getStatus());
						msg.obj = upgrade;
						mHandler.sendMessage(msg);
					} else {
						loadData = true;
					}
				} else {
					loadData = true;
				}
			} catch (Exception e) {
				// Any failure, including a null Upgrade or a failed cast, still sets loadData, so
				// the splash goes on after the 3 s minimum instead of waiting for the timer.
				loadData = true;
			}
		}
	};

	/**
	 * 重写onCreat函数
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		Util.setIMEI(this);
		Util.setVersionCode(this);
		ExitApplication.getInstance().addActivity(this);
		// The fallback is scheduled before the request is sent, so navigation still happens if the
		// callback never arrives.
		timer.schedule(task, 5000);
		initData();
	}

	public void initView() {
		ProgressBar mBar = (ProgressBar) findViewById(R.id.pb_loading);
		LoadingDrawable loadingDrawable = new LoadingDrawable(this, 2, R.color.progressbar_go,
				R.color.progressbar_back, 200);
		mBar.setIndeterminateDrawable(loadingDrawable);
	}

	/**
	 * 跳转到资讯页
	 */
	private void toIntent() {
		StatService.onEvent(this, "EVENT_ENTER_COUNT", "进入APP次数");
		intent.setClass(this, InfoActivity.class);
		startActivity(intent);
	}

	private void cannelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void initData() {
		// Taken before the request starts, so the splash lasts at least 3 s: a reply after 1 s
		// still waits until about 3 s, while a reply after 4 s navigates at once.
		final long start = System.currentTimeMillis();
		mThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Loops without sleeping until loadData is set and 3 s have passed, then navigates
				// once; any other path that clears runThread ends the loop without navigating.
				while (runThread) {
					if (!loadData)
						continue;
					long end = System.currentTimeMillis();
					if ((end - start) > 3000) {
						if (apkUrl != null) {
							intent.putExtra("apkurl", apkUrl);
						}
						toIntent();
						runThread = false;
						cannelTimer();
						break;
					} else {
						continue;
					}
				}
			}
		};
		mThread.start();

		// With no network there is nothing to check, so loadData is set at once and the thread
		// navigates after 3 s.
		if (Util.isNetworkAvailable(this)) {
			HttpReqYJYD http = new HttpReqYJYD(
					"http://server.example/zhong/index.php/version",
					mCallback, Upgrade.class, 0, "POST", this);
			http.addParam("version_code", Util.VERSION_CODE);
			HttpService.getInstance().addImmediateReq(http);
		} else {
			loadData = true;
		}
	}

	private void showAlertDialog(final Upgrade upgrade, final int updateStates) {
		// Cancelled first so the 5 s fallback cannot open InfoActivity while the user is still
		// deciding.
		cannelTimer();
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle("版本更新");
		// Semicolons in the server message become line breaks in the dialog.
		String des = upgrade.getMessage().replace(";", "\n");
		String msg = "发现新版本: " + upgrade.getVersion() + "\n\n" + des;
		mAlertDialog.setMessage(msg);
		mAlertDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For an optional update, cancel just lets the splash go on; for a forced update
				// it closes the screen without opening InfoActivity.
				if (updateStates == 1) {
					mAlertDialog.dismiss();
					loadData = true;
				} else {
					runThread = false;
					finish();
				}
			}
		});
		// 按返回键与点“取消”相同
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// setButton sets the positive button, which here is the one labelled 取消, so this
				// runs the cancel handler.
				mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		});
		mAlertDialog.setButton2("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Optional update: the URL is stored and the polling thread passes it to
				// InfoActivity. Forced update: the URL is opened with ACTION_VIEW and this screen
				// finishes.
				if (updateStates == 1) {
					apkUrl = upgrade.getUrl();
					loadData = true;
					mAlertDialog.dismiss();
				} else {
					runThread = false;
					Uri uri = Uri.parse(upgrade.getUrl());
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(downloadIntent);
					finish();
				}
			}
		});
		mAlertDialog.show();
	}

	/*
	 * 
	 * 统计分析相关
	 */

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
