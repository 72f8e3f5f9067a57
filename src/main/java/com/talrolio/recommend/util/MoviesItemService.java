package com.talrolio.recommend.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrolio.recommend.entity.RecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores parsed lists in DBHelper's tables. dataType 0 means tb_category; any other value means
 * tb_moviesItem filtered by moviestype. Every method opens the database and closes it before
 * returning.
 */
public class MoviesItemService {

	private DBHelper dbHelper;
	
	public MoviesItemService(Context context){
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * 添加一条电影的信息
	 * @param moviesItem
	 */
	public void add(RecommendData moviesItem){
		String sql = "insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql,new Object[]{moviesItem.getAppName(),
									moviesItem.getNextLevelUrl(),
									moviesItem.getAppImgUrl(),
									moviesItem.getAppId()});
		db.close();
	}
	
	//清空
	public void deleteAll(int moviestype, int dataType) {
		SQLiteDatabase db = null;
		try {
			db=dbHelper.getWritableDatabase();
			synchronized (db) {
				if (dataType == 0) {
					// When dataType is 0, moviestype is ignored and every category row is removed.
					String sql = "delete from tb_category" ;
					db.execSQL(sql,new Object[]{});
				}else {
					String sql = "delete from tb_moviesItem where moviestype = ?";
					db.execSQL(sql,new Object[]{moviestype});
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db!=null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 批量插入
	 * @param moviesItems
	 */
	public void add(List<RecommendData> moviesItems, int dataType){
		SQLiteDatabase db = null;
		try {
			db=dbHelper.getWritableDatabase();
			// The batch is committed only when setTransactionSuccessful is reached after the last
			// insert.
			db.beginTransaction();
			synchronized (db) {
				for(RecommendData moviesItem : moviesItems){
					if (dataType == 0) {
						String sql = "insert into tb_category (name,url,page,children,type,height) values(?,?,?,?,?,?) ;";
						db.execSQL(sql,new Object[]{moviesItem.getAppName(),
								moviesItem.getNextLevelUrl(),
								moviesItem.getTotalPage(),
								moviesItem.getChildrenCount(),
								moviesItem.getType(),
								moviesItem.heightWidthScale});
					}else {
						String sql = "insert into tb_moviesItem (name,url,imgUrl,moviestype) values(?,?,?,?) ;";
						db.execSQL(sql,new Object[]{moviesItem.getAppName(),
								moviesItem.getNextLevelUrl(),
								moviesItem.getAppImgUrl(),
								moviesItem.getAppId()});
					}	
				}
				db.setTransactionSuccessful();
				db.endTransaction();  
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db!=null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * 查询某一个大类的电影列表信息
	 * @param moviestype
	 */
	public ArrayList<RecommendData> list(int moviestype,int totalPage, int currentPage, int totalCount, int dataType){
		ArrayList<RecommendData> recommendItems = new ArrayList<RecommendData>();
		RecommendData moviesItem;
		try {
			// A page holds 20 rows, unless there is only one page, which holds all of them.
			// Example: totalCount 45, totalPage 3, currentPage 3 gives offset 40 and count 45 −
			// 20×2 = 5.
			int count = (totalPage == 1 ? totalCount : 20);
			int offset =  count * (currentPage - 1);
			if (currentPage == totalPage) {
				count = (totalCount - count * (totalPage - 1));
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (dataType == 0) {
				// Category rows ignore paging and moviestype, so the whole table is returned.
				String sql = "select name, url, page, children, type, height from tb_category";
				Cursor c = db.rawQuery(sql, null);
				while(c.moveToNext()){
					moviesItem = new RecommendData();
					moviesItem.setAppName(c.getString(0));
					moviesItem.setNextLevelUrl(c.getString(1));
					moviesItem.setTotalPage(c.getInt(2));
					moviesItem.setChildrenCount(c.getInt(3));
					moviesItem.setType(c.getString(4));
					moviesItem.heightWidthScale = c.getDouble(5);
					recommendItems.add(moviesItem);
				}
				c.close();
			}else {			
				String sql = "select name,url,imgUrl,moviestype from tb_moviesItem where moviestype = ? limit ?,? ";
				
				Cursor c = db.rawQuery(sql, new String[]{new StringBuilder(String.valueOf(moviestype)).toString(), new StringBuilder(String.valueOf(offset)).toString(), new StringBuilder(String.valueOf(count)).toString()});
				
				while(c.moveToNext()){
					moviesItem = new RecommendData();
					
					String name = c.getString(0);
					String url = c.getString(1);
					String imgUrl = c.getString(2);
					// appId comes from the argument, not from the stored column. The query has
					// already filtered rows to that value.
					Integer movietype = moviestype;
					
					moviesItem.setAppName(name);
					moviesItem.setNextLevelUrl(url);
					moviesItem.setAppImgUrl(imgUrl);
					moviesItem.setAppId(movietype);
					recommendItems.add(moviesItem);
				}
				c.close();
			}	
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommendItems; 
	}
	
}
