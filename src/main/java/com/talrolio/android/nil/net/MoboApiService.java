package com.talrolio.android.nil.net;

import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoint whose single form field "data" carries a JSON string rather than separate
 * fields.
 */
public interface MoboApiService {
	String baseUrl=MoboNetUtil.baseUrl_online;

	//获取积分规则的bean
	@FormUrlEncoded
	@POST("/m/dynamic_getvalue/")
	Observable<DataIntegralRuleBean> getIntegraRuleBean(
			@Field("data") String expenses_array
	);

}
