package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * The fields are public and also reachable through accessors with different names: getImgUrl reads
 * img, getOldPrice reads price, getHour reads hours, getEnrolUrl reads regi_url.
 */
public class Education implements Serializable {

	public int listen_id;
	public int product_id;
	public int category_id;
	public String product_type;
	public String title;
	public String img;
	/**
	 * hours, price, newprice and update are Strings, so parse them before comparing or computing.
	 */
	public String hours;
	public String price;
	public String newprice;
	public String update;
	public String tags;
	public String listen_url;
	public String detail_url;
	public String regi_url;
	public String desc;

	public int getListenId() {
		return listen_id;
	}

	public void setListenId(int listen_id) {
		this.listen_id = listen_id;
	}

	public int getProductId() {
		return product_id;
	}

	public void setProductId(int product_id) {
		this.product_id = product_id;
	}

	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}
	
	public String getProductType() {
		return product_type;
	}

	public void setProductType(String product_type) {
		this.product_type = product_type;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getImgUrl() {
		return img;
	}

	public void setImgUrl(String img) {
		this.img = img;
	}

	public String getHour() {
		return hours;
	}

	public void setHour(String hours) {
		this.hours = hours;
	}
	
	public String getOldPrice() {
		return price;
	}

	public void setOldPrice(String price) {
		this.price = price;
	}
	
	public String getNewPrice() {
		return newprice;
	}

	public void setNewPrice(String newprice) {
		this.newprice = newprice;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getListenUrl() {
		return listen_url;
	}

	public void setListenUrl(String listen_url) {
		this.listen_url = listen_url;
	}

	public String getDetailUrl() {
		return detail_url;
	}

	public void setDetailUrl(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getEnrolUrl() {
		return regi_url;
	}

	public void setEnrolUrl(String regi_url) {
		this.regi_url = regi_url;
	}
	
	/**
	 * Includes only title, img, hours, prices, update, tags and listen_url. The ids, product_type,
	 * detail_url, regi_url and desc are left out.
	 */
	@Override
	public String toString() {
		return "title:" + title + ", img:" + img + ", hours:" + hours + 
		", price:" + price + ", newprice:" + newprice + ", update:" + update + ", tags:" + tags + ", listen_url" + listen_url;
	}
	
	
}
