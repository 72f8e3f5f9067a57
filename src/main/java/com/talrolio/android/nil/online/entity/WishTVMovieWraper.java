package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WishTVMovieWraper implements Serializable {

	private static final long serialVersionUID = 753572516206255276L;
	
	/**
	 * count is a String here, unlike the int results_sum in other wrappers, so parse it before
	 * arithmetic.
	 */
	public String count;
	public ArrayList<WishTVMovie> data;
}
