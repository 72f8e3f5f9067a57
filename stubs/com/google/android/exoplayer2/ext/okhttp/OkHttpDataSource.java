// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource,
// extension-okhttp 2.19.1, not served here): a small HttpDataSource that makes its GET requests
// through the given okhttp3 Call.Factory (so the client's cookie jar applies), with the user agent,
// default and per-source request properties, and a Range header for the DataSpec's position/length.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

	public static final class Factory implements HttpDataSource.Factory {
		private final Call.Factory callFactory;
		private final Map<String, String> defaultProperties = new HashMap<String, String>();
		private String userAgent;

		public Factory(Call.Factory callFactory) {
			this.callFactory = callFactory;
		}

		public Factory setUserAgent(String userAgent) {
			this.userAgent = userAgent;
			return this;
		}

		@Override
		public Factory setDefaultRequestProperties(Map<String, String> properties) {
			defaultProperties.clear();
			defaultProperties.putAll(properties);
			return this;
		}

		@Override
		public OkHttpDataSource createDataSource() {
			return new OkHttpDataSource(callFactory, userAgent, defaultProperties);
		}
	}

	private final Call.Factory callFactory;
	private final String userAgent;
	private final Map<String, String> defaultProperties;
	private final Map<String, String> requestProperties = new HashMap<String, String>();
	private DataSpec dataSpec;
	private Response response;
	private InputStream stream;
	private long bytesToRead;
	private long bytesRead;
	private boolean opened;

	private OkHttpDataSource(Call.Factory callFactory, String userAgent, Map<String, String> defaultProperties) {
		super(true);
		this.callFactory = callFactory;
		this.userAgent = userAgent;
		this.defaultProperties = new HashMap<String, String>(defaultProperties);
	}

	@Override
	public long open(DataSpec dataSpec) throws HttpDataSourceException {
		this.dataSpec = dataSpec;
		bytesRead = 0;
		transferInitializing(dataSpec);
		Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
		Map<String, String> headers = new HashMap<String, String>(defaultProperties);
		headers.putAll(requestProperties);
		headers.putAll(dataSpec.httpRequestHeaders);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			builder.header(e.getKey(), e.getValue());
		}
		if (userAgent != null) {
			builder.header("User-Agent", userAgent);
		}
		if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
			String range = "bytes=" + dataSpec.position + "-";
			if (dataSpec.length != C.LENGTH_UNSET) {
				range += (dataSpec.position + dataSpec.length - 1);
			}
			builder.header("Range", range);
		}
		try {
			response = callFactory.newCall(builder.build()).execute();
			stream = response.body().byteStream();
		} catch (IOException e) {
			throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
		}
		int code = response.code();
		if (!response.isSuccessful()) {
			Map<String, List<String>> fields = response.headers().toMultimap();
			closeQuietly();
			throw new InvalidResponseCodeException(code, response.message(), null, fields, dataSpec, new byte[0]);
		}
		long contentLength = response.body().contentLength();
		if (dataSpec.length != C.LENGTH_UNSET) {
			bytesToRead = dataSpec.length;
		} else if (contentLength != -1) {
			bytesToRead = code == 200 ? contentLength - dataSpec.position : contentLength;
		} else {
			bytesToRead = C.LENGTH_UNSET;
		}
		if (code == 200 && dataSpec.position != 0) {
			try {
				long skipped = stream.skip(dataSpec.position);
				if (skipped < dataSpec.position) {
					throw new IOException("could not skip to " + dataSpec.position);
				}
			} catch (IOException e) {
				closeQuietly();
				throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
			}
		}
		opened = true;
		transferStarted(dataSpec);
		return bytesToRead;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
		if (length == 0) {
			return 0;
		}
		if (bytesToRead != C.LENGTH_UNSET) {
			long left = bytesToRead - bytesRead;
			if (left == 0) {
				return C.RESULT_END_OF_INPUT;
			}
			length = (int) Math.min(length, left);
		}
		try {
			int n = stream.read(buffer, offset, length);
			if (n == -1) {
				return C.RESULT_END_OF_INPUT;
			}
			bytesRead += n;
			bytesTransferred(n);
			return n;
		} catch (IOException e) {
			throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
		}
	}

	@Override
	public Uri getUri() {
		return response == null ? null : Uri.parse(response.request().url().toString());
	}

	@Override
	public void close() {
		if (opened) {
			opened = false;
			transferEnded();
		}
		closeQuietly();
	}

	private void closeQuietly() {
		if (response != null) {
			response.close();
			response = null;
		}
		stream = null;
	}

	@Override
	public void setRequestProperty(String name, String value) {
		requestProperties.put(name, value);
	}

	@Override
	public void clearRequestProperty(String name) {
		requestProperties.remove(name);
	}

	@Override
	public void clearAllRequestProperties() {
		requestProperties.clear();
	}

	@Override
	public int getResponseCode() {
		return response == null ? -1 : response.code();
	}

	@Override
	public Map<String, List<String>> getResponseHeaders() {
		return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
	}
}
