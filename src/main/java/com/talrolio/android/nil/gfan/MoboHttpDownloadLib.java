/*
 * Fetches one kind of market data per instance over HTTP and hands the parsed results to a
 * Handler. The constructor uses the action code to pick an endpoint and to build the XML request
 * body from the given request object. run() then gzips that body, encrypts it with TEA under a
 * fixed key, Base64-encodes it and POSTs it, and it undoes those steps in reverse on the reply
 * before parsing it as XML. Each parse method appends one object per matching element to the
 * shared dataList, and sendMessage passes that list to the Handler after success, a non-200 reply
 * or an exception. parse() runs the same XML dispatch on an already-open stream, without HTTP or
 * decryption.
 */
package com.talrolio.android.nil.gfan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.gfan.demo.TEA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance carries one request, fixed at construction. dataList is never cleared, so calling
 * run or parse again on the same instance appends to the earlier results.
 */
public class MoboHttpDownloadLib implements Runnable {

	// 获取详细信息
	public static final String productDetailOfIdUrl = "http://api.gfan.com/market/api/getProductDetail";

	// 获取详细信息
	public static final String productDetailOfPackageNameUrl = "http://api.gfan.com/market/api/getDetail";

	// 获取分类
	public static final String categoryUrl = "http://api.gfan.com/market/api/getCategory";

	// 获取某一分类下的软件
	public static final String subCategoryUrl = "http://api.gfan.com/market/api/getProducts";

	// 获取下载地址
	public static final String productDownloadUrl = "http://api.gfan.com/market/api/getDownloadUrl";

	public static final String productOfTopicUrl = "http://api.gfan.com/market/api/getRecommendProducts";// 获取应用专题的数据

	/**
	 * These action codes select the endpoint and request builder in initDownloadInfo, and the
	 * parser in run and parse. They also come back to the receiver as msg.arg1. Any other value
	 * matches no case.
	 */
	public static final int action_get_catetory = 1;// 获取分类

	public static final int action_get_app_list_by_id = 2;// 根据分类Id获取软件列表

	public static final int action_get_detail_by_id = 3;// 获取详细信息

	public static final int action_get_detail_by_package_name = 4;// 获取详细信息

	public static final int action_get_download_url = 5;// 获取下载地址

	public static final int action_get_app_list_of_topic_url = 6;// 获取某一应用专题的数据

	/**
	 * This stays 0 only if never set. A value that matches no action code leaves connectionUrl and
	 * content null.
	 */
	int action = 0;

	/**
	 * Plain XML request body from initDownloadInfo. run() compresses, encrypts and encodes it
	 * before sending.
	 */
	String content = null;

	String connectionUrl = null;

	/**
	 * Starts empty, so after the constructor it holds exactly the slash-joined User-Agent text,
	 * with nothing in front of it.
	 */
	String info = "";

	/**
	 * Sent as the last slash-separated segment of the User-Agent header.
	 */
	String channel_code = "1341";

	String responseContent = null;

	Xml_RequestBase mXml_RequestBase = null;

	Handler mHandler = null;

	GfanAppData mGfanAppData = null;

	/**
	 * The parse methods fill this list, and sendMessage passes this same list object, not a copy,
	 * as msg.obj.
	 */
	ArrayList<GfanAppBaseData> dataList = new ArrayList<GfanAppBaseData>();

	/**
	 * con is used only to read the version_code string resource. It is not stored.
	 */
	public MoboHttpDownloadLib(int action, Xml_RequestBase xmlData,
			Context con, Handler handler) {
		this.action = action;
		mHandler = handler;
		mXml_RequestBase = xmlData;

		// This must run after mXml_RequestBase is assigned, because the request builder casts that
		// field to the type tied to the action. A request object of another type throws
		// ClassCastException here, in the constructor.
		initDownloadInfo(action);
		// Produces device model, Android release, a fixed product tag, the version_code resource
		// and channel_code, joined by slashes.
		info = info + Build.MODEL + "/" + Build.VERSION.RELEASE
				+ "/MoboPlayer/" + con.getString(R.string.version_code) + "/"
				+ channel_code;
	}

	/**
	 * Behaves like the four-argument constructor and also keeps gfanAppData.
	 */
	public MoboHttpDownloadLib(int action, Xml_RequestBase xmlData,
			Context con, Handler handler, GfanAppData gfanAppData) {
		this(action, xmlData, con, handler);
		mGfanAppData = gfanAppData;

	}

	/**
	 * Creates a new MoboRequestXMLCreateLib for each call, because a builder appends to its own
	 * buffer and must not be reused. For an unknown action both fields stay null, so run() later
	 * throws on content.getBytes and reports through the catch block.
	 */
	private void initDownloadInfo(int action) {

		switch (action) {

		case action_get_catetory:
			connectionUrl = categoryUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getCatetory();
			break;

		case action_get_app_list_by_id:
			connectionUrl = subCategoryUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getProductById();
			break;
		case action_get_detail_by_id:
			connectionUrl = productDetailOfIdUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getAppDetailById();
			break;
		case action_get_download_url:
			connectionUrl = productDownloadUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getAppDownloadUrlById();
			break;
		case action_get_detail_by_package_name:
			connectionUrl = productDetailOfPackageNameUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getAppDetailByPackageName();
			break;
		case action_get_app_list_of_topic_url:
			connectionUrl = productOfTopicUrl;
			content = new MoboRequestXMLCreateLib(mXml_RequestBase)
					.getProductOfTopic();
			break;

		}

	}

	/**
	 * 禁止DOCTYPE声明, 防止外部实体注入
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// Entity references stay unexpanded even when the parser rejects the DOCTYPE feature
		// below.
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
	}

	/**
	 * Blocks on network I/O for the whole request and response cycle. Every outcome, whether
	 * success, non-200 status or exception, ends in a sendMessage call.
	 */
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// The same key bytes encrypt the request and decrypt the reply. The two sides must
			// stay in step.
			byte[] key = "TEA_KEY_16_BYTES".getBytes();

			// Request encoding order: UTF-8 bytes, then gzip, then TEA encrypt, then Base64. The
			// reply is decoded in exactly the reverse order.
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			GZIPOutputStream zOut = new GZIPOutputStream(b);
			zOut.write(content.getBytes("UTF-8"));
			zOut.flush();
			// close() must run before toByteArray, because it finishes the gzip stream and writes
			// its trailer. Without it the encrypted payload would hold an incomplete gzip stream.
			zOut.close();
			b.close();
			String requestStr = new MoboBase64Lib().encode(new TEA().encrypt(b
					.toByteArray(), key));

			URL url = new URL(connectionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", info);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			Writer writer = new OutputStreamWriter(conn.getOutputStream(),
					"UTF-8");
			writer.write(requestStr);
			// Closing the writer pushes the Base64 text into the request body before
			// getResponseCode sends the request and waits for the status.
			writer.close();

			int responseCode = conn.getResponseCode();
			// Only a 200 status is parsed. Any other code skips straight to sendMessage.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream responseStream = conn.getInputStream();
				Reader responseReader = new InputStreamReader(responseStream,
						"UTF-8");
				StringWriter buffWriter = new StringWriter();
				char buf[] = new char[100];
				int length;
				// Reads the whole reply text in 100-char chunks. read returns -1 at end of stream,
				// and that ends the loop.
				while ((length = responseReader.read(buf)) > 0)
					buffWriter.write(buf, 0, length);

				buffWriter.close();
				responseStream.close();
				String responseStr = buffWriter.toString();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Base64-decodes the reply text, then decrypts it with the same key. The result is
				// the gzip data for the next step.
				outStream.write(new TEA().decrypt(new MoboBase64Lib()
						.decode(responseStr.getBytes()), key));
				GZIPInputStream zIn = new GZIPInputStream(
						new ByteArrayInputStream(outStream.toByteArray()));
				outStream = new ByteArrayOutputStream();
				byte[] buff = new byte[4096];
				// Reads the decompressed data in 4096-byte blocks until read returns -1. The full
				// XML is in outStream before it is turned into a String.
				while (true) {
					int n = zIn.read(buff);
					if (n < 0)
						break;
					outStream.write(buff, 0, n);
				}

				String responseXml = new String(outStream.toByteArray(),
						"UTF-8");

				ByteArrayInputStream stream = new ByteArrayInputStream(
						responseXml.getBytes());
				/* 得到DocumentBuilderFactory对象 */
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Settings must be applied before newDocumentBuilder, because the builder takes
				// the factory's configuration when it is created.
				disableExternalEntities(factory);
				/* 得到DocumentBuilder对象 */
				DocumentBuilder builder = factory.newDocumentBuilder();
				/* 得到Document对象 */
				Document document = builder.parse(stream);
				/* 得到Document对象中的根节点 */
				Element element = document.getDocumentElement();
				// Both list actions share parseAppData and both detail actions share
				// parseAppDetailData. So replies for a paired action must use the same element and
				// attribute names.
				switch (action) {

				case action_get_catetory:
					parseCategoryData(element);
					break;
				case action_get_app_list_by_id:
				case action_get_app_list_of_topic_url:
					parseAppData(element);
					break;
				case action_get_detail_by_id:
				case action_get_detail_by_package_name:
					parseAppDetailData(element);
					break;
				case action_get_download_url:
					parseAppDownloadUrlData(element);
					break;

				}

				sendMessage();
			} else {
				// On a non-200 status the handler still gets a message. Its list is whatever
				// dataList already holds, which is empty on a first run.
				sendMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, decryption, gzip, XML and cast errors all end here. The receiver gets the
			// same message shape as on success, with whatever the list held before the failure.
			sendMessage();
		} finally {
			// Runs on every path, including exceptions, so the connection is always released after
			// a connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	// 解析分类信息
	private void parseCategoryData(Element element) {

		// Makes one GfanAppCategoryData per <category> element anywhere below the root, in
		// document order. getElementsByTagName searches all descendants, not just direct children.
		if (element != null) {

			NodeList nodeList = element.getElementsByTagName("category");
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				GfanAppCategoryData tempData = new GfanAppCategoryData();
				NamedNodeMap namedNodeMap = node.getAttributes();

				// Attribute order in a NamedNodeMap is not fixed, so each attribute name is
				// matched on its own. Unrecognised names are ignored, and absent ones leave the
				// field at its default.
				for (int j = 0; j < namedNodeMap.getLength(); j++) {
					Node property = namedNodeMap.item(j);
					String nodeName = property.getNodeName();
					if (nodeName == null) {
						continue;
					}
					if ("app_1".equals(nodeName)) {
						tempData.app_1 = property.getNodeValue();
					} else if ("app_2".equals(nodeName)) {
						tempData.app_2 = property.getNodeValue();
					} else if ("app_3".equals(nodeName)) {
						tempData.app_3 = property.getNodeValue();
					} else if ("app_count".equals(nodeName)) {
						// Numeric attributes are converted with Global.parseInt. String attributes
						// are stored as the raw attribute text.
						tempData.app_count = Global.parseInt(property
								.getNodeValue());
					} else if ("app_size".equals(nodeName)) {
						tempData.app_size = Global.parseInt(property
								.getNodeValue());
					}

					else if ("category_id".equals(nodeName)) {
						tempData.category_id = Global.parseInt(property
								.getNodeValue());
					} else if ("category_name".equals(nodeName)) {
						tempData.category_name = property.getNodeValue();
					} else if ("icon_url".equals(nodeName)) {
						tempData.icon_url = property.getNodeValue();
					} else if ("ldpi_icon_url".equals(nodeName)) {
						tempData.ldpi_icon_url = property.getNodeValue();
					}

				}

				// Added even when no attribute matched, so the list length always equals the
				// number of <category> elements.
				dataList.add(tempData);

			}

		}

	}

	/**
	 * 解析软件列表
	 * 
	 * @param element
	 */
	private void parseAppData(Element element) {

		// Makes one GfanAppData per <product> element, in document order, from its attributes.
		if (element != null) {

			NodeList nodeList = element.getElementsByTagName("product");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);

				GfanAppData tempData = new GfanAppData();

				NamedNodeMap properties = node.getAttributes();
				for (int j = 0; j < properties.getLength(); j++) {

					Node property = properties.item(j);
					String nodeName = property.getNodeName();
					if (nodeName == null) {
						continue;
					}

					String propertyValue = property.getNodeValue();

					// Attribute names are matched case-sensitively. This parser expects
					// "Packagename", while parseAppDetailData and parseAppDownloadUrlData expect
					// "packagename".
					if (nodeName.equals("app_size")) {
						tempData.app_size = Global.parseInt(propertyValue);
					} else if (nodeName.equals("author_name")) {
						tempData.author_name = propertyValue;
					} else if (nodeName.equals("end_position")) {
						tempData.end_position = Global.parseInt(propertyValue);
					} else if (nodeName.equals("icon_url")) {

						tempData.icon_url = propertyValue;

					} else if (nodeName.equals("is_star")) {

						tempData.is_star = Global.parseInt(propertyValue);

					} else if (nodeName.equals("ldpi_icon_url")) {

						tempData.ldpi_icon_url = propertyValue;

					} else if (nodeName.equals("name")) {
						tempData.name = propertyValue;

					} else if (nodeName.equals("p_id")) {

						tempData.p_id = Global.parseInt(propertyValue);

					} else if (nodeName.equals("Packagename")) {

						tempData.Packagename = propertyValue;

					} else if (nodeName.equals("pay_category")) {

						tempData.pay_category = Global.parseInt(propertyValue);

					} else if (nodeName.equals("price")) {

						tempData.price = Global.parseInt(propertyValue);

					} else if (nodeName.equals("product_type")) {

						// Kept as text here, whereas parseAppDetailData converts product_type to a
						// number.
						tempData.product_type = propertyValue;

					} else if (nodeName.equals("rating")) {

						tempData.rating = Global.parseInt(propertyValue);

					} else if (nodeName.equals("ratings_count")) {
						tempData.ratings_count = Global.parseInt(propertyValue);
					} else if (nodeName.equals("rsa_md5")) {

						tempData.rsa_md5 = propertyValue;
					} else if (nodeName.equals("short_description")) {

						tempData.short_description = propertyValue;

					} else if (nodeName.equals("source_type")) {

						tempData.source_type = Global.parseInt(propertyValue);
					} else if (nodeName.equals("special_flag")) {
						tempData.special_flag = Global.parseInt(propertyValue);
					} else if (nodeName.equals("sub_category")) {
						tempData.sub_category = propertyValue;
					} else if (nodeName.equals("total_size")) {
						tempData.total_size = Global.parseInt(propertyValue);
					}

				}

				dataList.add(tempData);

			}

		}

	}

	/**
	 * Uses the same attribute-driven pattern as parseAppData on <product> elements, but fills
	 * GfanAppDetailData. It adds descriptions, counts, version, publish time and up to five
	 * screenshot URLs, and appends one entry per matching element.
	 */
	private void parseAppDetailData(Element element) {
		if (element != null) {

			NodeList nodeList = element.getElementsByTagName("product");
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);

				GfanAppDetailData tempData = new GfanAppDetailData();

				NamedNodeMap properties = node.getAttributes();
				for (int j = 0; j < properties.getLength(); j++) {

					Node property = properties.item(j);
					String nodeName = property.getNodeName();
					if (nodeName == null) {
						continue;
					}
					String propertyValue = property.getNodeValue();

					if (nodeName.equals("app_size")) {
						tempData.app_size = Global.parseInt(propertyValue);
					} else if (nodeName.equals("author_name")) {
						tempData.author_name = propertyValue;
					} else if (nodeName.equals("comments_count")) {
						tempData.comments_count = Global.parseInt(propertyValue);
					} else if (nodeName.equals("download_count")) {
						tempData.download_count = Global.parseInt(propertyValue);
					} else if (nodeName.equals("icon_url")) {
						tempData.icon_url = propertyValue;
					} else if (nodeName.equals("long_description")) {
						tempData.long_description = propertyValue;
					} else if (nodeName.equals("name")) {
						tempData.name = propertyValue;
					} else if (nodeName.equals("p_id")) {
						tempData.p_id = Global.parseInt(propertyValue);
					} else if (nodeName.equals("packagename")) {
						tempData.packagename = propertyValue;
					} else if (nodeName.equals("pay_category")) {
						tempData.pay_category = Global.parseInt(propertyValue);
					} else if (nodeName.equals("price")) {
						tempData.price = Global.parseInt(propertyValue);
					} else if (nodeName.equals("product_type")) {
						tempData.product_type = Global.parseInt(propertyValue);
					} else if (nodeName.equals("publish_time")) {
						tempData.publish_time = Global.parseInt(propertyValue);
					} else if (nodeName.equals("rating")) {
						tempData.rating = Global.parseInt(propertyValue);
					} else if (nodeName.equals("ratings_count")) {
						tempData.ratings_count = Global.parseInt(propertyValue);
					} else if (nodeName.equals("rsa_md5")) {
						tempData.rsa_md5 = propertyValue;
					} else if (nodeName.equals("short_description")) {
						tempData.short_description = propertyValue;
					} else if (nodeName.equals("source_type")) {
						tempData.source_type = Global.parseInt(propertyValue);
					} else if (nodeName.equals("version_code")) {
						tempData.version_code = Global.parseInt(propertyValue);
					} else if (nodeName.equals("version_name")) {
						tempData.version_name = propertyValue;
					} else if (nodeName.equals("screenshot_1")) {
						tempData.screenshot_1 = propertyValue;
					} else if (nodeName.equals("screenshot_2")) {
						tempData.screenshot_2 = propertyValue;
					} else if (nodeName.equals("screenshot_3")) {
						tempData.screenshot_3 = propertyValue;
					} else if (nodeName.equals("screenshot_4")) {
						tempData.screenshot_4 = propertyValue;
					} else if (nodeName.equals("screenshot_5")) {
						tempData.screenshot_5 = propertyValue;
					}

				}

				dataList.add(tempData);

			}

		}
	}

	/**
	 * Makes one GfanAppDownloadData per <download_info> element, taking the file MD5, product id,
	 * package name and URL attributes.
	 */
	private void parseAppDownloadUrlData(Element element) {
		if (element != null) {

			NodeList nodeList = element.getElementsByTagName("download_info");
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);

				GfanAppDownloadData tempData = new GfanAppDownloadData();

				NamedNodeMap properties = node.getAttributes();
				for (int j = 0; j < properties.getLength(); j++) {

					Node property = properties.item(j);
					String nodeName = property.getNodeName();
					if (nodeName == null) {
						continue;
					}
					String propertyValue = property.getNodeValue();
					if (nodeName.equals("filemd5")) {
						tempData.filemd5 = propertyValue;
					} else if (nodeName.equals("p_id")) {
						tempData.p_id = Global.parseInt(propertyValue);
					} else if (nodeName.equals("packagename")) {
						tempData.packagename = propertyValue;
					} else if (nodeName.equals("url")) {

						tempData.url = propertyValue;

					}

				}

				dataList.add(tempData);

			}

		}
	}

	/**
	 * 发送消息
	 */
	void sendMessage() {
		// what is always 2. arg1 carries the action code so the receiver can tell which data class
		// fills the list.
		Message msg = new Message();
		msg.what = 2;

		msg.arg1 = action;

		msg.obj = dataList;

		// With a null handler the result is dropped and nothing else happens.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Uses the same factory settings and action dispatch as run(), but on an open stream, which it
	 * does not close. Unlike run(), exceptions reach the caller, and no message is sent when
	 * parsing fails.
	 */
	public void parse(InputStream mInputStream) throws Exception {
		/* 得到DocumentBuilderFactory对象 */
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		/* 得到DocumentBuilder对象 */
		DocumentBuilder builder = factory.newDocumentBuilder();
		/* 得到Document对象 */
		Document document = builder.parse(mInputStream);
		/* 得到Document对象中的根节点 */
		Element element = document.getDocumentElement();

		switch (action) {

		case action_get_catetory:
			parseCategoryData(element);
			break;
		case action_get_app_list_by_id:
		case action_get_app_list_of_topic_url:
			parseAppData(element);
			break;
		case action_get_detail_by_id:
		case action_get_detail_by_package_name:
			parseAppDetailData(element);
			break;
		case action_get_download_url:
			parseAppDownloadUrlData(element);
			break;

		}

		sendMessage();

	}
}
