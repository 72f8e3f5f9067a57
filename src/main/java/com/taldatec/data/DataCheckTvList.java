/*
 * Carries a result flag ret and a single boolean data value.
 */
package com.taldatec.data;

public class DataCheckTvList {
	public boolean ret;

	public boolean data;
}
