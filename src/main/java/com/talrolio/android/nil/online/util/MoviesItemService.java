package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrolio.android.nil.online.entity.RecommendData;

import java.util.ArrayList;
import java.util.List;

public class MoviesItemService {
	private DBHelper dbHelper;

	public MoviesItemService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Opens and closes the database for every single insert.
	 */
	public void add(RecommendData moviesItem) {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;",
				new Object[] { moviesItem.getAppName(), moviesItem.getNextLevelUrl(),
						moviesItem.getAppImgUrl(), moviesItem.getAppId() });
		database.close();
	}
	/**
	 * type 0 clears the whole tb_category table and ignores appid. Other types delete only the
	 * rows for appid.
	 */
	public void deleteAll(int appid, int type){
		SQLiteDatabase database = null;
		try{
			database = dbHelper.getWritableDatabase();
			synchronized (database) {
				if (type==0) {
					database.execSQL("delete from tb_category", new Object[0]);
				}else {
					database.execSQL("delete from tb_moviesItem where moviestype = ?",
							new Object[] { appid });
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (database !=null && database.isOpen()) {
				database.close();
			}
		}
		
	
	}
	/**
	 * All rows are inserted in one transaction. type 0 writes tb_category; other types write
	 * tb_moviesItem with each item's app id as moviestype.
	 */
	public void add(List<RecommendData> moviesItem,int type) {
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			synchronized (database) {
				try {
				for (RecommendData item : moviesItem) {
					if (type==0) {
						
						database.execSQL("insert into tb_category (name,url,page,children,type,height,web_domain) values(?,?,?,?,?,?,?) ;",
								new Object[] { item.getAppName(), item.getNextLevelUrl(),
										item.getTotalPage(),item.getChildrenCount(),item.getType(),item.heightWidthScale,item.web_domain });
						
					}else {
						database.execSQL("insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;",
								new Object[] { item.getAppName(), item.getNextLevelUrl(),
										item.getAppImgUrl(), item.getAppId() });
					}
					
				}
				database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		
	}

	/**
	 * type 0 returns every tb_category row and ignores the paging arguments. Other types return
	 * one page of tb_moviesItem rows for appid.
	 */
	public ArrayList<RecommendData> list(int appid, int totalPage, int page,
			int appChildCount,int type) {

		ArrayList<RecommendData> items = new ArrayList<RecommendData>();
		// 每一页显示的数目
		int pagePerCount = 20;
		// A single page holds all appChildCount rows instead of 20.
		if (totalPage == 1) {
			pagePerCount = appChildCount;
		}
		// The offset uses the full page size, so it must be computed before the last-page size is
		// reduced below.
		int startIndex = pagePerCount * (page - 1);
		// The last page takes only the remainder. For totalPage 3, appChildCount 45 and page 3,
		// the offset is 40 and the page holds 45 - 40 = 5 rows.
		if (page == totalPage) {
			pagePerCount = appChildCount - (pagePerCount * (totalPage - 1));
		}
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			if (type==0) {
				Cursor cursor = database
						.rawQuery(
								"select name, url, page, children, type, height,web_domain from tb_category",
								null);
				while (cursor.moveToNext()) {
					RecommendData item = new RecommendData();
					item.setAppName( cursor.getString(0) );
					item.setNextLevelUrl( cursor.getString(1) );
					item.setTotalPage(cursor.getInt(2));
					item.setChildrenCount(cursor.getInt(3));
					item.setType(cursor.getString(4));
					item.heightWidthScale = cursor.getDouble(5);
					item.web_domain = cursor.getString(6);
					items.add(item);

				}
				cursor.close();
			}else {
				Cursor cursor = database
						.rawQuery(
								"select name,url,imgUrl,moviestype from tb_moviesItem where moviestype = ? limit ?,? ",
								new String[] {"" + appid, "" + startIndex, "" + pagePerCount });
				while (cursor.moveToNext()) {
					RecommendData moviesItem = new RecommendData();
					String name = cursor.getString(0);
					String url = cursor.getString(1);
					String imgUrl = cursor.getString(2);
					// The stored moviestype column is not read; the where clause makes it equal to
					// appid.
					int moviestype = appid;
					moviesItem.setAppName(name);
					moviesItem.setNextLevelUrl(url);
					moviesItem.setAppImgUrl(imgUrl);
					moviesItem.setAppId(moviestype);
					items.add(moviesItem);

				}
				cursor.close();
			}
			
			database.close();
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return items;
	}
}
