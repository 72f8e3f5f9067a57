package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.BaseResponse;

public class DataSpaceResponse extends BaseResponse{
	/**
	 * Holds native and boot page placement values as plain strings.
	 */
	public class data{
		public String ad_native;
		public String boot_page;
	}
}
