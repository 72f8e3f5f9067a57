/*
 * Builds the plain XML request bodies that MoboHttpDownloadLib sends, with one method per request
 * kind. An instance's buffer starts with the XML declaration. Each builder method casts the stored
 * request object to its own type, appends a <request> element with one child element per field,
 * and returns the whole buffer. A second builder call on the same instance adds another <request>
 * after the first, so each request needs a new instance.
 */
package com.talrolio.android.nil.gfan;

/**
 * 创建XML标签
 */
public class MoboRequestXMLCreateLib {

	final String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/**
	 * Holds the whole document built so far. Nothing resets it, so its contents only grow.
	 */
	StringBuffer mStringBuffer = new StringBuffer();

	Xml_RequestBase mXml_RequestBase = null;

	/**
	 * Appends the header at construction, so every string a builder method returns starts with the
	 * declaration.
	 */
	public MoboRequestXMLCreateLib(Xml_RequestBase mXml_RequestBase) {
		this.mXml_RequestBase = mXml_RequestBase;
		addHeader();
	}

	private void addHeader() {
		mStringBuffer.append(xmlHeader);
	}

	/**
	 * Returns, for example, the declaration followed by
	 * <request><category_cord>…</category_cord><platform>…</platform><screen_size>…</screen_size><match_type>…</match_type></request>.
	 * A null field value appears as the text "null".
	 */
	public String getCatetory() {
		// The cast throws ClassCastException if the stored request object is not an
		// Xml_GetCategory.
		Xml_GetCategory xmlData = (Xml_GetCategory) mXml_RequestBase;

		mStringBuffer.append("<request>");

		mStringBuffer.append(new StringBuilder("<category_cord>").append(
				xmlData.category_cord).append("</category_cord>").toString());

		mStringBuffer.append(new StringBuilder("<platform>").append(
				xmlData.platform).append("</platform>").toString());

		mStringBuffer.append(new StringBuilder("<screen_size>").append(
				xmlData.screen_size).append("</screen_size>").toString());

		mStringBuffer.append(new StringBuilder("<match_type>").append(
				xmlData.match_type).append("</match_type>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	/**
	 * Paging is set by size and start_position. The category, order, platform, screen and match
	 * fields are added after them.
	 */
	public String getProductById() {
		Xml_GetProductById xmlData = (Xml_GetProductById) mXml_RequestBase;

		mStringBuffer.append("<request>");
		mStringBuffer.append(new StringBuilder("<size>").append(xmlData.size)
				.append("</size>").toString());

		mStringBuffer.append(new StringBuilder("<start_position>").append(
				xmlData.start_position).append("</start_position>").toString());

		mStringBuffer.append(new StringBuilder("<platform>").append(
				xmlData.platform).append("</platform>").toString());

		mStringBuffer.append(new StringBuilder("<screen_size>").append(
				xmlData.screen_size).append("</screen_size>").toString());

		mStringBuffer.append(new StringBuilder("<category_id>").append(
				xmlData.category_id).append("</category_id>").toString());

		mStringBuffer.append(new StringBuilder("<orderby>").append(
				xmlData.orderby).append("</orderby>").toString());

		mStringBuffer.append(new StringBuilder("<match_type>").append(
				xmlData.match_type).append("</match_type>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	/**
	 * The body matches getAppDownloadUrlById's exactly. Only the endpoint chosen in
	 * initDownloadInfo tells the two requests apart.
	 */
	public String getAppDetailById() {
		Xml_GetDetail_DownloadUrlById xmlData = (Xml_GetDetail_DownloadUrlById) mXml_RequestBase;

		mStringBuffer.append("<request>");

		mStringBuffer.append(new StringBuilder("<p_id>").append(xmlData.p_id)
				.append("</p_id>").toString());

		mStringBuffer.append(new StringBuilder("<source_type>").append(
				xmlData.source_type).append("</source_type>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	/**
	 * The body holds a single packagename child inside <request>.
	 */
	public String getAppDetailByPackageName() {
		Xml_GetDetailByPackageName xmlData = (Xml_GetDetailByPackageName) mXml_RequestBase;

		mStringBuffer.append("<request>");

		mStringBuffer.append(new StringBuilder("<packagename>").append(
				xmlData.packagename).append("</packagename>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	public String getAppDownloadUrlById() {
		Xml_GetDetail_DownloadUrlById xmlData = (Xml_GetDetail_DownloadUrlById) mXml_RequestBase;

		mStringBuffer.append("<request>");

		mStringBuffer.append(new StringBuilder("<p_id>").append(xmlData.p_id)
				.append("</p_id>").toString());

		mStringBuffer.append(new StringBuilder("<source_type>").append(
				xmlData.source_type).append("</source_type>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	/**
	 * Carries the topic type, client match fields and paging through size and start_position.
	 */
	public String getProductOfTopic() {
		Xml_GetProductOfTopic xmlData = (Xml_GetProductOfTopic) mXml_RequestBase;

		mStringBuffer.append("<request>");
		mStringBuffer.append(new StringBuilder("<type>").append(xmlData.type)
				.append("</type>").toString());

		mStringBuffer.append(new StringBuilder("<match_type>").append(
				xmlData.match_type).append("</match_type>").toString());

		mStringBuffer.append(new StringBuilder("<platform>").append(
				xmlData.platform).append("</platform>").toString());

		mStringBuffer.append(new StringBuilder("<screen_size>").append(
				xmlData.screen_size).append("</screen_size>").toString());

		mStringBuffer.append(new StringBuilder("<size>").append(xmlData.size)
				.append("</size>").toString());

		mStringBuffer.append(new StringBuilder("<start_position>").append(
				xmlData.start_position).append("</start_position>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}

	/**
	 * Sends only the screen size, match type and platform. Unlike the list requests, it has no
	 * paging fields.
	 */
	public String getDetailOfTopic() {
		Xml_GetTopicDetail xmlData = (Xml_GetTopicDetail) mXml_RequestBase;

		mStringBuffer.append("<request>");

		mStringBuffer.append(new StringBuilder("<screen_size>").append(
				xmlData.screen_size).append("</screen_size>").toString());

		mStringBuffer.append(new StringBuilder("<match_type>").append(
				xmlData.match_type).append("</match_type>").toString());

		mStringBuffer.append(new StringBuilder("<platform>").append(
				xmlData.platform).append("</platform>").toString());

		mStringBuffer.append("</request>");

		return mStringBuffer.toString();
	}
}
