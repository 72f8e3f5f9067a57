package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * One live page of the lives json ("data" array): live_name, web_url, type, and code as live_type.
 */
public class LiveData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String live_name;
	private String live_type;
	private String web_url;
	private String type;

	public String getLive_name() {
		return live_name;
	}

	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}

	public String getLive_type() {
		return live_type;
	}

	public void setLive_type(String live_type) {
		this.live_type = live_type;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
