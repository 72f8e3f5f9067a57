package com.talrolio.android.nil.online.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET of the online feeds; the body comes back as UTF-8 text. The URL passes through
 * {@link Global#serverUrl(String)}.
 */
public class HttpPost {

	/**
	 * @param timeout connect and read timeout in ms; 0 keeps the default of 15 s.
	 */
	public String httpGet(String url, int timeout) throws IOException {
		int t = timeout > 0 ? timeout : 15000;
		HttpURLConnection conn = (HttpURLConnection) new URL(Global.serverUrl(url)).openConnection();
		conn.setConnectTimeout(t);
		conn.setReadTimeout(t);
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
