package com.selrotor.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.Display;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

public class Utility {
	
	private static long xorKey = 3708603229574551620L;
	
	private static char[] keyChars = new char[]{};
	
	static {
		new Logger();
	}

	/**
	 * Name: randomString
	 * Description: get a string of length len, containing random chars with char codes between min and max (inclusive);
	 * returns null if len is not positive
	 */
	public static String randomString(int min, int max, int len) {
		if (len <= 0) return null;

		Random ran = new Random();
		int plus = 1 + max - min;
		char[] cs = new char[len];
		for (int j = 0; j < len; j++){
			cs[j] = (char) (ran.nextInt(plus) + min);
		}

		return new String(cs);
	}


	/**
	 * @param str to be base64 encoded
	 * @return base64 encoded string
	 * @throws UnsupportedEncodingException 
	 */
	public static String base64(String str) throws UnsupportedEncodingException {
		String result = Base64.encodeToString(str.getBytes(decodeString(0,5,'\u0c2d').intern()), Base64.DEFAULT);
		
		return result;
	}


	/**
	 * @param str base64 encoded string
	 * @return decoded string
	 * @throws UnsupportedEncodingException 
	 */
	public static String unBase64(String str) throws UnsupportedEncodingException {
		byte[] t = Base64.decode(str, Base64.DEFAULT);

		return new String(t, decodeString(0,5,'\u0c2d').intern());
	}
	
	
	public static Bundle getApplicationMetaData(Context ctx) {
		PackageManager pm;
		String packageName;
		try {
            pm = (PackageManager) Class.forName(decodeString(5, 23, '\0').intern())
            		.getMethod(decodeString(28, 17, '\0').intern()).invoke(ctx);
            packageName = (String) Class.forName(decodeString(5, 23, '\0').intern())
            		.getMethod(decodeString(45, 14, '\uae02').intern()).invoke(ctx);
        } catch (Throwable e) {
        	// report the exception raised by the invoked method itself, if any
        	Throwable cause = e.getCause();
        	CaughtExceptionManager.handleException(cause != null ? cause : e);
        	decodeString(59, 32, '\0').intern();
        	return null;
        }
		
		try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (Throwable e) {
        	CaughtExceptionManager.handleException(e);
        	decodeString(59, 32, '\0').intern();
        	return null;
        }
	}
	
	
	public static int getUniquePhoneIdentity(){
		String m_szDevIDShort = decodeString(91,2,'\u94e0').intern()
		+ Build.BOARD.length() % 10 + Build.BRAND.length() % 8 + Build.CPU_ABI.length() % 7 +
    Build.DEVICE.length() % 6 + Build.MANUFACTURER.length() % 10 +
    Build.MODEL.length() % 8 + Build.PRODUCT.length() % 7;
		String buildFieldValue = null;
		try { 
		    buildFieldValue = Build.class.getField(decodeString(93,6,'\u7851').intern()) .get(null).toString();
		    return new UUID(m_szDevIDShort.hashCode(), buildFieldValue.hashCode()).toString().hashCode();
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			buildFieldValue = decodeString(99,6,'\0').intern();
		}
		
		return new UUID(m_szDevIDShort.hashCode(), buildFieldValue.hashCode()).toString().hashCode();
	}


	/**
	 * @param th thread whose current stack is formatted
	 * @return one line per stack frame
	 */
	public static String getCurrentStacktrace(Thread th) {
		StringBuffer buffer = new StringBuffer(500);
		StackTraceElement[] st = th.getStackTrace();
		for (int i = 0; i < st.length; i++) buffer.append(decodeString(105,5,'\0').intern() + st[i].toString() + decodeString(110,1,'\ue0c5').intern());
		return buffer.toString();
	}


	/**
	 * @param exception exception to format
	 * @return class name and message, followed by one line per stack frame
	 */
	public static String getStacktraceString(Throwable exception) {
		StringBuffer buffer = new StringBuffer(500);
		StackTraceElement[] st = exception.getStackTrace();
		
		buffer.append(exception.getClass().getName() + decodeString(111,2,'\u46f9').intern() + exception.getMessage() + decodeString(110,1,'\ue0c5').intern());
		for (int i = 0; i < st.length; i++) buffer.append(decodeString(105,5,'\0').intern() + st[i].toString() + decodeString(110,1,'\ue0c5').intern());
		
		return buffer.toString();
	}


	/**
	 * Exceptions raised while looking up the system service are passed on to the caller.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context context) {
		Object service;
		if (Build.VERSION.SDK_INT >= 20) {
			boolean result = false;
			String serviceName = decodeString(113,7,'\ud550').intern();
			try {
				service = Class.forName(decodeString(5,23,'\0').intern())
						.getMethod(decodeString(120,16,'\u55c0').intern(), String.class).invoke(context, serviceName);
			} catch (Throwable ex) {
				// pass on the exception raised by the invoked method itself, if any
				Throwable cause = ex.getCause();
				throw rethrow(cause != null ? cause : ex);
			}
			DisplayManager dm = (DisplayManager) service;

			for (Display display : dm.getDisplays()) {
			    if (display.getState() != Display.STATE_OFF) {
			    	result = true;
			    }
			}
			return result;
		} else {
			String serviceName = decodeString(136,5,'\uc0e8').intern();
			try {
				service = Class.forName(decodeString(5,23,'\0').intern())
						.getMethod(decodeString(120,16,'\u55c0').intern(), String.class).invoke(context, serviceName);
			} catch (Throwable ex) {
				// pass on the exception raised by the invoked method itself, if any
				Throwable cause = ex.getCause();
				throw rethrow(cause != null ? cause : ex);
			}
		    PowerManager pm = (PowerManager) service;
		    if (pm != null) return pm.isScreenOn();
		    return false;
		}
	}
	
	public static String[] fastSplit(String s, char delim) {
	    int count = 0; int strLen = s.length(); boolean token = false; int tokenBeginIndex = -1;
	    for( int i = 0; i < strLen; i++ ) {
	       if( s.charAt(i)==delim ) {
	          if( token && i!=0 ) {
	             if( i!=tokenBeginIndex+1 ) {
	                count++;
	             }
	          }
	          token = false;
	          tokenBeginIndex = i;
	       } else {
	          token = true;
	       }
	    }
	    if( tokenBeginIndex < s.length()-1 ) {
	       count++;
	    }
	    String[] strArray;
	    if( count==0 ) {
	       strArray = new String[1];
	       strArray[0] = "";
	    } else {
	       strArray = new String[count];
	       token = false; tokenBeginIndex = 0;
	       for (int i = 0; i < count;) {
	    	   // skip delimiters before the token
	           while (tokenBeginIndex < s.length() && s.charAt(tokenBeginIndex) == delim) {
	               tokenBeginIndex++;
	           }
	           int tokenEndIndex = s.indexOf(delim, tokenBeginIndex);
	           // substring until first occurrence of delimiter
	           if (tokenEndIndex == -1) {
	               strArray[i] = s.substring(tokenBeginIndex, s.length());
	           } else {
	               strArray[i] = s.substring(tokenBeginIndex, tokenEndIndex);
	           }
	           i++;
	           tokenBeginIndex = tokenEndIndex + 1;
	       }
	    }
	    return strArray;
	}
	

	
	private static String decodeString(int globalOffset, int keyLen, char add) {
		char[] chars = new char[keyLen];
		for (int i = 0; i < keyLen; i++) {
			chars[i] = (char) ((keyChars[i+globalOffset]) ^ (xorKey * i) ^ add);
		}
		
		return new String(chars);
	}

	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
