/*
 * Holds one program's click count with its guide text and time range.
 */
package com.taldatec.data;

public class TvProgramClickCountBean {
	public int count;
	public String endTime;
	public String live_guide;
	public String startTime;
}
