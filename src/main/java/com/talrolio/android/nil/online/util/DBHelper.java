package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mobo_online_movie.db"; // 数据库的名字
	/**
	 * Raising this number makes the platform call onUpgrade on existing installs instead of
	 * onCreate, so any schema change must be handled there.
	 */
	private static final int version = 3; // 数据库版本
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, version);
    }
	@Override
	public void onCreate(SQLiteDatabase db) {

		// moviestype holds the type given to GetJsonData.getMovie; MoviesItemService filters and
		// pages rows by it.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_moviesItem( _id integer primary key autoincrement , "+
				" name text , url text , imgUrl text , moviestype integer);");
		// 一级二级的缓存数据
		db.execSQL("CREATE TABLE tb_category (id integer primary key autoincrement, name varchar(60),web_domain varchar(60), url varchar(60), page integer, children integer, type varchar(60), height double)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

}
