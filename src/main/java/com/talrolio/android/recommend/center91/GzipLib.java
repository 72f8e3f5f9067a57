/*
 * Gzip and zlib helpers for strings and byte arrays; connectToServer uses unZipByte to unpack
 * flagged replies. zip and unZip work on the content passed to the constructor. zip returns the
 * compressed bytes as an ISO-8859-1 string, which unZip can rebuild only when it is also given
 * "ISO-8859-1". unZipByte and unZip return null on failure, while unZipBy returns "".
 */
package com.talrolio.android.recommend.center91;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class GzipLib {
	String content = null;
	public GzipLib (){
		content = null;
	}
	public GzipLib(String content) {
		this.content = content;
	}
	/**
	 * 数据压缩
	 * 
	 * @return 压缩后的字符串，失败或内容为空时返回null
	 */
	public String zip(String encoding)  {
		if(content == null || content.length() == 0){
			return null;
		}
		String compressed = null;
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(content.getBytes(encoding));
			gzip.close();
			// ISO-8859-1 maps bytes 0 to 255 one to one onto chars, so no compressed byte is lost.
			// Errors leave compressed null.
			compressed = out.toString("ISO-8859-1");
		}catch(Exception e){
		}
		return compressed;
	}

	public String unZipByte(byte data[]) {
		String decompressed = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			GZIPInputStream ginzip = new GZIPInputStream(in);
			try {
			byte[] buffer = new byte[2048];
			int offset = -1;
			// read returns -1 at end of stream; a corrupt stream throws and leaves decompressed
			// null.
			while ((offset = ginzip.read(buffer)) >= 0) {
				out.write(buffer, 0, offset);
			}
			} finally {
				ginzip.close();
			}
			// Decodes with the platform default charset.
			decompressed = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decompressed;
	}

	/**
	 * 数据解压缩
	 * 
	 * @return 解压后的字符串，失败或内容为空时返回null
	 */
	public String unZip(String encoding) {
		if ( null  == content || content.length() ==  0 ) {  
			return null;  
		}  
		String decompressed = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// These bytes must equal the original gzip bytes, which holds for a string from zip
			// only with "ISO-8859-1".
			ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(encoding));
			GZIPInputStream ginzip = new GZIPInputStream(in);
			try {
			byte[] buffer = new byte[2048];
			int offset = -1;
			while ((offset = ginzip.read(buffer)) >= 0) {
				out.write(buffer, 0, offset);
			}
			} finally {
				ginzip.close();
			}
			decompressed = out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decompressed;
	}

	/**
	 * Inflates raw zlib data, not gzip, 100 bytes at a time. The loop stops when inflate returns
	 * 0, either at the end of the data or when it needs more input. Any exception, including null
	 * content, returns "".
	 */
	public String unZipBy(String encoding) {
		String decompressed = "";
		byte[] tt = null;
		try {
			tt = content.getBytes(encoding);
			Inflater decompresser = new Inflater();
			decompresser.setInput(tt);
			byte[] result = new byte[100];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int count;
			while ((count = decompresser.inflate(result)) != 0) {
				out.write(result, 0, count);
			}
			// Releases the Inflater's native resources.
			decompresser.end();
			decompressed = new String(out.toByteArray(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decompressed;
	}	
}
