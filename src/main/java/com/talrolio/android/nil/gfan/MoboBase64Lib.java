package com.talrolio.android.nil.gfan;

/**
 * BASE64 encode for android
 *
 */
public class MoboBase64Lib {
	/**
	 * 
	 * @param input		input data
	 * @return			output data
	 */
	public byte[] decode(byte[] input){
		// Thin wrapper over Base64 with flags 0 in both directions, so encode and decode stay
		// matched.
		byte[] result = Base64.decode(input,0);
		
		return result;
	}
	
	/**
	 * 
	 * @param input		input data
	 * @return		output data
	 */
	public String encode(byte[] input){
		String result = Base64.encodeToString(input, 0);
		
		return result;
	}
}
