package com.dalnerel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved accounts (yywanlogin) and the last one signed in (lasttable, row ID 1). Values are
 * CryptoUtil.encryptBASE64 text.
 */
public class YywanDbHelper extends SQLiteOpenHelper {

	public YywanDbHelper(Context context) {
		// Version 1; raising it runs onUpgrade, which changes nothing.
		super(context, "yywan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// yywanlogin has no key, so the same account can be stored more than once.
		db.execSQL("create table yywanlogin(yyname text, yypwd text)");
		db.execSQL("create table lasttable(ID integer primary key autoincrement, lastname text, lastpwd text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
