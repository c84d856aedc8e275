/*
 * Robolectric tests for the main list screen. They cover loading saved numbers and their results,
 * adding, refreshing and deleting rows, choosing a city, opening About and exiting on a double
 * back. setUp starts the local AppServer for every test and tearDown stops it. Rows are seeded
 * through InfoDBManager, as the app saves them. Answers arrive through HttpService's worker
 * thread, so tests poll with Support.await before reading views. Support.setNetwork(null) makes
 * the screen see no network, which keeps a test to local behaviour.
 */
package com.solriren.ninestudio.bjhjyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solriren.ninestudio.bjhjyd.app.AboutActivity;
import com.solriren.ninestudio.bjhjyd.app.InfoActivity;
import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;
import com.solriren.ninestudio.bjhjyd.sqllite.InfoDBManager;
import com.solriren.ninestudio.bjhjyd.stub.AppServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 6 and 8: the list screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	private AppServer server;
	private InfoActivity info;

	@Before
	public void setUp() throws Exception {
		server = Support.serve(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Saves rows as the app does, by number and name. */
	private static void save(String... numberAndName) {
		// Each call opens and closes its own manager, so the rows are written before the activity
		// reads them.
		InfoDBManager db = new InfoDBManager(RuntimeEnvironment.getApplication());
		db.openDB();
		// Arguments come in number and name pairs; each row has tender flag 0 and the last two
		// fields empty.
		for (int i = 0; i < numberAndName.length; i += 2) {
			db.save(new AttentionPersonVO(numberAndName[i], numberAndName[i + 1], 0, "", ""));
		}
		db.closeDB();
	}

	private static ArrayList<BaseVO> saved() {
		InfoDBManager db = new InfoDBManager(RuntimeEnvironment.getApplication());
		db.openDB();
		ArrayList<BaseVO> list = db.queryList();
		db.closeDB();
		return list;
	}

	private void launch() {
		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
	}

	private ListView list() {
		return info.findViewById(R.id.Attention_list);
	}

	private View row(int index) {
		return list().getChildAt(index);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the data version label ends in 期, which these tests use as the sign that an
	 * answer has been shown.
	 */
	private void awaitAnswer() throws InterruptedException {
		Support.await(() -> text(info.getWindow().getDecorView(), R.id.tv_data_version).endsWith("期"));
	}

	@Test
	public void opensWithSavedNumbersAndTheirResults() throws Exception {
		save("1234567890123", "小张", "9999999999999", "老王");
		launch();
		awaitAnswer();
		assertEquals("数据版本: 第201612期", text(info.getWindow().getDecorView(), R.id.tv_data_version));
		Support.await(() -> list().getChildCount() == 2);
		// The first number, which the server marks as tendered, shows its remark with the returned
		// name in brackets and its period as the state; the other shows the remark alone and 未中.
		assertEquals("小张(张三)", text(row(0), R.id.item_tv_name));
		assertEquals("1234567890123", text(row(0), R.id.item_tv_num));
		assertEquals("201611", text(row(0), R.id.item_tv_state));
		assertEquals("老王", text(row(1), R.id.item_tv_name));
		assertEquals("未中", text(row(1), R.id.item_tv_state));

		// the data version is kept and shown on the next start, before any answer
		Support.setNetwork(null);
		launch();
		assertEquals("数据版本: 第201612期", text(info.getWindow().getDecorView(), R.id.tv_data_version));
	}

	@Test
	public void addSavesPostsAndShowsTheAnswer() throws Exception {
		launch();
		EditText name = info.findViewById(R.id.et_enter_name);
		EditText number = info.findViewById(R.id.et_enter_num);
		name.setText("李四");
		number.setText("2234567890123");
		info.findViewById(R.id.btn_add).performClick();
		awaitAnswer();
		Support.await(() -> list().getChildCount() == 1);
		assertEquals("李四", text(row(0), R.id.item_tv_name));
		// The server's answer for this number gives state 201612.
		assertEquals("201612", text(row(0), R.id.item_tv_state));
		// Both inputs are cleared once the add succeeds.
		assertEquals("", name.getText().toString());
		assertEquals("", number.getText().toString());
		assertEquals("2234567890123", ((AttentionPersonVO) saved().get(0)).getLot_number());
	}

	@Test
	public void addChecksNameNumberLengthAndDuplicates() throws Exception {
		save("1234567890123", "小张");
		Support.setNetwork(null);
		launch();
		EditText name = info.findViewById(R.id.et_enter_name);
		EditText number = info.findViewById(R.id.et_enter_num);
		View add = info.findViewById(R.id.btn_add);

		number.setText("2234567890123");
		// An empty name animates only the name field, so the check stops at the first empty input.
		add.performClick();
		assertNotNull(name.getAnimation());
		assertNull(number.getAnimation());

		name.setText("李四");
		// A single space counts as an empty number.
		number.setText(" ");
		add.performClick();
		assertNotNull(number.getAnimation());

		// Twelve digits fail the rule of exactly thirteen.
		number.setText("123456789012");
		add.performClick();
		assertEquals("申请编码应为13位", ShadowToast.getTextOfLatestToast());

		// A number already saved is refused with a toast, leaving one row both in the database and
		// in the adapter.
		number.setText("1234567890123");
		add.performClick();
		assertEquals("该申请编码已添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved().size());
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void refreshPostsAllRowsAgain() throws Exception {
		save("1234567890123", "张三");
		// Keeps the real network info so it can be restored after the offline part.
		NetworkInfo network = Support.setNetwork(null);
		launch();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
		// Launching offline already warns, so the toast is reset to prove that the refresh click
		// warns again.
		ShadowToast.reset();
		info.findViewById(R.id.btn_refresh).performClick();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());

		Support.setNetwork(network);
		info.findViewById(R.id.btn_refresh).performClick();
		awaitAnswer();
		// Once online, refresh posts the saved row again and updates its state from the answer.
		Support.await(() -> list().getChildCount() == 1 && "201611".equals(text(row(0), R.id.item_tv_state)));
	}

	@Test
	public void swipeShowsDeleteWhichRemovesTheRow() throws Exception {
		save("1234567890123", "小张", "9999999999999", "老王");
		Support.setNetwork(null);
		launch();
		Support.await(() -> list().getChildCount() == 2);
		View first = row(0);
		View delete = first.findViewById(R.id.btn_lv_del);
		assertEquals(View.GONE, delete.getVisibility());
		// A swipe from x 10 to x 200 across the middle of the first row, 100 ms apart, reveals its
		// delete button.
		float y = first.getTop() + first.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, y, 0));
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		// Delete removes the row from the list and from the database, leaving the other number.
		Support.await(() -> list().getChildCount() == 1);
		assertEquals("老王", text(row(0), R.id.item_tv_name));
		assertEquals(1, saved().size());
		assertEquals("9999999999999", ((AttentionPersonVO) saved().get(0)).getLot_number());
	}

	@Test
	public void cityLabelOpensPopupAndChoosingSetsItAndMovesMarker() throws Exception {
		launch();
		TextView city = info.findViewById(R.id.tv_city);
		city.performClick();
		// The popup is the latest one the application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("北京", text(content, R.id.tv_popup_item_01));
		// Choosing the second item sets the label, moves the marker from the first city to the
		// second and dismisses the popup.
		content.findViewById(R.id.tv_popup_item_02).performClick();
		assertEquals("天津", city.getText().toString());
		assertEquals(View.VISIBLE, content.findViewById(R.id.v_point_tj).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.v_point_bj).getVisibility());
		assertFalse(popup.isShowing());

		// numbers are then asked of the chosen city
		((EditText) info.findViewById(R.id.et_enter_name)).setText("小王");
		((EditText) info.findViewById(R.id.et_enter_num)).setText("3234567890123");
		info.findViewById(R.id.btn_add).performClick();
		awaitAnswer();
		Support.await(() -> list().getChildCount() == 1 && "201612".equals(text(row(0), R.id.item_tv_state)));
	}

	@Test
	public void aboutButtonOpensAbout() throws Exception {
		launch();
		info.findViewById(R.id.btn_about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceHintsTwiceExits() throws Exception {
		// About is opened first, so the test can see the second back finish every activity and not
		// just the list.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		launch();
		// The first back only toasts; a second back right after finishes both activities.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
		assertTrue(about.isFinishing());
	}
}
