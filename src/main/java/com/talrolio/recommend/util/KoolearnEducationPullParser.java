package com.talrolio.recommend.util;

import android.util.Xml;

import com.talrolio.recommend.entity.Education;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class KoolearnEducationPullParser {

	/**
	 * Fetches XML from strUrl and builds one Education per item element. Any response code other
	 * than 200 gives an empty list. Connection and XML errors are thrown to the caller.
	 */
	public static List<Education> parse(String strUrl) throws Exception {
		List<Education> educations = new ArrayList<Education>();
		Education education = null;
		URL url = new URL(strUrl);
		HttpURLConnection httpsURLConnection = (HttpURLConnection) url
				.openConnection();
		httpsURLConnection.setRequestProperty("Content-Type",
				"plain/text; charset=UTF-8");
		httpsURLConnection.setDoInput(true); // 允许输入流
		httpsURLConnection.setDoOutput(false);
		httpsURLConnection.setUseCaches(false); // 不允许使用缓存
		httpsURLConnection.setRequestMethod("GET"); // 此处为get请求方式
		// Only the connect timeout is set here.
		httpsURLConnection.setConnectTimeout(5000);

		try {
		if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = httpsURLConnection.getInputStream();

			XmlPullParser parser = Xml.newPullParser();
			// setInput第二个参数为你要读取的xml文件的编码
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType(); // 事件类型
			String lastTags = ""; // 记录上一条的分类
			int number = 0; // 记录每种分类的条数
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so this list replaces the one made above
					// before any item is added.
					educations = new ArrayList<Education>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("item")) {
						education = new Education();

						break;
					}
					if (parser.getName().equals("title")) {
						// next() moves from the start tag to its text. For an empty element the
						// next event is the end tag, and getText() returns null.
						parser.next();
						education.setTitle(parser.getText());
						break;
					}
					if (parser.getName().equals("hours")) {
						parser.next();
						education.setHour(parser.getText());
						break;
					}
					if (parser.getName().equals("listen_url")) {
						parser.next();
						education.setListenUrl(parser.getText());
						break;
					}
					// price is stored as the old price and newprice as the new one.
					if (parser.getName().equals("price")) {
						parser.next();
						education.setOldPrice(parser.getText());
						break;
					}
					if (parser.getName().equals("newprice")) {
						parser.next();
						education.setNewPrice(parser.getText());
						break;
					}
					if (parser.getName().equals("detail_url")) {
						parser.next();
						education.setDetailUrl(parser.getText());
						break;
					}
					if (parser.getName().equals("regi_url")) {
						parser.next();
						education.setEnrolUrl(parser.getText());
						break;
					}
					if (parser.getName().equals("update")) {
						parser.next();
						education.setUpdate(parser.getText());
						break;
					}
					if (parser.getName().equals("tags")) {
						parser.next();
						if (lastTags == null ? parser.getText() != null
								: !lastTags.equals(parser.getText())) {
							lastTags = parser.getText();
							number = 0;
						}
						education.setTags(parser.getText());
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("item")) {
						number++;
						if (number < 2) {
							educations.add(education);
						}
						education = null;
					}
					break;

				default:
					break;
				}

				eventType = parser.next();
			}
			is.close();
		}
		} finally {
			httpsURLConnection.disconnect();
		}
		return educations;
	}
}
