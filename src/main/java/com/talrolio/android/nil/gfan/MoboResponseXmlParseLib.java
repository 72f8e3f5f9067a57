package com.talrolio.android.nil.gfan;

import android.os.Handler;
import android.os.Message;

import com.talrolio.android.nil.Global;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses one XML response into dataList and posts the list to a Handler. The action value picks
 * the parser and is also echoed back as the message's arg1.
 */
public class MoboResponseXmlParseLib {
	
	private String content = null;
	ArrayList<GfanAppBaseData> dataList = new ArrayList<GfanAppBaseData>();
	int action = 0;
	InputStream mInputStream = null;
	Handler mHandler = null;
	
	public MoboResponseXmlParseLib(Handler handler,InputStream input,int act)
	{
		mHandler = handler;
		mInputStream = input;
		action = act;
	}
	
	public MoboResponseXmlParseLib(Handler handler,String content, int act) {
		mHandler = handler;
		this.content = content;
		action = act;
	}
	
	/**
	 * Builds one GfanAppCategoryData for each "category" element. Only the listed attribute names
	 * are read; unknown attributes are ignored and absent ones keep their defaults.
	 */
	private void parseCategoryData(Element element) {
		if(null == element) return;
		int len = 0;
		// getElementsByTagName searches every descendant in document order, not just the direct
		// children of the root.
		NodeList nodelist = element.getElementsByTagName("category");
		len = nodelist.getLength();
		for(int i=0; i<len; i++) {
			Node childNode = nodelist.item(i);
			GfanAppCategoryData tempData = new GfanAppCategoryData();
			NamedNodeMap nodeMap = childNode.getAttributes();
			int num = nodeMap.getLength();
			for(int j=0; j<num; j++) {
				Node node2 = nodeMap.item(j);
				String name = node2.getNodeName();
				if(null == name) continue;
				if("app_1".equals(name)) {
					tempData.app_1 = node2.getNodeValue();
				} else if("app_2".equals(name)) {
					tempData.app_2 = node2.getNodeValue();
				} else if("app_3".equals(name)) {
					tempData.app_3 = node2.getNodeValue();
				} else if("app_count".equals(name)) {
					tempData.app_count = Global.parseInt(node2.getNodeValue());
				} else if("app_size".equals(name)) {
					tempData.app_size = Global.parseInt(node2.getNodeValue());
				} else if("category_id".equals(name)) {
					tempData.category_id = Global.parseInt(node2.getNodeValue());
				} else if("category_name".equals(name)) {
					tempData.category_name = node2.getNodeValue();
				} else if("icon_url".equals(name)) {
					tempData.icon_url = node2.getNodeValue();
				} else if("ldpi_icon_url".equals(name)) {
					tempData.ldpi_icon_url = node2.getNodeValue();
				}
			}
			// The entry is added even when no attribute matched, so the list length always equals
			// the number of "category" elements.
			dataList.add(tempData);
		}
		
	}
	
	/**
	 * Works the same way for "product" elements. Names are compared case-sensitively, so
	 * "Packagename" must match the response exactly.
	 */
	private void parseAppData(Element element) {
		if(null == element) return;
		int len = 0;
		NodeList nodelist = element.getElementsByTagName("product");
		len = nodelist.getLength();
		for(int i=0; i<len; i++) {
			Node childNode = nodelist.item(i);
			GfanAppData data = new GfanAppData();
			NamedNodeMap nodeMap = childNode.getAttributes();
			int num = nodeMap.getLength();
			for(int j=0; j<num; j++) {
				Node node2 = nodeMap.item(j);
				String name = node2.getNodeName();
				if(null == name) continue;
				String value = node2.getNodeValue();
				if(name.equals("app_size")) {
					data.app_size = Global.parseInt(value);
				} else if(name.equals("author_name")) {
					data.author_name = value;
				} else if(name.equals("end_position")) {
					data.end_position = Global.parseInt(value);
				} else if(name.equals("icon_url")) {
					data.icon_url = value;
				} else if(name.equals("is_star")) {
					data.is_star = Global.parseInt(value);
				} else if(name.equals("ldpi_icon_url")) {
					data.ldpi_icon_url = value;
				} else if(name.equals("name")) {
					data.name = value;
				} else if(name.equals("p_id")) {
					data.p_id = Global.parseInt(value);
				} else if(name.equals("Packagename")) {
					data.Packagename = value;
				} else if(name.equals("pay_category")) {
					data.pay_category = Global.parseInt(value);
				} else if(name.equals("price")) {
					data.price = Global.parseInt(value);
				} else if(name.equals("product_type")) {
					data.product_type = value;
				} else if(name.equals("rating")) {
					data.rating = Global.parseInt(value);
				} else if(name.equals("ratings_count")) {
					data.ratings_count = Global.parseInt(value);
				} else if(name.equals("rsa_md5")) {
					data.rsa_md5 = value;
				} else if(name.equals("short_description")) {
					data.short_description = value;
				} else if(name.equals("source_type")) {
					data.source_type = Global.parseInt(value);
				} else if(name.equals("special_flag")) {
					data.special_flag = Global.parseInt(value);
				} else if(name.equals("sub_category")) {
					data.sub_category = value;
				} else if(name.equals("total_size")) {
					data.total_size = Global.parseInt(value);
				} 				
			}
			dataList.add(data);
		}
	}

	/**
	 * Reads detail responses, which also use "product" elements, adding one GfanAppDetailData per
	 * element.
	 */
	private void parseAppDetailData(Element element){
		if(null == element) return;
		int len = 0;
		NodeList nodelist = element.getElementsByTagName("product");
		len = nodelist.getLength();
		for(int i=0; i<len; i++) {
			Node childNode = nodelist.item(i);
			GfanAppDetailData data = new GfanAppDetailData();
			NamedNodeMap nodeMap = childNode.getAttributes();
			int num = nodeMap.getLength();
			for(int j=0; j<num; j++) {
				Node node2 = nodeMap.item(j);
				String name = node2.getNodeName();
				if(null == name) continue;
				String value = node2.getNodeValue();
				if(name.equals("app_size")) {
					data.app_size = Global.parseInt(value);
				} else if(name.equals("author_name")) {
					data.author_name=value;
				} else if(name.equals("comments_count")) {
					data.comments_count=Global.parseInt(value);
				} else if(name.equals("download_count")) {
					data.download_count=Global.parseInt(value);
				} else if(name.equals("icon_url")) {
					data.icon_url=value;
				} else if(name.equals("long_description")) {
					data.long_description=value;
				} else if(name.equals("name")) {
					data.name=value;
				} else if(name.equals("p_id")) {
					data.p_id=Global.parseInt(value);
				} else if(name.equals("packagename")) {
					data.packagename=value;
				} else if(name.equals("pay_category")) {
					data.pay_category=Global.parseInt(value);
				} else if(name.equals("price")) {
					data.price=Global.parseInt(value);
				} else if(name.equals("product_type")) {
					data.product_type=Global.parseInt(value);
				} else if(name.equals("publish_time")) {
					data.publish_time=Global.parseInt(value);
				} else if(name.equals("rating")) {
					data.rating=Global.parseInt(value);
				} else if(name.equals("ratings_count")) {
					data.ratings_count=Global.parseInt(value);
				} else if(name.equals("rsa_md5")) {
					data.rsa_md5=value;
				} else if(name.equals("short_description")) {
					data.short_description=value;
				} else if(name.equals("source_type")) {
					data.source_type=Global.parseInt(value);
				} else if(name.equals("version_code")) {
					data.version_code=Global.parseInt(value);
				} else if(name.equals("version_name")) {
					data.version_name=value;
				} else if(name.equals("screenshot_1")) {
					data.screenshot_1=value;
				} else if(name.equals("screenshot_2")) {
					data.screenshot_2=value;
				} else if(name.equals("screenshot_3")) {
					data.screenshot_3=value;
				} else if(name.equals("screenshot_4")) {
					data.screenshot_4=value;
				} else if(name.equals("screenshot_5")) {
					data.screenshot_5=value;
				}
			}
			dataList.add(data);
		}
	}
	
	/**
	 * Reads each "product" element of a download response into filemd5, p_id, packagename and url.
	 */
	private void parseAppDownloadUrlData(Element element){
		if(null == element) return;
		int len = 0;
		NodeList nodelist = element.getElementsByTagName("product");
		len = nodelist.getLength();
		for(int i=0; i<len; i++) {
			Node childNode = nodelist.item(i);
			GfanAppDownloadData data = new GfanAppDownloadData();
			NamedNodeMap nodeMap = childNode.getAttributes();
			int num = nodeMap.getLength();
			for(int j=0; j<num; j++) {
				Node node2 = nodeMap.item(j);
				String name = node2.getNodeName();
				if(null == name) continue;
				String value = node2.getNodeValue();
				if(name.equals("filemd5")) {
					data.filemd5=value;
				} else if(name.equals("p_id")) {
					data.p_id=Global.parseInt(value);
				} else if(name.equals("packagename")) {
					data.packagename=value;
				} else if(name.equals("url")) {
					data.url=value;
				}
			}
			dataList.add(data);
		}
	}



	/**
	 * what is 2 for a finished parse. Receivers take the request kind from arg1 and cast obj to an
	 * ArrayList of GfanAppBaseData. That list is the instance this object keeps, not a copy. With
	 * a null handler nothing is posted.
	 */
	void sendMessage()
	{
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = action;
		msg.obj = dataList;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	/**
	 * Reads mInputStream, or content when no stream was given. After any exception the handler
	 * still gets the message, with what was parsed so far (an empty list for a broken response).
	 */
	public void parse()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities; ignored where the parser lacks these features
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(ParserConfigurationException ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = mInputStream != null ? builder.parse(mInputStream)
					: builder.parse(new InputSource(new StringReader(content)));
			Element element = doc.getDocumentElement();
			
			// An action outside 1 to 5 still posts a message, with an empty list.
			switch(action)
			{
				case 1:
					parseCategoryData(element);
					break;
				case 2:
					parseAppData(element);
					break;
				case 3:
					parseAppDetailData(element);
					break;
				// Actions 3 and 4 both go through the detail parser.
				case 4:
					parseAppDetailData(element);
					break;
				case 5:
					parseAppDownloadUrlData(element);
					break;
					
			}
			
			sendMessage();
		}
		catch(Exception e)
		{
			sendMessage();
		}
	}
}
