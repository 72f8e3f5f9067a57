package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * The search list rows use title and subtitle as text and thumbs_image as the thumbnail URL.
 */
public class AiqiyiData implements Serializable{

	private static final long serialVersionUID = 4722223841111113321L;
	
	public String title;
	public String subtitle;
	public String image;
	public String thumbs_image;
	public String link;
	public String h5playerurl;
}
