package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

public class OnlineLiveData implements Serializable {

	private static final long serialVersionUID = -6678769588461741673L;

	public String liveName;
	/**
	 * isOpen is stored as an int rather than a boolean, so compare its value explicitly.
	 */
	public int isOpen;
	public int id;
	public String type;
}
