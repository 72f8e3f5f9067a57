package com.talrolio.android.nil.online.util;

import android.util.Xml;

import com.talrolio.android.nil.online.entity.Education;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析类
 */
public class KoolearnEducationPullParser {

	public KoolearnEducationPullParser() {
	}

	/**
	 * Unlike GetJsonData, network and parse errors reach the caller. A response other than 200
	 * gives an empty list.
	 */
	public static List<Education> parse(String url) throws Exception {
		List<Education> educationList = new ArrayList<Education>();
		Education education = null;
		URL urlr = new URL(Global.serverUrl(url));
		HttpURLConnection conn = (HttpURLConnection) urlr.openConnection();
		conn.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		try {
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			// 获取Pull解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			// Counts items ended since the counter was last reset. An item is added only when the
			// count reaches 1, so after one item is kept, later items are dropped until a "tags"
			// element resets the counter.
			int tags1pricelow = 0;

			// 读取第一个事件
			int eventType = parser.getEventType();
			// 读取下一个事件,直到读取出所有的事件(xml文档的结束)
			String tags = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 便利每个事件得到事件的类型
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// 创建集合
					educationList = new ArrayList<Education>();
					break;
				case XmlPullParser.START_TAG:
					// 得到当前解析到的元素的名称
					String element = parser.getName();
					if (element.equals("item")) {
						// 生成对象
						education = new Education();
					} else if (element.equals("title")) {
						// Takes the next event as the value, so the text must directly follow the
						// start tag; an empty element yields no text.
						parser.next();
						education.setTitle(parser.getText());
					} else if (element.equals("hours")) {
						parser.next();
						education.setHour(parser.getText());
					} else if (element.equals("listen_url")) {
						parser.next();
						education.setListenUrl(parser.getText());
					} else if (element.equals("price")) {
						parser.next();
						education.setOldPrice(parser.getText());
					} else if (element.equals("newprice")) {
						parser.next();
						education.setNewPrice(parser.getText());
					} else if (element.equals("detail_url")) {
						parser.next();
						education.setDetailUrl(parser.getText());
					} else if (element.equals("regi_url")) {
						parser.next();
						education.setEnrolUrl(parser.getText());
					} else if (element.equals("update")) {
						parser.next();
						education.setUpdate(parser.getText());
					} else if (element.equals("tags")) {
						parser.next();
						// 计算
						if (tags == null ? parser.getText() == null : tags.equals(parser.getText())) {
							tags = parser.getText();
						} else {
							
							tags = parser.getText();
							tags1pricelow = 0;
						}
						education.setTags(parser.getText());
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("item")) {
						tags1pricelow++;
						if (tags1pricelow < 2) {
							educationList.add(education);
						}
						education = null;

					}
					break;
				}
				// 进入下一个元素并触发相应事件
				eventType = parser.next();
			}
			inputStream.close();
		}
		} finally {
			conn.disconnect();
		}
		return educationList;
	}

}
