package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WishTVMovieWraper implements Serializable {
	
	private static final long serialVersionUID = 753572516206255276L;
	
	/**
	 * count is text and need not match data.size().
	 */
	public String count;
	public ArrayList<WishTVMovie> data;

}
