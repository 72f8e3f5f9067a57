/*
 * Groups a TV name with its list of per-program click counts.
 */
package com.taldatec.data;

import java.util.ArrayList;

public class TvClickCountBean {
	public ArrayList<TvProgramClickCountBean> guidelist=new ArrayList<TvProgramClickCountBean>();
	public String TV_name;
}
