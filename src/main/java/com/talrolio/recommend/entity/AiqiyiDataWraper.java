package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AiqiyiDataWraper implements Serializable {

	private static final long serialVersionUID = 24321199977788L;
	
	public int status;
	public ArrayList<AiqiyiData> data;
	/**
	 * Stays 0 when never assigned; nothing here derives it from data.
	 */
	public int results_sum=0;

	
	
}
