/*
 * Shows the about screen with the app's version label, and lets the user leave or ask the server
 * whether a newer version exists. A check click posts the current version code through the shared
 * HTTP service. The asynchronous callback reads the returned status and either shows a no-update
 * hint or opens a dialog whose buttons depend on that status. The activity registers itself with
 * ExitApplication so that a forced update can close every registered screen at once.
 */
package com.solriren.ninestudio.bjhjyd.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solriren.ninestudio.bjhjyd.R;
import com.solriren.ninestudio.bjhjyd.model.Upgrade;
import com.solriren.ninestudio.bjhjyd.network.HttpCallback;
import com.solriren.ninestudio.bjhjyd.network.HttpReqYJYD;
import com.solriren.ninestudio.bjhjyd.network.HttpService;
import com.solriren.ninestudio.bjhjyd.network.ModelResult;
import com.solriren.ninestudio.bjhjyd.util.ExitApplication;
import com.solriren.ninestudio.bjhjyd.util.Util;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * The layout is only used during setup, where it gets this activity as its click listener;
	 * clicking it finishes the screen just as the back button does.
	 */
	private LinearLayout backLayout = null;

	private TextView tv_appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Registration lets ExitApplication.exit(), called from the update dialog, finish this
		// screen together with the others.
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		findViewById(R.id.btn_about_back).setOnClickListener(this);
		findViewById(R.id.btn_check_update).setOnClickListener(this);
		this.backLayout = (LinearLayout) findViewById(R.id.layout_about_back);
		this.backLayout.setOnClickListener(this);
		this.tv_appVersion = (TextView) findViewById(R.id.tv_app_version);
		this.tv_appVersion.setText("当前软件版本" + Util.VERSION_NAME);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_about_back:
			finish();
			break;
		case R.id.btn_about_back:
			finish();
			break;

		case R.id.btn_check_update:
			// 版本更新
			if (Util.isNetworkAvailable(this)) {
				HttpReqYJYD http = new HttpReqYJYD(
						"http://lottery-api.example/zhong/index.php/version",
						mCallback, Upgrade.class, 0,
						"POST", this);
				// The request carries only the current version code; the reply is parsed as
				// Upgrade and delivered later to mCallback, not here.
				http.addParam("version_code", Util.VERSION_CODE);
				HttpService.getInstance().addImmediateReq(http);
			} else {
				Toast.makeText(AboutActivity.this, "无网络.", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	private HttpCallback mCallback = new HttpCallback() {

		@Override
		public void onResult(Object object) {
			try {
				ModelResult result = (ModelResult) object;

				if (result != null) {
					// Every failure path (null result, non-zero error code, or any exception such
					// as a failed cast) ends in the same no-update hint as status 0. Status values
					// other than 0, 1 or 2 show nothing at all.
					if (result.getError_code() == 0) {

						Upgrade upgrade = (Upgrade) result.getBaseBean();
						int status = upgrade.getStatus();
						if (status == 0) {

							Util.showHintToast(AboutActivity.this,
									R.string.no_update);

						} else if (status == 1) {
							showAlertDialog(upgrade, 1);

						} else if (status == 2) {
							showAlertDialog(upgrade, 2);

						}

					} else {
						Util.showHintToast(AboutActivity.this,
								R.string.no_update);
					}

				} else {

					Util.showHintToast(AboutActivity.this, R.string.no_update);
				}

			} catch (Exception e) {
				Util.showHintToast(AboutActivity.this, R.string.no_update);
			}
		}

	};

	/**
	 * With updateStates 1, cancel just dismisses the dialog. With 2, both cancel and update end
	 * the whole app through ExitApplication, so the current version cannot keep running.
	 */
	private void showAlertDialog(final Upgrade upgrade, final int updateStates) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle("版本更新");
		String des = upgrade.getMessage();

		// Semicolons in the server message become line breaks, so "Fix A;Fix B" shows as two
		// lines.
		des = des.replace(";", "\n");
		String msg = "发现新版本: " + upgrade.getVersion() + "\n\n" + des;
		mAlertDialog.setMessage(msg);
		mAlertDialog.setButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (updateStates == 1) {
					mAlertDialog.dismiss();
				} else {
					ExitApplication.getInstance().exit();
				}
			}
		});

		mAlertDialog.setButton2("更新", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The download URL goes to whatever app handles ACTION_VIEW; for status 2 the app
				// exits right after launching it.
				Uri uri = Uri.parse(upgrade.getUrl());
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(downloadIntent);
				if (updateStates == 2) {
					ExitApplication.getInstance().exit();
				}
			}
		});

		mAlertDialog.show();

	}

}
