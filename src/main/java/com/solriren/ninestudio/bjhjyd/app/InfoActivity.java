/*
 * Main screen for tracking lottery numbers: the user enters a remark and a 13-character number,
 * picks one of two cities, and sees the server-reported state of each tracked entry in a list.
 * Entries are stored through InfoDBManager, which stays open from onCreate to onDestroy; on start
 * the stored list is loaded and, if non-empty, sent to the server. httpData builds each request
 * from the shared queryType and cityCode fields. When the reply arrives, mCallback reads the same
 * queryType to decide whether to replace the whole list or only the newest entry. Results also
 * update the saved data period shown on screen.
 */
package com.solriren.ninestudio.bjhjyd.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solriren.ninestudio.bjhjyd.R;
import com.solriren.ninestudio.bjhjyd.adapter.ListViewAdapter;
import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;
import com.solriren.ninestudio.bjhjyd.network.HttpCallback;
import com.solriren.ninestudio.bjhjyd.network.HttpReqYJYD;
import com.solriren.ninestudio.bjhjyd.network.HttpService;
import com.solriren.ninestudio.bjhjyd.network.ModelResult;
import com.solriren.ninestudio.bjhjyd.sqllite.InfoDBManager;
import com.solriren.ninestudio.bjhjyd.util.ExitApplication;
import com.solriren.ninestudio.bjhjyd.util.SharePersistent;
import com.solriren.ninestudio.bjhjyd.util.Util;
import com.solriren.ninestudio.bjhjyd.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摇号信息展示
 * 
 * */
@SuppressLint("ResourceAsColor")
public class InfoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = InfoActivity.class.getSimpleName();
	private Button btn_about;
	private Button btn_add;
	private EditText et_name;
	private EditText et_number;
	private TextView tv_city;
	private ListView mListView;
	private ListViewAdapter mAdapter;
	private PopupWindow popupWindow;
	private Spinner mSpinner; // 下拉列表

	private String[] mItems;
	private View mView;
	private String apkUrl = null;
	/**
	 * 1 queries every tracked entry and 2 queries only the one just added. Both httpData and
	 * mCallback read it, so it must still hold the request's value when the reply arrives.
	 */
	private int queryType = 1;
	/**
	 * Either 1 or 2, set by the two popup items and sent as city_id with every request; the
	 * default 1 matches the first item.
	 */
	private int cityCode = 1;
	private JSONObject paramJson = null;
	/**
	 * This same list instance is handed to the adapter. setData appends to it, and mCallback may
	 * swap it for the server's list.
	 */
	private ArrayList<BaseVO> personList = null;

	private InfoDBManager dbManager = null;
	/**
	 * Window in milliseconds for the double back press; touchTime holds the moment of the last
	 * first press.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	private TextView currentVersion = null;

	private SharePersistent share = null;
	private Button mRefreshBtn = null;
	private View mView_point01;
	private View mView_point02;
	private TextView tv_pop_item_01;
	private TextView tv_pop_item_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);

		dbManager = new InfoDBManager(this);
		// Opened before initialize because initialize queries it immediately; it is closed in
		// onDestroy.
		dbManager.openDB();

		ExitApplication.getInstance().addActivity(this);

		initialize();

		// 若Intent带有apk下载地址则打开
		apkUrl = getIntent().getStringExtra("apkurl");
		if (apkUrl != null && !"".equals(apkUrl)) {
			Uri uri = Uri.parse(apkUrl);
			Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(downloadIntent);

		}
	}

	private void initialize() {
		// The list loads before initView so the adapter starts with the stored entries; a null
		// result is replaced by an empty list inside initView.
		personList = this.dbManager.queryList();
		initView();
		initEvent();
		initPopupWindow();
		// Only a non-empty stored list triggers the startup query, which uses the default
		// queryType 1.
		if (personList != null && personList.size() > 0) {
			httpData();

		}
	}

	/**
	 * 初始化点击城市按钮时显示的popupwindow
	 * */
	private void initPopupWindow() {

		mView = getLayoutInflater().inflate(R.layout.popup_layout, null);
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets a tap outside the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		tv_pop_item_01 = (TextView) mView.findViewById(R.id.tv_popup_item_01);
		tv_pop_item_02 = (TextView) mView.findViewById(R.id.tv_popup_item_02);
		mView_point01 = mView.findViewById(R.id.v_point_bj);
		mView_point02 = mView.findViewById(R.id.v_point_tj);
		tv_pop_item_01.setOnClickListener(this);
		tv_pop_item_02.setOnClickListener(this);

	}

	public void initView() {

		share = SharePersistent.getInstance();
		tv_city = (TextView) this.findViewById(R.id.tv_city);

		btn_about = (Button) this.findViewById(R.id.btn_about);
		btn_add = (Button) this.findViewById(R.id.btn_add);
		et_name = (EditText) this.findViewById(R.id.et_enter_name);
		et_number = (EditText) this.findViewById(R.id.et_enter_num);
		mListView = (ListView) this.findViewById(R.id.Attention_list);
		if (personList == null) {
			personList = new ArrayList<BaseVO>();
		}
		mAdapter = new ListViewAdapter(personList, this);
		mListView.setAdapter(mAdapter);
		mAdapter.setDbManager(dbManager);

		btn_add.setFocusableInTouchMode(true);
		currentVersion = (TextView) findViewById(R.id.tv_data_version);
		// Shows the last data period saved by mCallback; an empty stored value leaves the label's
		// default text.
		if(!"".equals(share.get(InfoActivity.this, "number_version"))) {
			currentVersion.setText(getResources().getString(
					R.string.data_version)
					+ share.get(InfoActivity.this, "number_version") +"期");
		}
		mRefreshBtn = (Button) findViewById(R.id.btn_refresh);
		mRefreshBtn.setOnClickListener(this);

	}

	public void initEvent() {
		btn_about.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		tv_city.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Refresh forces queryType back to 1, because an earlier add leaves it at 2.
			if (Util.checkNetWorkAndHint(this) && personList != null && personList.size() > 0) {
				// 刷新时查询整个列表
				queryType = 1;
				httpData();
			}
			break;

		case R.id.tv_city:
			if (!popupWindow.isShowing()) {
				// The color literal has no alpha bits, so this background is fully transparent.
				ColorDrawable cd = new ColorDrawable(0x000000);
				popupWindow.setBackgroundDrawable(cd);
				popupWindow.showAsDropDown(v, 10, 10);

			} else {
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_about:
			Intent intent = new Intent(InfoActivity.this, AboutActivity.class);
			startActivity(intent);
			StatService.onEvent(InfoActivity.this, "EVENT_ABOUT_CLICK",
					"点击关于按钮");
			break;
		case R.id.btn_add:
			/**
			 * 增加详细信息到数据表
			 */
			String name = et_name.getText().toString().trim();
			if ("".equals(name)) {
				setAnimation(et_name);
			} else if ("".equals(et_number.getText().toString().trim())) {
				setAnimation(et_number);
			} else if (et_number.getText().toString().trim().length() != 13) {
				Util.showHintToast(this, R.string.error_format);
			} else {
				StatService.onEvent(InfoActivity.this, "EVENT_ADD_CLICK",
						"点击添加按钮");
				// queryType 2 makes httpData send only this entry and makes mCallback replace just
				// the last list item.
				queryType = 2;
				setData();
			}
			break;

		case R.id.tv_popup_item_01:
			tv_pop_item_01.setTextColor(Color.parseColor("#2BB8C8"));
			tv_pop_item_02.setTextColor(Color.WHITE);
			mView_point02.setVisibility(View.GONE);
			mView_point01.setVisibility(View.VISIBLE);
			String bj = tv_pop_item_01.getText().toString();
			tv_city.setText(bj);
			// Only the selected city code changes; no request is sent until the next refresh or
			// add.
			cityCode = 1;
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_popup_item_02:
			tv_pop_item_02.setTextColor(Color.parseColor("#2BB8C8"));
			tv_pop_item_01.setTextColor(Color.WHITE);
			mView_point01.setVisibility(View.GONE);
			mView_point02.setVisibility(View.VISIBLE);
			String tj = tv_pop_item_02.getText().toString();
			tv_city.setText(tj);
			cityCode = 2;

			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;

		}
	}

	/**
	 * @param :view
	 *            显示左右晃动的动画
	 * 
	 * 
	 */
	public void setAnimation(View view) {
		// Moves horizontally from -8 to 8 pixels. At 50 ms per pass, five reversing repeats give
		// six passes, about 300 ms of shaking.
		TranslateAnimation animation = new TranslateAnimation(-8.0f, 8f, 0.0f,
				0.0f);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		animation.setDuration(50);
		animation.setRepeatCount(5);
		view.startAnimation(animation);
	}

	/**
	 * 获取下拉菜单点选的值
	 * */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(this, mItems[position], Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Closes the database opened in onCreate; the adapter was given the same manager.
		dbManager.closeDB();
	}

	private LoadingDialog dialog = null;

	/**
	 * 提示对话框
	 */
	private LoadingDialog dialog() {
		// Created once on first use and then reused, so show and dismiss always act on the same
		// dialog.
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		return dialog;
	}

	/**
	 * 向服务端发起网络请求,拿回jason数据并解析.
	 */
	private void httpData() {
		if (Util.isNetworkAvailable(this)) {
			try {
				dialog().show();
				HttpReqYJYD http = new HttpReqYJYD(
						"http://lottery-api.example/zhong/index.php/lottery",
						mCallback, AttentionPersonVO.class,
						1, "POST", this);
				http.addParam("type", queryType);
				http.addParam("city_id", cityCode);
				// Each entry becomes an object with lot_number and remark. Type 1 sends every
				// tracked entry, while type 2 sends only the text still in the input fields, which
				// mCallback clears after the reply.
				JSONArray array = new JSONArray();
				if (queryType == 1) {
					if (personList != null && personList.size() > 0) {
						for (BaseVO bv : personList) {
							AttentionPersonVO apv = (AttentionPersonVO) bv;

							JSONObject item = new JSONObject();
							item.put("lot_number", apv.getLot_number());
							item.put("remark", apv.getRemark());

							array.put(item);
						}

					} else {
						return;
					}

				} else if (queryType == 2) {

					JSONObject item = new JSONObject();
					item.put("lot_number", et_number.getText().toString()
							.trim());
					item.put("remark", et_name.getText().toString().trim());

					array.put(item);

				}
				// The array goes out as a single JSON string parameter, not as a nested structure.
				http.addParam("lot_info", array.toString());
				HttpService.getInstance().addImmediateReq(http);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Util.showHintToast(this, R.string.network_failed);
		}
	}

	private HttpCallback mCallback = new HttpCallback() {

		@Override
		public void onResult(Object object) {
			try {
				ModelResult result = (ModelResult) object;

				if (result != null) {

					// Branches on the field's value at reply time, not the value it had when the
					// request was sent.
					if (queryType == 1) {
						if (result.getList() != null
								&& result.getList().size() > 0) {
							// An empty or null list from the server leaves the current list
							// untouched.
							InfoActivity.this.personList = result.getList();
							if (InfoActivity.this.personList != null) {
								mAdapter.setPersonVOs(InfoActivity.this.personList);
								mAdapter.notifyDataSetChanged();
							}
						}

					} else if (queryType == 2) {
						if (result.getList() != null
								&& result.getList().size() > 0) {
							AttentionPersonVO apv = (AttentionPersonVO) result
									.getList().get(0);

							// Relies on setData having appended the new entry last, so the
							// server's version replaces it. For example, [A, B, new] becomes [A,
							// B, server-new].
							personList.remove((personList.size() - 1));
							personList.add(apv);

							mAdapter.setPersonVOs(personList);
							mAdapter.notifyDataSetChanged();

						}
						et_name.setText("");
						et_number.setText("");
					}

					// For either query type, the period label and the stored value update whenever
					// the result is non-null.
					currentVersion.setText(getResources().getString(
							R.string.data_version)
							+ result.getLast_period() + "期");
					share.put(InfoActivity.this, "number_version",
							result.getLast_period());

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissed in finally so the loading dialog closes even when handling the result
				// throws.
				dialog().dismiss();
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAdapter.setPersonVOs(personList);
				mAdapter.notifyDataSetChanged();
				break;
			}

		}

	};

	/**
	 * 把添加进去的数据保存到数据表
	 * */
	public void setData() {

		// A number already in the database is rejected with a hint, and nothing is sent.
		if (dbManager.queryByID(et_number.getText().toString().trim())) {
			Util.showHintToast(this, R.string.info_exsit);

		} else {
			AttentionPersonVO apv = new AttentionPersonVO();
			apv.setIs_tender(0);
			apv.setRemark(et_name.getText().toString().trim());
			apv.setLot_number(et_number.getText().toString().trim());
			// The entry is shown at once and saved locally whether or not the request succeeds.
			// httpData runs before save but only reads the input fields.
			personList.add(apv);
			mAdapter.notifyDataSetChanged();
			httpData();

			dbManager.save(apv);

		}

	}

	/**
	 * 处理back按钮事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Two back presses within waitTime exit the app. A first press at 10000 ms shows the hint
		// and stores 10000; a second at 11500 ms gives 1500 < 2000 and calls exit. A second press
		// at 12500 instead would just restart the window.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - touchTime >= waitTime) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				ExitApplication.getInstance().exit();
			}
			// The back event is always consumed, so the default finish never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Ends the duration event begun in onResume, so each visible period is timed separately.
		StatService.onEventEnd(this, "EVENT_MAINPAGE_DURING", "首页逗留时长");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onEventStart(this, "EVENT_MAINPAGE_DURING", "首页逗留时长");
		

	}
}
