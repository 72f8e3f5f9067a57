package com.talrolio.recommend.entity;

import java.io.Serializable;

/**
 * Accessor names differ from field names: img, hours, price and regi_url back getImgUrl, getHour,
 * getOldPrice and getEnrolUrl.
 */
public class Education implements Serializable {

	public int listen_id;
	public int product_id;
	public int category_id;
	public String product_type;
	public String title;
	public String img;
	public String hours;
	public String price;
	public String newprice;
	/**
	 * update is free text; no date format is enforced here.
	 */
	public String update;
	public String tags;
	public String listen_url;
	public String detail_url;
	public String regi_url;
	/**
	 * desc has no accessor and is left out of toString.
	 */
	public String desc;

	public int getListenId() {
		return listen_id;
	}

	public void setListenId(int id) {
		this.listen_id = id;
	}

	public int getProductId() {
		return product_id;
	}

	public void setProductId(int id) {
		this.product_id = id;
	}

	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int id) {
		this.category_id = id;
	}

	public String getProductType() {
		return product_type;
	}

	public void setProductType(String type) {
		this.product_type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getImgUrl() {
		return img;
	}

	public void setImgUrl(String url) {
		this.img = url;
	}

	public String getHour() {
		return hours;
	}

	public void setHour(String time) {
		this.hours = time;
	}

	/**
	 * Both prices are Strings, so parse them before comparing or adding.
	 */
	public String getOldPrice() {
		return price;
	}

	public void setOldPrice(String old) {
		this.price = old;
	}

	public String getNewPrice() {
		return newprice;
	}

	public void setNewPrice(String price) {
		this.newprice = price;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String time) {
		this.update = time;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String name) {
		this.tags = name;
	}

	public String getListenUrl() {
		return listen_url;
	}

	public void setListenUrl(String url) {
		this.listen_url = url;
	}

	public String getDetailUrl() {
		return detail_url;
	}

	public void setDetailUrl(String url) {
		this.detail_url = url;
	}

	public String getEnrolUrl() {
		return regi_url;
	}

	public void setEnrolUrl(String url) {
		this.regi_url = url;
	}

	/**
	 * Covers title, image, hours, prices, update, tags and listen_url; ids, desc and other URLs
	 * are left out.
	 */
	@Override
	public String toString() {
		return "title:" + this.title + ", img:" + this.img + ", hours:"
				+ this.hours + ", price:" + this.price + ", newprice:"
				+ this.newprice + ", update:" + this.update + ", tags:"
				+ this.tags + ", listen_url" + this.listen_url;
	}
}
