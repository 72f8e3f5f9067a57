package com.talrolio.android.nil.subtitle;

import com.talrolio.android.nil.sec.utils.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET for the subtitle and title lookups; the body comes back as UTF-8 text. The URL passes
 * through {@link ServerOverride#url(String)}, so a local stand-in server can answer.
 */
public class HttpPost {
	private static final int TIMEOUT_MS = 15000;

	public String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerOverride.url(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
