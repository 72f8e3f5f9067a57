package com.talrolio.android.nil.gfan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips or gunzips the string given at construction, using the platform default charset for the
 * bytes.
 */
public class GzipLib {
	
	String content = null;
	
	public GzipLib(String content) {
		super();
		this.content = content;
	}

	public String zip(){
		String result = null;
		
		// Null or empty content gives null, and so does any failure.
		if(content!=null && content.length()!=0){
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        GZIPOutputStream gos = new GZIPOutputStream(baos);
		        	
		        gos.write(content.getBytes());
		        gos.close();
		        
		        result = baos.toString("ISO-8859-1");
			}catch (Exception e) {
			}
		}
		
		return result;
	}
	
	public String unZip(){
		String result = null;
		
		if(content!=null && content.length()!=0){
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        ByteArrayInputStream bais = new ByteArrayInputStream(
		        		content.getBytes("ISO-8859-1"));
		        GZIPInputStream gis = new GZIPInputStream(bais);
		        try {
		        
		        byte[] b = new byte[2048];
		        int n;
		        // Copies at most 2048 bytes per pass until read returns -1 at the end of the
		        // stream.
		        while ((n = gis.read(b)) >= 0) {
		            baos.write(b, 0, n);
		        }
		        } finally {
		        	gis.close();
		        }
		        
		        result = baos.toString();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
