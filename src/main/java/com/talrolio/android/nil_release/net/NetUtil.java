package com.talrolio.android.nil_release.net;

import android.util.Log;

import com.talrolio.android.nil.sec.utils.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests over HttpURLConnection. Each call blocks, so it runs off the UI thread, and
 * returns the response body as a String, or null when the request fails. Every request goes to the
 * server of the app's one server setting when it is set (ServerOverride).
 */
public class NetUtil {
	static final String TAG = "NetUtil";
	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;
	static final String BOUNDARY = "----NetUtilFormBoundary7MA4YWxkTrZu0gW";

	public interface UploadProgressListener {
		public abstract void onProgressUpdate(float progress);
	}

	/**
	 * Sends a request of the given method ("GET", "POST", ...); a non-null param is sent as the
	 * form-encoded body.
	 */
	public static String getURLResponse(String type, String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod(type == null ? "GET" : type);
			if (param != null && !"GET".equalsIgnoreCase(type)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				writeBody(conn, param);
			}
			return readResponse(conn);
		} catch (Exception e) {
			Log.e(TAG, "getURLResponse " + url + " " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static String getURLResponseByGet(String url) {
		return getURLResponse("GET", url, null);
	}

	/**
	 * POSTs param (JSON text) as the request body.
	 */
	public static String doPost(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			writeBody(conn, param == null ? "" : param);
			return readResponse(conn);
		} catch (Exception e) {
			Log.e(TAG, "doPost " + url + " " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Uploads the file at path as a multipart form field "file", reporting the share sent (0 to 1)
	 * to the listener.
	 */
	public static String uploadFile(String url, String path, UploadProgressListener listener) {
		HttpURLConnection conn = null;
		FileInputStream in = null;
		try {
			File file = new File(path);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(64 * 1024);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			in = new FileInputStream(file);
			long total = file.length();
			long sent = 0;
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				if (listener != null && total > 0) {
					listener.onProgressUpdate((float) sent / total);
				}
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			return readResponse(conn);
		} catch (Exception e) {
			Log.e(TAG, "uploadFile " + url + " " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	public static String getUploadResponse(String url, String path) {
		return uploadFile(url, path, null);
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerOverride.url(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	static void writeBody(HttpURLConnection conn, String body) throws Exception {
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.flush();
		out.close();
	}

	/** Body of a 2xx answer; null for any other status. */
	static String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			Log.e(TAG, "response code " + code + " " + conn.getURL());
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
