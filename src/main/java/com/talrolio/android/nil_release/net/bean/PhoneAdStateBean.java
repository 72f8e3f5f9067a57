package com.talrolio.android.nil_release.net.bean;

import java.util.ArrayList;

public class PhoneAdStateBean {
	public ArrayList<PhoneAdState> data = new ArrayList<>();
	public boolean ret;
	public String error;

	public class PhoneAdState {
		public boolean is_active;
		public String name;
		public String code;// xiaomi,huawei,meizu
		public String remark;
	}

	public static final String phone_name_of_xiaomi = "xiaomi";
	public static final String phone_name_of_huawei = "huawei";
	public static final String phone_name_of_meizu = "meizu";

	/**
	 * Matching is exact and case-sensitive, and the first matching entry decides. Unknown phone
	 * types and null data both default to ads being active.
	 */
	public boolean checkAdStateOf(String phone_type) {
		if (data != null) {
			for (PhoneAdState phoneAdState : data) {
				if (phoneAdState.code != null
						&& phoneAdState.code.equals(phone_type)) {
					return phoneAdState.is_active;
				}
			}
		}
		return true;
	}
}
