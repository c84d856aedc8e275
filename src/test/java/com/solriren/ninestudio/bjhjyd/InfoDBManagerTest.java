/*
 * Checks InfoDBManager against a Robolectric database. Saving skips a number already stored,
 * whether it comes alone or inside a batch. Rows come back in first-save order with all their
 * fields, and delete removes only the given number.
 */
package com.solriren.ninestudio.bjhjyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;
import com.solriren.ninestudio.bjhjyd.sqllite.InfoDBManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the list screen rests on: a number is saved once, rows come back in the order saved. */
@RunWith(RobolectricTestRunner.class)
public class InfoDBManagerTest {

	@Test
	public void skipsSavedNumbersAndKeepsOrder() {
		InfoDBManager db = new InfoDBManager(RuntimeEnvironment.getApplication());
		db.openDB();
		// Saved first with every field set, so the read-back can check remark, tender flag and
		// period.
		db.save(new AttentionPersonVO("3333333333333", "丙", 1, "丙", "201612"));
		ArrayList<BaseVO> batch = new ArrayList<BaseVO>();
		batch.add(new AttentionPersonVO("1111111111111", "甲", 0, "", ""));
		// A duplicate in the middle of a batch is skipped, while the rows around it are still
		// saved.
		batch.add(new AttentionPersonVO("3333333333333", "重复", 0, "", ""));
		batch.add(new AttentionPersonVO("2222222222222", "乙", 0, "", ""));
		db.save(batch);
		// A later single save of a stored number neither adds a row nor replaces its remark.
		db.save(new AttentionPersonVO("1111111111111", "又一次", 0, "", ""));

		ArrayList<BaseVO> rows = db.queryList();
		assertEquals(3, rows.size());
		AttentionPersonVO first = (AttentionPersonVO) rows.get(0);
		assertEquals("丙", first.getRemark());
		assertEquals(1, first.getIs_tender());
		assertEquals("201612", first.getLot_period());
		assertEquals("甲", ((AttentionPersonVO) rows.get(1)).getRemark());
		assertEquals("乙", ((AttentionPersonVO) rows.get(2)).getRemark());

		db.delete("1111111111111");
		assertFalse(db.queryByID("1111111111111"));
		assertTrue(db.queryByID("2222222222222"));
		db.closeDB();
	}
}
