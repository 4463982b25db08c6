/*
 * Creates the ten local cache tables the first time the database file is made. openDatabase opens
 * it for writing and keeps the handle, which getDatabase then returns.
 */
package com.selveno.acient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存的基础数据库。列的顺序不能变：SQLiteUtils按位置读取
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "acient.db";
	private SQLiteDatabase database;

	public DBManager(Context context) {
		// Version 1; onCreate runs only when the database file does not exist yet.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table PYear(GSID text, TITLE text)");
		db.execSQL("create table PType(GSID text, TITLE text, IMG text)");
		db.execSQL("create table SearchType(GSID text, TITLE text, IMG text)");
		db.execSQL("create table MenoyType(GSID text, TITLE text)");
		db.execSQL("create table Other(KEY text, CONTENT text)");
		db.execSQL("create table Artist(GSID text, TITLE text)");
		db.execSQL("create table X_AuctionHouse_AuctionHouseName(GSID text, TITLE text)");
		db.execSQL("create table X_Auction_AuctionName(GSID text, TITLE text, BELONG text)");
		db.execSQL("create table X_Auction_Screening_AuctionScreeningName(GSID text, TITLE text, BELONG text)");
		db.execSQL("create table City(AREA_ID text, AREA_NAME text, PARENT_ID text, AREA_LEVEL text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		database = getWritableDatabase();
	}

	/**
	 * Returns null until openDatabase has been called.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
}
