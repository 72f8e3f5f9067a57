package com.talrolio.android.nil.subtitle;

import org.xmlrpc.android.XMLRPCClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;

/**
 * Talks to the OpenSubtitles XML-RPC service: log in and out, and the request bodies of the
 * subtitle search and upload calls (SearchSubtitles, TryUploadSubtitles, UploadSubtitles).
 */
public class OpenSubtitlesPlugin {
	static final String URL = "http://api.opensubtitles.org/xml-rpc";
	static final String USER_AGENT = "OSTestUserAgent";

	String language;
	String token = "";
	XMLRPCClient client;

	public OpenSubtitlesPlugin(String language) {
		this.language = language;
		try {
			client = new XMLRPCClient(new URI(URL));
		} catch (Exception e) {
			client = null;
		}
	}

	/** Logs in anonymously; the token stays empty when the service does not answer. */
	@SuppressWarnings("unchecked")
	public void logIn() {
		try {
			Object result = client.call("LogIn", "", "", language, USER_AGENT);
			if (result instanceof java.util.Map) {
				Object t = ((java.util.Map<String, Object>) result).get("token");
				token = t == null ? "" : t.toString();
			}
		} catch (Exception e) {
			token = "";
		}
	}

	public String getToken() {
		return token;
	}

	public void logOut() {
		try {
			client.call("LogOut", token);
		} catch (Exception e) {
		}
		token = "";
	}

	/** Uploads the subtitles of a movie; false when the service does not take them. */
	public boolean subtitleUpload(String imdb, File[] movies, File[] subtitles) {
		try {
			String[] hash = new String[movies.length];
			String[] size = new String[movies.length];
			String[] name = new String[movies.length];
			String[] subName = new String[subtitles.length];
			String[] subHash = new String[subtitles.length];
			for (int i = 0; i < movies.length; i++) {
				hash[i] = OpenSubtitlesHasher.computeHash(movies[i]);
				size[i] = String.valueOf(movies[i].length());
				name[i] = movies[i].getName();
			}
			for (int i = 0; i < subtitles.length; i++) {
				subName[i] = subtitles[i].getName();
				subHash[i] = md5(subtitles[i]);
			}
			client.getResultBy(generateXMLRPCTUS(subHash, subName, hash, size, new String[0], new String[0], new String[0], name));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String generateXMLRPCSS(String query) {
		return search(member("query", query));
	}

	public String generateXMLRPCSS(long imdb) {
		return search(member("imdbid", String.valueOf(imdb)));
	}

	public String generateXMLRPCSS(String moviehash, String moviebytesize) {
		return search(member("moviehash", moviehash) + member("moviebytesize", moviebytesize));
	}

	public String generateXMLRPCUS(String idmovieimdb, String[] subhash, String[] subcontent, String[] subfilename,
			String[] moviehash, String[] moviebytesize, String[] movietimems, String[] movieframes, String[] moviefps,
			String[] moviefilename) {
		StringBuilder cds = new StringBuilder();
		for (int i = 0; i < subhash.length; i++) {
			cds.append(member("cd" + (i + 1), struct(member("subhash", subhash[i]) + member("subfilename", at(subfilename, i))
					+ member("moviehash", at(moviehash, i)) + member("moviebytesize", at(moviebytesize, i))
					+ member("movietimems", at(movietimems, i)) + member("movieframes", at(movieframes, i))
					+ member("moviefps", at(moviefps, i)) + member("moviefilename", at(moviefilename, i))
					+ member("subcontent", at(subcontent, i)))));
		}
		String base = member("baseinfo", struct(member("idmovieimdb", idmovieimdb)));
		return call("UploadSubtitles", param(token) + "<param><value>" + struct(base + cds) + "</value></param>");
	}

	public String generateXMLRPCTUS(String[] subhash, String[] subfilename, String[] moviehash, String[] moviebytesize,
			String[] movietimems, String[] movieframes, String[] moviefps, String[] moviefilename) {
		StringBuilder cds = new StringBuilder();
		for (int i = 0; i < subhash.length; i++) {
			cds.append(member("cd" + (i + 1), struct(member("subhash", subhash[i]) + member("subfilename", at(subfilename, i))
					+ member("moviehash", at(moviehash, i)) + member("moviebytesize", at(moviebytesize, i))
					+ member("movietimems", at(movietimems, i)) + member("movieframes", at(movieframes, i))
					+ member("moviefps", at(moviefps, i)) + member("moviefilename", at(moviefilename, i)))));
		}
		return call("TryUploadSubtitles", param(token) + "<param><value>" + struct(cds.toString()) + "</value></param>");
	}

	private String search(String members) {
		String query = struct(member("sublanguageid", language) + members);
		return call("SearchSubtitles", param(token) + "<param><value><array><data><value>" + query
				+ "</value></data></array></value></param>");
	}

	private static String md5(File f) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(f);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String at(String[] a, int i) {
		return a != null && i < a.length && a[i] != null ? a[i] : "";
	}

	private static String call(String method, String params) {
		return "<?xml version=\"1.0\"?><methodCall><methodName>" + method + "</methodName><params>" + params
				+ "</params></methodCall>";
	}

	private static String param(String value) {
		return "<param><value><string>" + escape(value) + "</string></value></param>";
	}

	private static String struct(String members) {
		return "<struct>" + members + "</struct>";
	}

	private static String member(String name, String value) {
		if (value.startsWith("<struct>")) {
			return "<member><name>" + name + "</name><value>" + value + "</value></member>";
		}
		return "<member><name>" + name + "</name><value><string>" + escape(value) + "</string></value></member>";
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
