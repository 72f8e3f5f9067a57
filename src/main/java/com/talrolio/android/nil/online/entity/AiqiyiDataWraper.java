package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * results_sum starts at 0 and data stays null until they are assigned.
 */
public class AiqiyiDataWraper implements Serializable{
	
	private static final long serialVersionUID = 24321199977788L;
	
	public int results_sum = 0 ;
	public int status;
	public ArrayList<AiqiyiData> data;
}
