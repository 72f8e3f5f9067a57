package com.selnofen.core.network;

import android.content.Context;

import com.selnofen.core.io.BaseRestrictedFolder;
import com.selnofen.core.io.JsonRequestItem;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.Utility;

import java.io.File;
import java.io.IOException;

/**
 * Writes requests into the same MD5-named, 10 MiB folder that a SafSender with a matching tag
 * reads.
 */
public class SafStorage {
	private static final Logger logger = new Logger();

	private BaseRestrictedFolder<JsonRequestItem> storage;

	public SafStorage(Context context, String uniqueId) throws IOException {
		super();

		this.storage = new BaseRestrictedFolder<JsonRequestItem>(
				new File(context.getFilesDir(), Utility.md5(uniqueId)),
				10L * 1024 * 1024);
	}

	public Boolean store(JsonRequestItem item) {
		// Reports success only when put returns non-null.
		boolean successful = storage.put(item) != null ? true : false;
		return successful;
	}

	public Boolean store(String url, String jsonData) {
		JsonRequestItem item = new JsonRequestItem(jsonData, url,
				System.currentTimeMillis() + 604800000L);

		return store(item);
	}
}
