package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server reply wrapper: ret is the success flag, data holds the order and error holds the message.
 */
public class ALiOrderBean implements Serializable {
	public boolean ret;
	public ALiOrder data;
	public String error;

	public class ALiOrder implements Serializable {
		private String data_content = "version=%s&timestamp=%s&charset=%s&app_id=%s&biz_content=%s&sign=%s&notify_url=%s&sign_type=%s&method=%s";
		public String charset;
		public String version;
		public String timestamp;
		public String app_id;
		public String biz_content;
		public String sign;
		public String notify_url;
		public String sign_type;
		public String method;

		/**
		 * Every field, charset included, must be non-null. Each value is URL-encoded with the
		 * encoding named by charset. The argument order must match the placeholders in the
		 * template.
		 */
		@Override
		public String toString() {
			data_content = "version=%s&timestamp=%s&charset=%s&app_id=%s&biz_content=%s&sign=%s&notify_url=%s&sign_type=%s&method=%s";
			try {
				return String.format(data_content,
						URLEncoder.encode(version, charset),
						URLEncoder.encode(timestamp, charset),
						URLEncoder.encode(charset, charset),
						URLEncoder.encode(app_id, charset),
						URLEncoder.encode(biz_content, charset),
						URLEncoder.encode(sign, charset),
						URLEncoder.encode(notify_url, charset),
						URLEncoder.encode(sign_type, charset),
						URLEncoder.encode(method, charset));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// With an unsupported charset, the raw template with its %s placeholders is
				// returned instead.
				return data_content;
			}
		}
	}
}
