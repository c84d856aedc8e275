/*
 * Stores lottery-related entries in the SQLite table "info", keyed by lot_number, and reads,
 * checks and deletes them. openDB must be called before any other method, and closeDB afterwards.
 * Both save methods skip entries whose lot_number is already stored, checked through queryByID.
 * queryList rebuilds AttentionPersonVO objects by column position.
 */
package com.solriren.ninestudio.bjhjyd.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;

import java.util.ArrayList;

public class InfoDBManager {

	private BjDBHelper helper;
	private SQLiteDatabase db = null;

	public InfoDBManager(Context context) {

		helper = new BjDBHelper(context);
	}

	public void openDB() {

		// Until this is called, db is null and every other method fails.
		db = helper.getWritableDatabase();
	}

	/**
	 * sqlite 关闭
	 */
	public void closeDB() {

		db.close();
	}

	/**
	 * 数据库保存
	 * */
	public void save(ArrayList<BaseVO> list) {

		// One transaction covers the whole list; each row's exception is caught inside the loop,
		// so the other rows still commit.
		db.beginTransaction();
		for (BaseVO vo : list) {
			AttentionPersonVO person = (AttentionPersonVO) vo;
			ContentValues values = new ContentValues();
			try {
				// The check runs on the same connection inside the transaction, so it sees rows
				// inserted earlier in this loop: a list holding lot number A twice inserts A once.
				if (!queryByID(person.getLot_number())) {

					values.put("lot_number", person.getLot_number());
					values.put("remark", person.getRemark());
					values.put("is_tender", person.getIs_tender());
					values.put("lot_name", person.getLot_name());
					values.put("lot_period", person.getLot_period());
					db.insert("info", null, values);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * sqlite save
	 */
	public void save(AttentionPersonVO person) {

		ContentValues values = new ContentValues();
		try {
			// No transaction here, so each call commits on its own.
			if (!queryByID(person.getLot_number())) {

				values.put("lot_number", person.getLot_number());
				values.put("remark", person.getRemark());
				values.put("is_tender", person.getIs_tender());
				values.put("lot_name", person.getLot_name());
				values.put("lot_period", person.getLot_period());
				db.insert("info", null, values);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * sqlite 根据ID查询
	 */
	public boolean queryByID(String ID) {

		boolean exist;
		try {
			// String.valueOf turns a null ID into the text "null", which matches only a row stored
			// with that literal value.
			Cursor cursor = db.query("info", null, "lot_number=?",
					new String[] { String.valueOf(ID) }, null, null, null);
			if (cursor.moveToNext()) {
				exist = true;
				cursor.close();
			} else {
				cursor.close();
				exist = false;
			}
			return exist;

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * sqlite 查询所有
	 */
	public ArrayList<BaseVO> queryList() {

		ArrayList<BaseVO> list = new ArrayList<BaseVO>();

		try {
			// All columns come back in table order; the reads below skip index 0 and expect
			// lot_number, remark, is_tender, lot_name and lot_period at indexes 1 through 5.
			Cursor cursor = db.query("info", null, null, null, null, null,
					" KeyID asc ");
			while (cursor.moveToNext()) {
				AttentionPersonVO person = new AttentionPersonVO();
				person.setLot_number(cursor.getString(1));
				person.setRemark(cursor.getString(2));
				person.setIs_tender(cursor.getInt(3));
				person.setLot_name(cursor.getString(4));
				person.setLot_period(cursor.getString(5));
				list.add(person);
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 从sqlite删除
	 */
	public void delete(String ID) {

		// Removes every row with this lot number; if none match, nothing changes.
		db.delete("info", "lot_number=?", new String[] { String.valueOf(ID) });
	}

}
