package com.nd.gamecommunity.mygame.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.nd.commplatform.obf.DownloadGames;
import com.nd.commplatform.obf.GameDetails;
import com.nd.commplatform.obf.MyGameContract;
import com.nd.commplatform.obf.MyGameDatabase;
import com.nd.commplatform.obf.NdLog;
import com.nd.commplatform.obf.SelectionBuilder;

import java.io.FileNotFoundException;
import java.util.Arrays;

public class NdMyGameProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = buildUriMatcher();

	private static final int CODE_DOWNLOAD_GAMES = 300;
	private static final int CODE_DOWNLOAD_GAME = 301;
	private static final int CODE_DOWNLOAD_GAME_VERSION = 302;

	private static final int CODE_GAME_DETAILS = 500;
	private static final int CODE_GAME_DETAIL = 501;

	private MyGameDatabase dbHelper;

	/**
	 * Patterns are matched by segment count: "downloadgame/x" selects one package,
	 * "downloadgame/x/y" selects one package and version.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		String auth = MyGameContract.CONTENT_AUTHORITY;

		matcher.addURI(auth, "downloadgame", CODE_DOWNLOAD_GAMES);
		matcher.addURI(auth, "downloadgame/*", CODE_DOWNLOAD_GAME);
		matcher.addURI(auth, "downloadgame/*/*", CODE_DOWNLOAD_GAME_VERSION);

		matcher.addURI(auth, "gamedetail", CODE_GAME_DETAILS);
		matcher.addURI(auth, "gamedetail/*", CODE_GAME_DETAIL);

		return matcher;
	}

	/**
	 * Maps a URI to its table plus the where clauses fixed by its path segments. An unknown URI
	 * throws instead of falling back to a whole table.
	 */
	private SelectionBuilder buildQuery(Uri uri) {
		SelectionBuilder builder = new SelectionBuilder();
		
		switch (uriMatcher.match(uri)) {
			case CODE_DOWNLOAD_GAMES:
				return builder.table("download_games");

			case CODE_DOWNLOAD_GAME: {
				String pkgId = DownloadGames.getPkgIdentifier(uri);
				return builder.table("download_games")
						.where("pkg_identifier=?", new String[] { pkgId });
			}

			case CODE_DOWNLOAD_GAME_VERSION: {
				String versionCode = DownloadGames.getVersionCode(uri);
				String pkgId = DownloadGames.getPkgIdentifier(uri);
				// Both clauses apply, so a row must match the package and the version.
				return builder.table("download_games")
						.where("pkg_identifier=?", new String[] { pkgId })
						.where("version_code=?", new String[] { versionCode });
			}

			case CODE_GAME_DETAILS:
				return builder.table("game_details");

			case CODE_GAME_DETAIL: {
				String appId = GameDetails.getAppId(uri);
				return builder.table("game_details")
						.where("appid=?", new String[] { appId });
			}

			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		NdLog.d("delete(uri=" + uri + ")");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = buildQuery(uri);
		// The caller's selection is added to the clauses taken from the URI.
		int count = builder.where(selection, selectionArgs).delete(db);

		Context ctx = getContext();
		// Observers are notified even when nothing was deleted.
		ctx.getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The version URI reports the same item type as the package URI.
		switch (uriMatcher.match(uri)) {
			case CODE_DOWNLOAD_GAMES:
				return "vnd.android.cursor.dir/vnd.gamecommunity.downloadgame";
			case CODE_DOWNLOAD_GAME:
				return "vnd.android.cursor.item/vnd.gamecommunity.downloadgame";
			case CODE_DOWNLOAD_GAME_VERSION:
				return "vnd.android.cursor.item/vnd.gamecommunity.downloadgame";
			case CODE_GAME_DETAILS:
				return "vnd.android.cursor.dir/vnd.apppromotion.gamedetail";
			case CODE_GAME_DETAIL:
				return "vnd.android.cursor.item/vnd.apppromotion.gamedetail";
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		NdLog.d("insert(uri=" + uri + ", values=" + values.toString() + ")");

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri newUri;
		// Only collection URIs accept inserts; item URIs reach the default branch and throw.
		switch (uriMatcher.match(uri)) {
			case CODE_DOWNLOAD_GAMES: {
				// A constraint failure throws here, before any notification or URI is produced.
				db.insertOrThrow("download_games", null, values);
				Context ctx = getContext();
				ctx.getContentResolver().notifyChange(uri, null);

				String pkgId = values.getAsString("pkg_identifier");
				// values must hold version_code; getAsInteger gives null for a missing key, and
				// unboxing it throws after the row is already written.
				int vsCode = values.getAsInteger("version_code");
				newUri = DownloadGames.buildGameUri(pkgId, vsCode);
				break;
			}
			case CODE_GAME_DETAILS: {
				db.insertOrThrow("game_details", null, values);
				Context ctx = getContext();
				ctx.getContentResolver().notifyChange(uri, null);

				String appId = values.getAsString("appid");
				newUri = GameDetails.buildGameDetailUri(appId);
				break;
			}
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		return newUri;
	}

	@Override
	public boolean onCreate() {
		Context ctx = getContext();
		dbHelper = new MyGameDatabase(ctx);
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// No URI is served as a file, so every call throws.
		switch (uriMatcher.match(uri)) {
		}
		throw new UnsupportedOperationException("Unknown uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] proj, String selection,
			String[] selectionArgs, String sortBy) {
		NdLog.d("query(uri=" + uri + ", proj=" + Arrays.toString(proj) + ")");
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		SelectionBuilder builder = buildQuery(uri);

		return builder.where(selection, selectionArgs)
				.query(db, proj, sortBy);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		NdLog.d("update(uri=" + uri + ", values=" + values.toString() + ")");
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		SelectionBuilder builder = buildQuery(uri);
		
		// As with delete, the notification is sent whatever the count.
		int count = builder.where(selection, selectionArgs)
				.update(db, values);

		Context ctx = getContext();
		ctx.getContentResolver().notifyChange(uri, null);

		return count;
	}
}
