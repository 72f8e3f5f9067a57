/*
 * Posts a request body to the service for a numbered action and returns the reply text. Subclasses
 * supply the body through getRequestString and call connectToServer from their own run.
 * connectToServer builds the body and signs it with four hex characters of an MD5 over the body
 * plus ProductKey. It sends the body with header fields and checks the ResultCode header before
 * reading the reply, gunzipping it when the reply is flagged. Results reach the caller's thread
 * through sendMessage and the Handler given to the constructor, and exceptions caught in
 * connectToServer yield an empty string.
 */
package com.talrolio.android.recommend.center91;

import com.talrolio.android.nil.sec.utils.ServerOverride;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameDownloadBase implements Runnable{
	/**
	 * connectToServer appends the action number directly to this value, so action 3 requests this
	 * address followed by "3".
	 */
	public final String apiUrl = ServerOverride.url("http://uniongamecenter.sj.91.com/service/action2/");
	public final String characterEncoding = "UTF-8";
	public final String Content_Type = "application/octet-stream";
	public final String ProductKey = "YOUR_PRODUCT_KEY";
	public final int PlatForm = 8;
	public final int ProductId = 0;
	public final int Encrypt = 1;
	public final String Checksum = "";
	public String PlatformName = "Android";
	String FirmwareVersion = "";
	public String ChannelUri = "YOUR_CHANNEL_URI";
	Handler mHandler = null;
	
	public GameDownloadBase(Serializable data,Handler handler){
		this.mHandler = handler;
	}
	/**
	 * Does nothing here; GameListDownloadLib overrides it to run its action and report through
	 * sendMessage.
	 */
	public void run() {
	}
	/**
	 * 
	 * @param Act 传递的参数
	 *  1:获取游戏列表，2:获取AppId对应的详细数据,3 在线升级，4 下载统计
	 * @return 返回json数据
	 */
	public String connectToServer(int Act){
		// Declared outside the try so the finally block can release whatever was opened before a
		// failure.
		HttpURLConnection httpUrlconn=null;  
		OutputStream httpOut = null;
		InputStream httpIn = null;
		ByteArrayOutputStream reponseBAOutPutStream = null;
		String strUrl = apiUrl+Act;
		try {  
			URL url = new URL(strUrl); 
			httpUrlconn = (HttpURLConnection)url.openConnection();  
			httpUrlconn.setRequestMethod("POST");  
			httpUrlconn.setUseCaches(false);  
			httpUrlconn.setDoOutput(true);  
			httpUrlconn.setRequestProperty("Charset", characterEncoding);
			httpUrlconn.setRequestProperty("Content-Type", Content_Type);
			// The result must not be null; the base getRequestString returns null, which makes
			// getBytes throw, and the catch then returns "".
			String str = getRequestString();
			// The body bytes are taken before ProductKey is appended below, so the key feeds only
			// the checksum and is never sent. Content-Length uses this UTF-8 byte count, which is
			// larger than str.length() for non-ASCII text.
			byte[] temp = str.getBytes(characterEncoding);
			str  = str  +  ProductKey;  // 校验串：请求字符串后面拼接ProductKey
			
			String hexString = MD5Encode(str , "");
			// MD5Encode gives 32 hex characters and characters 14 to 17 are kept. For hex
			// "0123456789abcdef0123456789abcdef" the checksum is "ef01". If MD5Encode returns
			// null, substring throws and the catch returns "".
			hexString  = hexString .substring(14, 18);
			httpUrlconn.setRequestProperty("Content-Length", Integer.toString(temp.length));
			httpUrlconn.setRequestProperty("Platform", String.valueOf(PlatForm));
			httpUrlconn.setRequestProperty("ProductId", String.valueOf(ProductId));
			httpUrlconn.setRequestProperty("Encrypt", "0");
			httpUrlconn.setRequestProperty("Checksum", hexString);//必备参数
			httpUrlconn.connect();//连接
			httpOut = httpUrlconn.getOutputStream();
			httpOut.write(temp, 0 , temp.length);
			httpOut.flush();
			httpOut.close();



			//读取返回信息
			String resultCode = httpUrlconn.getHeaderField("ResultCode");
			// A non-numeric ResultCode makes parseInt throw, and the catch below returns "", the
			// same result as a missing or nonzero code.
			if (resultCode==null || Integer.parseInt(resultCode) !=0){ // ResultCode不为0时返回空串
				return "";
			}else{
				//Encrypt为1时数据经过gzip压缩
				String encrypt = httpUrlconn.getHeaderField("Encrypt");
				String readPacket = "";
					httpIn = httpUrlconn.getInputStream();//返回的数据流
					reponseBAOutPutStream = new ByteArrayOutputStream();
					int j=0;
					byte[] data = new byte[1024];
					// Copies the reply in 1024-byte chunks until read returns -1.
					while((j=httpIn.read(data,0,data.length))!=-1){
						reponseBAOutPutStream.write(data,0,j);
					}
					// Only the exact value "1" triggers gunzip. unZipByte returns null for data
					// that is not valid gzip, and that null is returned as is. Unflagged bytes are
					// decoded with the platform default charset.
					if (encrypt != null && encrypt.equals("1")){
						GzipLib gzip=new GzipLib();
						readPacket = gzip.unZipByte(reponseBAOutPutStream.toByteArray());
					}else{
						readPacket = new String(reponseBAOutPutStream.toByteArray());
					}
					reponseBAOutPutStream.close();//字节数组输出流关闭
					return readPacket;
			}
		} catch (Exception e) {  
			// Covers URL, network, header and decoding errors alike; the caller cannot tell them
			// apart from a nonzero ResultCode.
			e.printStackTrace();  
			return "";
		} finally {
			if (httpUrlconn != null)
				httpUrlconn.disconnect();
			if (httpOut != null)
				try {
					httpOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (httpIn != null)
				try {
					httpIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(reponseBAOutPutStream!=null){
					try {
						reponseBAOutPutStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
	} 
	/**
	 * MD5加密，默认格式32位
	 * @param strSrc 加密字符串
	 * @param key 摘要时追加在末尾的数据
	 * @return 返回32位加密串
	 */
	public static String MD5Encode(String strSrc, String key){   
		MessageDigest md = null;   
		String strDes = null;

		try {   
			// The key is the last input to digest, so the hash covers the bytes of strSrc followed
			// by those of key.
			md = MessageDigest.getInstance("MD5");   
			md.update(strSrc.getBytes("UTF8"));   
			byte[] bts = md.digest(key.getBytes("UTF8"));
			// 字节（byte）数组转十六进制字符串
			String des = "";   
			String tmp = null;   
			for (int i = 0; i < bts.length; i++) {   
				// "& 0xFF" stops sign extension of negative bytes, and single-digit results get a
				// leading zero. Byte -1 gives "ff" and byte 10 gives "a", padded to "0a", so 16
				// digest bytes always give 32 characters.
				tmp = (Integer.toHexString(bts[i] & 0xFF));   
				if (tmp.length() == 1) {   
					des += "0";   
				}   
				des += tmp;   
			}   
			strDes = des;
		}   
		catch (NoSuchAlgorithmException e) {   
			e.printStackTrace();   
			// A missing MD5 algorithm returns null; other exceptions, such as a null strSrc, also
			// leave strDes null.
			return null;   
		} catch (Exception e) {   
			e.printStackTrace();
		}   
		return strDes;   
	}   

	/**
	 * Supplies the request body; subclasses override it per action.
	 */
	public String getRequestString(){
		String			 rpcContent = null;
		return rpcContent;
	}
	public void sendMessage(int _what, Object obj) {
        // A new Message is built per call; with no handler it is dropped without notice.
        Message msg = new Message();
        msg.what = _what;
        msg.obj = obj;
		if(this.mHandler != null){
			this.mHandler.sendMessage(msg);
		}
    }
	/**
	 * Sent by GameListDownloadLib.run after both success and failure.
	 */
	public static final int msg_download_finished = 0x01;
}
