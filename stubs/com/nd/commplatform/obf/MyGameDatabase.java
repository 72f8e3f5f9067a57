// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyGameDatabase extends SQLiteOpenHelper {
    public MyGameDatabase(Context context) {
        super(context, "nd_mygame.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_games (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_identifier TEXT NOT NULL,"
                + " version_code INTEGER NOT NULL, app_name TEXT, download_url TEXT, file_path TEXT, status INTEGER,"
                + " progress INTEGER, UNIQUE (pkg_identifier, version_code))");
        db.execSQL("CREATE TABLE game_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT NOT NULL UNIQUE,"
                + " cache_key TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS download_games");
        db.execSQL("DROP TABLE IF EXISTS game_details");
        onCreate(db);
    }
}
