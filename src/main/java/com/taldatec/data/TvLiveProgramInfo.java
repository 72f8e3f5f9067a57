/*
 * Holds one live program's image, start and end times, name and guide text.
 */
package com.taldatec.data;

public class TvLiveProgramInfo {

	public String tv_image;
	public String startTime;
	public String endTime;
	public String live_name;
	public String live_guide;
	
}
