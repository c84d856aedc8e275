/*
 * Opens or creates the bjhjyd.db database at version 1, holding one info table for the followed
 * application numbers.
 */
package com.solriren.ninestudio.bjhjyd.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 关注的申请编码表info, 列的顺序即InfoDBManager.queryList读取的顺序
 */
public class BjDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "bjhjyd.db";
	private static final int DB_VERSION = 1;

	public BjDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keys only grow, so ordering by KeyID gives the order the rows were saved;
		// a column change here must be matched where rows are read.
		db.execSQL("CREATE TABLE info (KeyID INTEGER PRIMARY KEY AUTOINCREMENT, lot_number TEXT, remark TEXT,"
				+ " is_tender INTEGER, lot_name TEXT, lot_period TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
