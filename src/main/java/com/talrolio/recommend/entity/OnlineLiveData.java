package com.talrolio.recommend.entity;

import java.io.Serializable;

public class OnlineLiveData implements Serializable{

	private static final long serialVersionUID = -6678769588461741673L;

	public int id;
	public String type;
	/**
	 * isOpen is an int flag that reads zero when unset.
	 */
	public int isOpen;
	public String liveName;
	
	
	
}
