package com.jalrevik.dlna.new_sdk.server;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Local HTTP server (Jetty) that serves local files to a renderer. getFileUrl gives the URL of a
 * file; only files handed out by getFileUrl are served. Byte ranges (Range: bytes=a-b) are
 * honoured so the renderer can seek.
 */
public class LocalServerJetty {
	private static LocalServerJetty instance = null;

	private final int port;
	private Server server = null;
	private final ConcurrentHashMap<String, String> files = new ConcurrentHashMap<String, String>();

	private LocalServerJetty(int port) {
		this.port = port;
	}

	public static synchronized LocalServerJetty getInstance(int port) {
		if (instance == null || instance.port != port) {
			instance = new LocalServerJetty(port);
		}
		return instance;
	}

	public synchronized void startServer() throws Exception {
		if (server != null && server.isStarted()) {
			return;
		}
		server = new Server(port);
		server.setHandler(new FileHandler());
		server.start();
	}

	public synchronized void stopServer() {
		if (server != null) {
			try {
				server.stop();
			} catch (Exception e) {
			}
			server = null;
		}
	}

	/**
	 * The URL of a local file on this server, on this machine's network address.
	 */
	public String getFileUrl(String absPath) {
		File f = new File(absPath);
		String key = Integer.toHexString(f.getAbsolutePath().hashCode()) + "/" + encode(f.getName());
		files.put("/" + key, f.getAbsolutePath());
		return "http://" + getLocalIp() + ":" + port + "/" + key;
	}

	private static String encode(String name) {
		try {
			return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return name;
		}
	}

	private static String getLocalIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "127.0.0.1";
	}

	private class FileHandler extends AbstractHandler {
		@Override
		public void handle(String target, Request baseRequest, HttpServletRequest request,
				HttpServletResponse response) throws IOException {
			baseRequest.setHandled(true);
			String path = files.get(request.getRequestURI());
			File f = path == null ? null : new File(path);
			if (f == null || !f.isFile()) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			long length = f.length();
			long start = 0;
			long end = length - 1;
			String range = request.getHeader("Range");
			if (range != null && range.startsWith("bytes=")) {
				try {
					String[] p = range.substring(6).split("-", 2);
					if (p[0].trim().length() == 0 && p.length > 1 && p[1].trim().length() > 0) {
						start = Math.max(0, length - Long.parseLong(p[1].trim()));
					} else {
						if (p[0].length() > 0) start = Long.parseLong(p[0].trim());
						if (p.length > 1 && p[1].trim().length() > 0) end = Math.min(end, Long.parseLong(p[1].trim()));
					}
				} catch (NumberFormatException e) {
					start = 0;
					end = length - 1;
				}
				if (start > end) {
					response.setHeader("Content-Range", "bytes */" + length);
					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					return;
				}
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
				response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
			} else {
				response.setStatus(HttpServletResponse.SC_OK);
			}
			String mime = URLConnection.guessContentTypeFromName(f.getName());
			response.setContentType(mime != null ? mime : "application/octet-stream");
			response.setHeader("Accept-Ranges", "bytes");
			response.setContentLengthLong(end - start + 1);
			if ("HEAD".equals(request.getMethod())) {
				return;
			}
			InputStream in = new FileInputStream(f);
			try {
				in.skip(start);
				OutputStream out = response.getOutputStream();
				byte[] buf = new byte[64 * 1024];
				long left = end - start + 1;
				int n;
				while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
					out.write(buf, 0, n);
					left -= n;
				}
			} finally {
				in.close();
			}
		}
	}
}
