package com.talrolio.mobo.android.nil.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrolio.mobo.android.nil.online.data.MediaKindInfo;
import com.talrolio.mobo.android.nil.online.data.MovieInfo;
import com.talrolio.mobo.android.nil.online.utils.Global;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one static database handle shared by every instance; each new DBHelper replaces it.
 */
public class DBHelper {

	private static SQLiteDatabase mysql = null;
	private static String MOVIE_DB_NAME = "";
	public static String imageUrl = "http://192.168.1.12/pic/%s/%s";
	public static String detailUrl = "http://192.168.1.12/detail/%s";

	public DBHelper() {
		MOVIE_DB_NAME = Global.DB_PATH;
		File file = new File(MOVIE_DB_NAME);
		if (!file.exists()) {
			// mkdir creates only the last directory level, so the parent of rootPath must already
			// exist.
			File rootPathFile = new File(Global.rootPath);
			if (!rootPathFile.exists()) {
				rootPathFile.mkdir();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Closes the handle an earlier instance opened before reopening, so only one stays open.
		closeMySql();
		mysql = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public void closeMySql() {
		try {
			if (mysql != null) {
				Log.e("close database", "close database");
				mysql.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public ArrayList<MediaKindInfo> getAllMovieKind() {
		// Returns null before any DBHelper has opened the database.
		if (mysql == null) {
			return null;
		}

		ArrayList<MediaKindInfo> kindList = new ArrayList<MediaKindInfo>();
		String sql = "select * from t_genre_info";
		Cursor cursor = mysql.rawQuery(sql, null);
		MediaKindInfo mki = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mki = new MediaKindInfo();
				// Column 0 is the genre id and column 1 its name.
				mki.kind_id = cursor.getInt(0);
				mki.kind_name = cursor.getString(1);
				kindList.add(mki);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return kindList;
	}

	public HashMap<String, ArrayList<MovieInfo>> getMovieBaseInfo(String number) {
		if (mysql == null) {
			return null;
		}
		HashMap<String, ArrayList<MovieInfo>> hm = new HashMap<String, ArrayList<MovieInfo>>();
		String typeSql = "select * from t_video_type";
		Cursor typeCursor = mysql.rawQuery(typeSql, null);
		Cursor cursor = null;
		String movieSql;
		if (typeCursor == null) {
			return null;
		}
		while (typeCursor.moveToNext()) {
			int video_id = typeCursor.getInt(0);
			String key = typeCursor.getString(1);
			// Newest first by movie_id, at most number rows per type; the limit is passed as a
			// bound argument.
			movieSql = "select * from t_movie_info where video_id=" + video_id
					+ " order by movie_id desc limit ?";
			ArrayList<MovieInfo> al = new ArrayList<MovieInfo>();
			MovieInfo movieinfo;
			if (cursor != null) {
				cursor.close();
			}
			cursor = mysql.rawQuery(movieSql, new String[] { String.valueOf(number) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					movieinfo = new MovieInfo();
					movieinfo.movie_id = cursor.getInt(0);
					movieinfo.imdb_id = cursor.getString(1);
					movieinfo.chs_name = cursor.getString(2);
					movieinfo.en_name = cursor.getString(3);
					// Columns 4 and 8 (poster_url and story) are not read here; the story comes
					// separately from getStory.
					movieinfo.duration = cursor.getString(5);
					movieinfo.rating = cursor.getInt(6);
					movieinfo.color = cursor.getString(7);
					movieinfo.release_date = cursor.getString(9);
					movieinfo.video_type = String.valueOf(video_id);
					al.add(movieinfo);
				}
			}
			// Types with no movies are left out, and an all-empty result is returned as null
			// rather than an empty map.
			if (al != null && al.size() > 0) {
				hm.put(key, al);
			}
		}
		if (typeCursor != null) {
			typeCursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (hm == null || hm.size() <= 0) {
			return null;
		}
		return hm;
	}

	public MovieInfo getMovieDetailInfo(int movieid) {
		MovieInfo movieinfo = new MovieInfo();
		String sql_director = "";
		sql_director = "select a.chs_name, a.en_name from t_people_info a, (select people_id from t_director_rel where movie_id="
				+ movieid + ") b where a.people_id=b.people_id";
		// Actors, genres and countries are only read while each earlier query returned a cursor;
		// otherwise those fields stay null.
		Cursor cursor = mysql.rawQuery(sql_director, null);
		if (cursor != null) {
			String director_chs = "";
			String director_en = "";
			while (cursor.moveToNext()) {
				// Every name is followed by "、", including the last. Two directors give "A、B、",
				// and no rows give "".
				director_chs += cursor.getString(0) + "、";
				director_en += cursor.getString(1) + "、";
			}
			movieinfo.director_chsname = director_chs;
			movieinfo.director_enname = director_en;

			String sql_actor = "select a.chs_name, a.en_name from t_people_info a, (select people_id from t_actor_rel where movie_id="
					+ movieid + ") b where a.people_id=b.people_id";
			cursor.close();
			cursor = mysql.rawQuery(sql_actor, null);
			if (cursor != null) {
				String actor_chs = "";
				String actor_en = "";
				while (cursor.moveToNext()) {
					actor_chs += cursor.getString(0) + "、";
					actor_en += cursor.getString(1) + "、";
				}
				movieinfo.actor_chsname = actor_chs;
				movieinfo.actor_enname = actor_en;

				String sql_genre = "select a.genre_name from t_genre_info a, (select * from t_genre_rel where movie_id="
						+ movieid + ") b where a.genre_id=b.genre_id";
				cursor.close();
				cursor = mysql.rawQuery(sql_genre, null);
				if (cursor != null) {
					String genre = "";
					while (cursor.moveToNext()) {
						genre += cursor.getString(0) + "、";
					}
					movieinfo.genre_name = genre;

					String sql_country = "select a.country_name from t_country_info a, (select * from t_country_rel where movie_id="
							+ movieid
							+ ") b where a.country_id=b.country_id";
					cursor.close();
					cursor = mysql.rawQuery(sql_country, null);
					if (cursor != null) {
						String country = "";
						while (cursor.moveToNext()) {
							country += cursor.getString(0) + "、";
						}
						movieinfo.country_name = country;
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}
		return movieinfo;
	}

	public ArrayList<MovieInfo> getMoreVideo(int num, int video_id) {
		ArrayList<MovieInfo> al = null;
		// Returns an empty list when nothing matches, and null only when no cursor came back.
		String sql = "select * from t_movie_info where video_id=" + video_id
				+ " order by movie_id desc limit " + num;
		Cursor cursor = mysql.rawQuery(sql, null);
		MovieInfo movieinfo = null;
		if (cursor != null) {
			al = new ArrayList<MovieInfo>();
			while (cursor.moveToNext()) {
				movieinfo = new MovieInfo();
				movieinfo.movie_id = cursor.getInt(0);
				movieinfo.imdb_id = cursor.getString(1);
				movieinfo.chs_name = cursor.getString(2);
				movieinfo.en_name = cursor.getString(3);
				movieinfo.duration = cursor.getString(5);
				movieinfo.rating = cursor.getInt(6);
				movieinfo.color = cursor.getString(7);
				movieinfo.release_date = cursor.getString(9);
				movieinfo.video_type = String.valueOf(video_id);
				al.add(movieinfo);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return al;
	}

	public String getUpdateTime() {
		String sql_temp = "select * from t_update_time";
		String s = null;
		Cursor cursor = mysql.rawQuery(sql_temp, null);
		if (cursor != null) {
			s = "";
			// With several rows, the last one read wins; an empty table gives "".
			while (cursor.moveToNext()) {
				s = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return s;
	}

	// 更新时间保持为最新时间
	public void updateTime(String date) {
		// There is no WHERE clause, so every row is overwritten; on an empty table nothing is
		// stored.
		String sql_temp = "update t_update_time set updatetime = ?";
		try {
			mysql.execSQL(sql_temp, new Object[] { String.valueOf(date) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateThumbSign(String imdb_id) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("imdb_id", imdb_id);
			// replace inserts the row, or overwrites one that conflicts under the table's
			// constraints.
			mysql.replace("t_thumbnail_sign", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isExistThumb(String imdb_id) {
		String sql = "select * from t_thumbnail_sign where imdb_id=?";
		Cursor cursor = mysql.rawQuery(sql, new String[] { String.valueOf(imdb_id) });
		cursor.moveToNext();
		// Any matching row counts as present.
		if (cursor.getCount() != 0) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}
		cursor.close();
		return false;
	}

	public String getStory(int movie_id) {
		String sql = "select story from t_movie_info where movie_id="
				+ movie_id;
		Cursor cursor = mysql.rawQuery(sql, null);
		String story = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				story = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			// An empty story is reported as null, the same as a missing one.
			if (story == null || story.length() <= 0) {
				return null;
			}
		}

		return story;
	}

	public void updateStory(int movie_id, String story) {
		ContentValues cv = new ContentValues();
		cv.put("story", story);
		String where = "movie_id=?";
		String[] whereArgs = { String.valueOf(movie_id) };
		mysql.update("t_movie_info", cv, where, whereArgs);
	}

	public HashMap<String, ArrayList<String>> getRetrievalItem(int video_id) {
		String sql = "select item_id, item_name from t_retrieval_item where video_id="
				+ video_id;
		Cursor cursor = mysql.rawQuery(sql, null);
		Cursor cursor_temp = null;
		if (cursor == null) {
			return null;
		}
		HashMap<String, ArrayList<String>> hm = new HashMap<String, ArrayList<String>>();
		while (cursor.moveToNext()) {
			int item_id = cursor.getInt(0);
			String item_name = cursor.getString(1);
			// Detail names are sorted descending. An item_name that repeats keeps only its last
			// list.
			String temp_sql = "select detail_name from t_retrieval_item_detail where item_id="
					+ item_id + " order by detail_name desc";
			if (cursor_temp != null) {
				cursor_temp.close();
			}
			cursor_temp = mysql.rawQuery(temp_sql, null);
			if (cursor_temp != null) {
				ArrayList<String> al = new ArrayList<String>();
				while (cursor_temp.moveToNext()) {
					String detail_name = cursor_temp.getString(0);
					al.add(detail_name);
				}
				hm.put(item_name, al);
			}
		}
		if (cursor_temp != null) {
			cursor_temp.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		// Returns null when the type has no retrieval items.
		if (hm == null || hm.size() == 0) {
			return null;
		}
		return hm;
	}

	public HashMap<String, ArrayList<MovieInfo>> getSearchResult(int video_id,
			String year, String genre, String country, int num) {
		String sql_temp = "select * from t_video_type where video_id="
				+ video_id;
		Cursor cursor_temp = mysql.rawQuery(sql_temp, null);
		if (cursor_temp == null) {
			return null;
		}
		String video_name = "";
		// Only the last matching row's type name (second column) is kept.
		while (cursor_temp.moveToNext()) {
			video_name = cursor_temp.getString(1);
		}
		// Selects movies of this video type whose release_date contains year as a substring, that
		// have a genre named genre and a country named country. For example, year "2010" matches
		// "2010-05-01".
		String sql = "select a.* from t_movie_info a, "
				+ "(select * from t_movie_info where video_id=" + video_id
				+ " and release_date like ? ) b, "
				+ "(select a.movie_id from t_genre_rel a, "
				+ "(select * from t_genre_info where genre_name=?"
				+ ") b where a.genre_id=b.genre_id) c, "
				+ "(select a.movie_id from t_country_rel a, "
				+ "(select * from t_country_info where country_name=?"
				+ ") b where a.country_id=b.country_id) d "
				+ "where a.movie_id=b.movie_id and b.movie_id=c.movie_id and c.movie_id=d.movie_id "
				+ "order by movie_id desc limit " + num;
		Log.e("sql", sql);
		Cursor cursor = mysql.rawQuery(sql, new String[] { "%" + year + "%", String.valueOf(genre), String.valueOf(country) });
		if (cursor == null) {
			return null;
		}
		HashMap<String, ArrayList<MovieInfo>> hm = new HashMap<String, ArrayList<MovieInfo>>();
		ArrayList<MovieInfo> al = new ArrayList<MovieInfo>();
		MovieInfo movieinfo = null;
		while (cursor.moveToNext()) {
			movieinfo = new MovieInfo();
			movieinfo.movie_id = cursor.getInt(0);
			movieinfo.imdb_id = cursor.getString(1);
			movieinfo.chs_name = cursor.getString(2);
			movieinfo.en_name = cursor.getString(3);
			movieinfo.duration = cursor.getString(5);
			movieinfo.rating = cursor.getInt(6);
			movieinfo.color = cursor.getString(7);
			movieinfo.release_date = cursor.getString(9);
			movieinfo.video_type = cursor.getString(10);
			al.add(movieinfo);
		}
		// The single entry is added even when no movie matched, so a completed query returns a map
		// holding an empty list.
		hm.put(video_name, al);
		if (cursor_temp != null) {
			cursor_temp.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (hm == null) {
			return null;
		}
		return hm;
	}

	public String[] getType() {
		String sql = "select * from t_video_type";
		Cursor cursor = mysql.rawQuery(sql, null);
		String[] str = null;
		if (cursor != null) {
			ArrayList<String> al = new ArrayList<String>();
			while (cursor.moveToNext()) {
				al.add(cursor.getString(1));
			}
			if (al == null || al.size() == 0) {
				cursor.close();
				return null;
			}
			// "全部" is put first, so two stored types give an array of length 3. No stored types
			// give null, without the extra entry.
			al.add(0, "全部");
			str = new String[al.size()];
			for (int i = 0; i < al.size(); i++) {
				str[i] = al.get(i);
			}
			cursor.close();
		}

		return str;
	}

	public ArrayList<String> getHotSearch() {
		// Names of the ten highest movie_ids; null when the table is empty.
		String sql = "select chs_name from t_movie_info order by movie_id desc limit 10";
		Cursor cursor = mysql.rawQuery(sql, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<String> al = new ArrayList<String>();
		while (cursor.moveToNext()) {
			al.add(cursor.getString(0));
		}
		cursor.close();
		if (al == null || al.size() <= 0) {
			return null;
		}
		return al;
	}

	/**
	 * Each entry is one tab-separated row, and the field order differs per table. For example,
	 * t_country_info takes name then id, while the other relation tables take id then movie_id. A
	 * row with too few fields ends the whole import, and rows before it stay written. An unknown
	 * table name writes nothing.
	 */
	public void importDB(String tablename, ArrayList<String> contents) {
		// One ContentValues is reused for every row; each row puts the same keys again, so nothing
		// carries over from the previous row.
		ContentValues cv = new ContentValues();
		if ("t_movie_info".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 10) {
					return;
				}
				// A non-numeric id throws NumberFormatException out of this method.
				cv.put("movie_id", Integer.parseInt(value[0]));
				cv.put("imdb_id", value[1]);
				cv.put("chs_name", value[2]);
				cv.put("en_name", value[3]);
				cv.put("poster_url", value[4]);
				cv.put("duration", value[5]);
				cv.put("rating", Integer.parseInt(value[6]));
				cv.put("color", value[7]);
				cv.put("story", value[8]);
				cv.put("release_date", value[9]);
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_actor_rel".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("people_id", Integer.parseInt(value[0]));
				cv.put("movie_id", Integer.parseInt(value[1]));
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_country_info".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("country_name", value[0]);
				cv.put("country_id", Integer.parseInt(value[1]));
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_country_rel".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("country_id", Integer.parseInt(value[0]));
				cv.put("movie_id", Integer.parseInt(value[1]));
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_director_rel".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("people_id", Integer.parseInt(value[0]));
				cv.put("movie_id", Integer.parseInt(value[1]));
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_genre_info".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("genre_id", Integer.parseInt(value[0]));
				cv.put("genre_name", value[1]);
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_genre_rel".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 2) {
					return;
				}
				cv.put("genre_id", Integer.parseInt(value[0]));
				cv.put("movie_id", Integer.parseInt(value[1]));
				mysql.replace(tablename, null, cv);
			}
		} else if ("t_people_info".equalsIgnoreCase(tablename)) {
			for (int i = 0; i < contents.size(); i++) {
				String[] value = contents.get(i).split("\t");
				if (value.length < 4) {
					return;
				}
				cv.put("people_id", Integer.parseInt(value[0]));
				cv.put("nm_id", value[1]);
				cv.put("chs_name", value[2]);
				cv.put("en_name", value[3]);
				mysql.replace(tablename, null, cv);
			}
		}
	}

	// text存储的数据更新到DB
	public void textToDB(String movie_id, String s) {
		// Same update as updateStory, but the movie_id is taken as text.
		ContentValues cv = new ContentValues();
		cv.put("story", s);
		String where = "movie_id=?";
		String[] args = { movie_id };
		mysql.update("t_movie_info", cv, where, args);

	}

}
