package com.talrolio.recommend.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens mobo_online_movie.db with schema version 2. onCreate runs only when the file does not
 * exist yet, and onUpgrade leaves existing tables as they are.
 */
public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME="mobo_online_movie.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 2);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// MoviesItemService deletes and pages tb_moviesItem rows by their moviestype column.
		String sql = "CREATE TABLE IF NOT EXISTS tb_moviesItem( _id integer primary key autoincrement , "+
				" name text , "+
				" url text , "+
				" imgUrl text , "+
				" moviestype integer);";
		db.execSQL(sql);
		
		// 分类表
				String SQLcreatePicInfoSql = "CREATE TABLE IF NOT EXISTS tb_category "+
						"(id integer primary key autoincrement, name varchar(60), url varchar(60), page integer, children integer, type varchar(60), " +
						"height double)";
				// The height column stores RecommendData.heightWidthScale.
				db.execSQL(SQLcreatePicInfoSql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
