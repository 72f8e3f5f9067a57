package com.talrolio.recommend.entity;

import java.io.Serializable;

public class AiqiyiData implements Serializable {

	/**
	 * Same serialVersionUID as AiqiyiDataItem; keep it fixed so stored instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 4722223841111113321L;

	public String image;
	public String subtitle;
	public String title;
	public String link;
	public String h5playerurl;
	public String thumbs_image;//缩略图
	
	
	
}
